/*
 * Stand-in for the renamed dialog library's com.ui.dialog.widget.ListDialog: a menu of items
 * built in code (a white rounded panel with an optional title and one row per item). Tapping an
 * item closes the dialog, then calls the item listener with the item's position.
 * Its ItemClickCallback names the item callback onReasonSelected.
 */
package com.ui.dialog.widget;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialog extends com.common.dialog.widget.BaseDialog {

	/**
	 * The item callback under the name onReasonSelected.
	 */
	public interface ItemClickCallback extends com.ui.dialog.widget.callback.ItemClickCallback {
		void onReasonSelected(AdapterView<?> parent, View view, int position, long id);

		@Override
		default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onReasonSelected(parent, view, position, id);
		}
	}

	private final TextView titleView;
	private AdapterView.OnItemClickListener listener;

	public ListDialog(Context context, String[] items) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		panel.setBackground(bg);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(0xFF333333);
		int pad = (int) (16 * density);
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setVisibility(View.GONE);
		panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final int rowHeight = (int) (48 * density);
		ListView listView = new ListView(context);
		listView.setDivider(new ColorDrawable(0xFFE5E5E5));
		listView.setDividerHeight(1);
		listView.setAdapter(new ArrayAdapter<String>(context, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) convertView;
				if (row == null) {
					row = new TextView(getContext());
					row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					row.setTextColor(0xFF333333);
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setMinHeight(rowHeight);
					row.setPadding(rowHeight / 3, 0, rowHeight / 3, 0);
				}
				row.setText(getItem(position));
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(panel);
	}

	/**
	 * The title row; hidden while the title is empty.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Takes an ItemClickCallback of either kind, or any AdapterView listener.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
}
