package com.work.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。The app's one toast: com.belmetec.android.util.ToastUtil and ToastUtils extend this
 * class.
 */
public class ToastUtil {

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 同 show(Context, int) */
	public static void showRes(Context context, int resId) {
		show(context, resId);
	}
}
