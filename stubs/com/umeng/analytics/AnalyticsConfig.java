/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): the settings of the
 * statistics service. Nothing is recorded or sent.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	/** 日志加密开关：不记录 */
	public static void enableEncrypt(boolean enable) {
	}

	/** 渠道名：不记录 */
	public static void setChannel(String channel) {
	}
}
