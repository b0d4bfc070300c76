package com.work.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 航空公司图标与文件路径
 */
public class AirlineIconUtil {

	/**
	 * The drawable "plane_" + the airline code in lower case (e.g. "3U" gives plane_3u), or 0
	 * when there is none.
	 */
	public static int getIconRes(Context context, String airCode) {
		if (airCode == null) {
			return 0;
		}
		return context.getResources().getIdentifier("plane_" + airCode.toLowerCase(), "drawable",
				context.getPackageName());
	}

	/**
	 * The file path of a picked image: a file uri's own path, otherwise the media store's DATA
	 * column for a content uri (null when the provider has none).
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0) {
					path = cursor.getString(column);
				}
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The external storage root when external is asked for and mounted, else the app's own files
	 * directory.
	 */
	public static String getStoragePath(Context context, boolean external) {
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}
}
