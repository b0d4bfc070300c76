/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page and account
 * statistics. It records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 页面进入统计：不记录 */
	public static void onResume(Context context) {
	}

	/** 页面离开统计：不记录 */
	public static void onPause(Context context) {
	}

	/** 账号登出统计：不记录 */
	public static void onProfileSignOff() {
	}
}
