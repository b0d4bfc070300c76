/*
 * Says whether external storage is writable: true only when its state equals MEDIA_MOUNTED, so a
 * read-only mount gives false.
 */
package com.belmetec.android.util;

import android.os.Environment;

/**
 * 存储卡
 */
public class DiskFileUtils {

	/** 外部存储是否已挂载可写 */
	public static boolean hasSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
