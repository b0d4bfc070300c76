/*
 * Dialog button handler that ends the passenger page with the chosen passengers. It packs the list
 * and its count into a result Intent under RequestCodes.RESULT_SELECTED_PASSENGERS and closes the
 * page.
 */
package com.belmetec.android.activity;

import android.content.Intent;

import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.dialog.DialogClickListener;

import java.io.Serializable;
import java.util.List;

/**
 * 12306 儿童票提示“我知道了”：带着已选的乘客回到预订（同乘客页的确定）。
 */
public class ChildrenTipListener implements DialogClickListener {

	private final Passenger12306Activity activity;
	private final List passengers;

	public ChildrenTipListener(Passenger12306Activity activity, List passengers) {
		this.activity = activity;
		this.passengers = passengers;
	}

	@Override
	public void onClick() {
		Intent data = new Intent();
		// The cast sends the List as a Serializable extra, so the list and its elements must be
		// serializable. "vnum" carries the count, for example 3 for three passengers.
		data.putExtra("detail", (Serializable) passengers);
		data.putExtra("vnum", passengers.size());
		activity.setResult(RequestCodes.RESULT_SELECTED_PASSENGERS, data);
		activity.finish();
	}
}
