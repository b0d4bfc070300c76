/*
 * Information-only bottom sheet: four lines on the normal and the high-speed grab packages, with
 * cancel hidden and ok relabelled so it just closes.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belmetec.android.R;

/**
 * 抢票套餐说明：普通抢票和高速抢票(会员)的服务费与抢票方式。
 */
public class GrabPackageDialog extends BottomDialog {

	public GrabPackageDialog(Activity activity, ListView listView) {
		super(activity);
		titleView.setText(R.string.grab_package_title);
		findViewById(R.id.cancel).setVisibility(View.GONE);
		okView.setText(R.string.dialog_know);
		// Heading and description pairs: headings at 15sp in dark grey, descriptions at 13sp in
		// lighter grey.
		addLine(activity.getString(R.string.order_grab_height_2), 15, 0xFF333333);
		addLine(activity.getString(R.string.grab_package_normal), 13, 0xFF555555);
		addLine(activity.getString(R.string.order_grab_height_4), 15, 0xFF333333);
		addLine(activity.getString(R.string.grab_package_high), 13, 0xFF555555);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
