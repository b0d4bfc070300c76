/*
 * Acknowledging the limit notice only closes the activity's dialogs and does nothing else, so the
 * user stays on the passenger page.
 */
package com.belmetec.android.activity;

import com.belmetec.android.view.dialog.DialogClickListener;

/**
 * 中转方案乘客数超限的提示“我知道了”：提示已关闭，留在乘客页重新选择。
 */
public class ReserveLimitListener implements DialogClickListener {

	private final Passenger12306Activity activity;

	public ReserveLimitListener(Passenger12306Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.dismissDialogs();
	}
}
