/*
 * Static wrapper over one private SharedPreferences file, "belmetec", with a single shared editor.
 * init must run once before any other method, or the static fields are still null. Writes and
 * removals commit synchronously, and each read fetches the whole stored map.
 */
package com.belmetec.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class SharedManager {

	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	
	public static void init(Context context) {
		sp = context.getSharedPreferences("belmetec", context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * 存储数据
	 */
	public static boolean putData(String key, Object val) {
		try {
			// Example: an Integer is stored with putInt. A value of any other type, or null,
			// matches no branch, yet commit still runs and true is returned.
			if (val instanceof Integer) {
				editor.putInt(key, (Integer)val);
			} else if (val instanceof Long) {
				editor.putLong(key, (Long)val);
			} else if (val instanceof Boolean) {
				editor.putBoolean(key, (Boolean)val);
			} else if (val instanceof String) {
				editor.putString(key, (String)val);
			} else if (val instanceof Float) {
				editor.putFloat(key, (Float)val);
			} else if (val instanceof Set) {
				editor.putStringSet(key, (Set<String>)val);
			}
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getData(String key) {
		// A missing key yields null. The cast to T is unchecked, so a type mismatch shows up as a
		// ClassCastException where the caller assigns the result.
		Map<String, Object> map = (Map<String, Object>)sp.getAll();
		Object obj = map.get(key);
		return (T)obj;
	}
	
	public static SharedPreferences getSharedPreferences() {
		return sp;
	}
	
	public static void removeData(String key) {
		editor.remove(key);
		editor.commit();
	}
	
	public static void removeAll() {
		editor.clear();
		editor.commit();
	}
}
