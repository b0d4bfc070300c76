/*
 * Dialog button handler that opens Login12306Activity from the passenger page with request code
 * REQUEST_CODE_DETAIL. That is also the result code Login12306Activity returns when its caller is
 * Passenger12306Activity.
 */
package com.belmetec.android.activity;

import android.content.Intent;

import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.dialog.DialogClickListener;

/**
 * “登录12306”按钮：打开 12306 登录，登录后乘客页重新加载（REQUEST_CODE_DETAIL）。
 */
public class LoginPromptListener implements DialogClickListener {

	private final Passenger12306Activity activity;

	public LoginPromptListener(Passenger12306Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.startActivityForResult(new Intent(activity, Login12306Activity.class), RequestCodes.REQUEST_CODE_DETAIL);
	}
}
