package com.work.util;

import android.content.Context;
import android.util.Log;

import com.belmetec.android.factory.SharedManager;

/**
 * 本地键值记录（登录 cookie、开关、只提示一次的标记等）。
 * The values live in the app's one preference store, SharedManager, the same one
 * PreferenceStore reads, so a key written through either is seen by both.
 */
public class Logger {

	/** 取字符串值，没有时为 null */
	public static String get(String key) {
		Object value = SharedManager.getData(key);
		return value == null ? null : value.toString();
	}

	/** 同 get */
	public static String getString(String key) {
		return get(key);
	}

	/** 同 get：按键取出保存的地址等文字 */
	public static String encode(String key) {
		return get(key);
	}

	/** 取布尔值，没有时为 false */
	public static boolean getBoolean(String key) {
		Object value = SharedManager.getData(key);
		return value instanceof Boolean && (Boolean) value;
	}

	/** 保存（String、Boolean、Integer、Long、Float） */
	public static void put(String key, Object value) {
		SharedManager.putData(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		SharedManager.putData(key, value);
	}

	/** 同 getBoolean */
	public static boolean isFlagSet(String key) {
		return getBoolean(key);
	}

	/** 同 putBoolean */
	public static void setFlag(String key, boolean value) {
		putBoolean(key, value);
	}

	/** 删除该键，例如失效的 cookie 或 token */
	public static void d(String key) {
		SharedManager.removeData(key);
	}

	/** 记一条事件日志 */
	public static void log(Context context, Integer value) {
		Log.i(context.getPackageName(), "event " + value);
	}
}
