/*
 * Stand-in for the renamed dialog library's com.common.dialog.widget.AlertDialog, and the one
 * implementation behind its other names (com.ui.dialog.widget.AlertDialog,
 * com.dialog.widget.base.AlertDialog), which extend it.
 * A white rounded panel built in code: an optional title, the message and a row of buttons
 * (2 by default, "取消" and "确定"). Every setter takes effect at once, before or after show().
 * Button i first closes the dialog, then runs action i if there is one.
 * The setButtonActions/setActions/setListeners/setClickListeners names are the one setter as the
 * callers spell it.
 */
package com.common.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertDialog extends BaseDialog {

	private final float density;
	private final TextView titleView;
	private final TextView messageView;
	private final LinearLayout buttonBar;

	private int buttonCount = 2;
	private String[] buttonTexts = new String[0];
	private int[] buttonTextColors = new int[0];
	private DialogAction[] actions = new DialogAction[0];

	public AlertDialog(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		panel.setBackground(bg);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(0xFF333333);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dp(16), dp(16), dp(16), 0);
		titleView.setVisibility(View.GONE);
		panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setTextColor(0xFF555555);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		View line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

		setContentView(panel);
		updateButtons();
	}

	private int dp(float value) {
		return (int) (value * density + 0.5f);
	}

	/**
	 * The title row; hidden while the title is empty.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public AlertDialog setMessage(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	public AlertDialog setButtonCount(int count) {
		buttonCount = count;
		updateButtons();
		return this;
	}

	public AlertDialog setButtonTexts(String... texts) {
		buttonTexts = texts;
		updateButtons();
		return this;
	}

	/**
	 * Button text colours, left to right.
	 */
	protected void setButtonTextColorValues(int... colors) {
		buttonTextColors = colors;
		updateButtons();
	}

	/**
	 * Action i belongs to button i.
	 */
	public AlertDialog setButtonActions(DialogAction... actions) {
		this.actions = actions;
		return this;
	}

	public AlertDialog setActions(DialogAction... actions) {
		return setButtonActions(actions);
	}

	public AlertDialog setListeners(DialogAction... actions) {
		return setButtonActions(actions);
	}

	public AlertDialog setClickListeners(DialogAction... actions) {
		return setButtonActions(actions);
	}

	private void updateButtons() {
		buttonBar.removeAllViews();
		for (int i = 0; i < buttonCount; i++) {
			boolean last = i == buttonCount - 1;
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(0xFFE5E5E5);
				buttonBar.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setText(i < buttonTexts.length ? buttonTexts[i] : (last ? "确定" : "取消"));
			button.setTextColor(i < buttonTextColors.length ? buttonTextColors[i] : (last ? 0xFFFF9600 : 0xFF999999));
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (index < actions.length && actions[index] != null) {
						actions[index].onClick();
					}
				}
			});
			buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
	}
}
