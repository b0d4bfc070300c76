package com.belmetec.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与换算。
 * Input strings may be "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" (month and day
 * with or without a leading zero) or the same with "/"; they are read by DateUtil.getLongTime.
 * Several methods are one thing under the names different screens use.
 */
public class DateFormatter {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static String pattern(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	// ---- text -> milliseconds ----

	/** 日期时间文字转毫秒，读不出时为 0 */
	public static long toMillis(String time) {
		return DateUtil.getLongTime(time);
	}

	/** 同 toMillis */
	public static long parseTime(String time) {
		return toMillis(time);
	}

	/** 该日 0 点的毫秒数 */
	public static long parseDay(String day) {
		return startOfDay(toMillis(day));
	}

	// ---- date -> text ----

	/** yyyy-MM-dd */
	public static String format(Date date) {
		return pattern("yyyy-MM-dd", date);
	}

	/** 同 format：yyyy-MM-dd */
	public static String formatDate(Date date) {
		return format(date);
	}

	/** 同 format：yyyy-MM-dd */
	public static String formatDay(Date date) {
		return format(date);
	}

	/** 查询出发时间：yyyy-MM-dd HH:mm:ss */
	public static String formatSearchTime(Date date) {
		return pattern("yyyy-MM-dd HH:mm:ss", date);
	}

	/** 日期时间文字的日期部分：yyyy-MM-dd */
	public static String formatDate(String time) {
		return format(new Date(toMillis(time)));
	}

	/** 同 formatDate(String) */
	public static String getDatePart(String time) {
		return formatDate(time);
	}

	/** 日期时间文字的时刻：HH:mm */
	public static String formatTime(String time) {
		return pattern("HH:mm", new Date(toMillis(time)));
	}

	// ---- two times ----

	/** 两个日期之间相隔的天数（按日历日） */
	public static long daysBetween(String start, String end) {
		return Math.round((startOfDay(toMillis(end)) - startOfDay(toMillis(start))) / (double) DAY);
	}

	/** 从该日期到今天的天数（例如由生日算年龄） */
	public static long daysSince(String date) {
		return Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(toMillis(date))) / (double) DAY);
	}

	/** 到达比出发晚几天："+1"、"+2"…，同一天为 "" */
	public static String formatDayOffset(String start, String end) {
		long days = daysBetween(start, end);
		return days > 0 ? "+" + days : "";
	}

	/** 同 formatDayOffset */
	public static String getDayOffset(String start, String end) {
		return formatDayOffset(start, end);
	}

	/** 同 formatDayOffset */
	public static String getDayDiff(String start, String end) {
		return formatDayOffset(start, end);
	}

	/** 同 formatDayOffset */
	public static String formatDays(String start, String end) {
		return formatDayOffset(start, end);
	}

	/** 历时，例如 "2时35分" */
	public static String formatDuration(String start, String end) {
		return DateUtil.formatHoursMinutesDuring(toMillis(end) - toMillis(start));
	}

	/** 同 formatDuration */
	public static String getDuration(String start, String end) {
		return formatDuration(start, end);
	}

	/** 从现在到该时间还剩多久，例如 "5时20分"；已过或不足一分钟为 "" */
	public static String getRemainingTime(String time) {
		return DateUtil.formatHoursMinutesDuring(toMillis(time) - System.currentTimeMillis());
	}

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
