package com.belmetec.android.util;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色
 */
public class StatusBarCompat {

	/**
	 * Colours the status bar (Android 5.0 and later; earlier systems keep their own bar).
	 */
	public static void compat(Activity activity, int statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(statusColor);
		}
	}
}
