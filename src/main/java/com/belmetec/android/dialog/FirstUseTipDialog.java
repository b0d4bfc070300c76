/*
 * Full-screen dimmed overlay that shows a tip chosen by key, with a bordered button below it;
 * tapping the button or anywhere on the root layout dismisses it. The whole view tree is built in
 * code, and the window is transparent, fills the screen and dims what lies behind it by 0.7.
 */
package com.belmetec.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;

/**
 * 第一次用到某个功能时的提示，盖在页面上，点任意处关闭。
 * The key names the place (the page's class name, or "sos", "plan", "OpenSeat",
 * "SearchNoInfoResp"); the callers keep the already-shown flags themselves.
 */
public class FirstUseTipDialog extends Dialog implements View.OnClickListener {

	public FirstUseTipDialog(Context context, String key) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setOnClickListener(this);
		// 24dp in pixels, used for the padding around the content, the margin above the button
		// and, halved, the button's vertical padding; at density 3 that is 72px and 36px.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);

		TextView tips = new TextView(context);
		// Giving the generated view the R.id.tips id lets findViewById(R.id.tips) on the dialog
		// find this text.
		tips.setId(R.id.tips);
		tips.setText(tipText(key));
		tips.setTextColor(Color.WHITE);
		tips.setTextSize(17);
		tips.setGravity(Gravity.CENTER);
		root.addView(tips);

		TextView know = new TextView(context);
		know.setText(R.string.dialog_know);
		know.setTextColor(Color.WHITE);
		know.setTextSize(15);
		know.setGravity(Gravity.CENTER);
		know.setPadding(padding, padding / 2, padding, padding / 2);
		know.setBackgroundResource(R.drawable.border_white_bg_1efb97_radius5);
		know.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = padding;
		root.addView(know, params);
		setContentView(root);

		Window window = getWindow();
		// A transparent window filling the screen leaves only the 0.7 dim layer behind the white
		// text.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setDimAmount(0.7f);
	}

	/**
	 * Maps a key to its tip string, and any unknown key to the default tip; key must not be null,
	 * since a switch on a null String throws NullPointerException.
	 */
	private static int tipText(String key) {
		switch (key) {
		case "HomeFragment":
			return R.string.first_use_home;
		case "sos":
			return R.string.first_use_sos;
		case "QueryMapActivity":
			return R.string.first_use_map;
		case "OpenSeat":
			return R.string.first_use_seat;
		case "plan":
			return R.string.first_use_plan;
		case "SearchNoInfoResp":
			return R.string.first_use_marker;
		case "OrderMapActivity":
			return R.string.first_use_order_map;
		default:
			return R.string.first_use_default;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
