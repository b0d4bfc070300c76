package com.belmetec.android.factory;

/**
 * 键值存取，落在 SharedManager 的同一个存储里（com.work.util.Logger 也读写这里）。
 */
public class PreferenceStore {

	/** 取值，没有时为 null */
	public static Object get(String key) {
		return SharedManager.getData(key);
	}

	public static void remove(String key) {
		SharedManager.removeData(key);
	}
}
