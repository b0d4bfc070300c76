/*
 * Turns epoch milliseconds into text; parse builds a new "yyyy-MM-dd HH:mm:ss" formatter for the
 * default locale on each call.
 */
package com.work.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间转文字
 */
public class TimeUtils {

	/** 毫秒时间转 yyyy-MM-dd HH:mm:ss */
	public static String parse(long time) {
		return format(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
	}

	public static String format(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}
}
