/*
 * Sends error and info messages to the Android log, always under one shared tag.
 */
package com.belmetec.android.util;

import android.util.Log;

/**
 * 日志
 */
public class SLog {

	private static final String TAG = "belmetec";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
