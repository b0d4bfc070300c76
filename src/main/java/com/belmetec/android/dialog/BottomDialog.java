/*
 * Base for the bottom sheets in this package: the constructor inflates dialog_bottom_list, binds
 * the title, tips, total, ok and container views, sends ok clicks to the subclass's onClick and
 * makes cancel dismiss. Subclasses then append rows to container with addLine and addPriceLine,
 * usually after clearing it in their own show, and dp turns sizes into pixels by screen density.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;

/**
 * 从底部弹出、占满屏宽的对话框(布局 dialog_bottom_list)：标题、提示、按行填写的内容、合计，
 * 以及取消与确定两个按钮。Subclasses fill the container and handle the ok button; cancel just
 * closes.
 */
abstract class BottomDialog extends Dialog implements View.OnClickListener {

	protected final Activity activity;
	protected final TextView titleView;
	protected final TextView tipsView;
	protected final TextView totalView;
	protected final TextView okView;
	protected final LinearLayout container;

	BottomDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_list);
		titleView = (TextView) findViewById(R.id.title);
		tipsView = (TextView) findViewById(R.id.tips);
		totalView = (TextView) findViewById(R.id.total_price);
		okView = (TextView) findViewById(R.id.ok);
		container = (LinearLayout) findViewById(R.id.container);
		// The dialog itself is the ok listener, so each subclass's onClick decides what ok does;
		// cancel gets its own listener that only dismisses.
		okView.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// An opaque white background replaces the default dialog frame; with bottom gravity and
		// full-width layout the window sits along the bottom edge, as tall as its content.
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** 内容里加一行文字 */
	protected TextView addLine(CharSequence text, int textSize, int color) {
		TextView line = new TextView(activity);
		line.setText(text);
		line.setTextSize(textSize);
		line.setTextColor(color);
		// 4dp above and below each line, e.g. 8px each on a density-2 screen.
		int padding = dp(4);
		line.setPadding(0, padding, 0, padding);
		container.addView(line);
		return line;
	}

	/** 左边名称、右边金额的一行 */
	protected void addPriceLine(CharSequence name, CharSequence price) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, dp(4), 0, dp(4));
		TextView nameView = new TextView(activity);
		nameView.setText(name);
		nameView.setTextSize(14);
		nameView.setTextColor(0xFF555555);
		// Zero width with weight 1 gives the name all the space the price doesn't need, which
		// pushes the price to the right end.
		row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView priceView = new TextView(activity);
		priceView.setText(price);
		priceView.setTextSize(14);
		priceView.setTextColor(0xFF333333);
		row.addView(priceView);
		container.addView(row);
	}

	protected int dp(int value) {
		// The cast truncates rather than rounds: 4dp at density 1.5 gives 6, while 3dp at 1.5
		// gives 4 (4.5 cut down).
		return (int) (value * activity.getResources().getDisplayMetrics().density);
	}
}
