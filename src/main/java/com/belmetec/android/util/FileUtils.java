package com.belmetec.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.work.util.AirlineIconUtil;

import java.io.File;

/**
 * 文件与资源工具。Icon and uri lookups are done by com.work.util.AirlineIconUtil.
 */
public class FileUtils {

	private final Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * The app's folder for photos and crops, "belmetec" under the external storage (or the app's
	 * files directory without a card); created when missing.
	 */
	public String getStorageDirectory() {
		File dir = new File(AirlineIconUtil.getStoragePath(context, true), "belmetec");
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The address another app (the installer) is given for a file: from Android 7 a file address
	 * may not leave the app, so it is the manifest's FileProvider content address.
	 */
	public static Uri getShareUri(Context context, File file) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
	}

	/** 航空公司图标，例如 "3U" 对应 plane_3u；没有时为 0 */
	public static int getResId(Context context, String airCode) {
		return AirlineIconUtil.getIconRes(context, airCode);
	}

	/** 相册图片 uri 转文件路径 */
	public static String getUriPath(Context context, Uri uri) {
		return AirlineIconUtil.getPath(context, uri);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
}
