/*
 * Static helpers for density conversion, screen size, status bar height, app version and input
 * checks. Most delegate to the com.work.util classes, while status bar height, version code and
 * the Chinese-name check go to Android resources, the package manager or a regex directly.
 */
package com.belmetec.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.work.util.AppUtil;
import com.work.util.DensityUtil;
import com.work.util.MobileValidator;
import com.work.util.ScreenUtil;

import java.util.regex.Pattern;

/**
 * 系统相关工具。Sizes, screen, mobile check and version name are done by the com.work.util
 * classes; these are their names in the older screens.
 */
public class SysUtil {

	/**
	 * Matches the CJK block U+4E00 to U+9FA5 plus the middle dot; because of the plus, an empty
	 * string does not match.
	 */
	private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]+");

	/** dp 转 px */
	public static int dipToPixel(Context context, float dp) {
		return DensityUtil.dp2px(context, dp);
	}

	/** sp 转 px */
	public static float spTopx(Context context, float sp) {
		return DensityUtil.toPixelSize(context, sp);
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtil.getScreenHeight(context);
	}

	/** 状态栏高度（像素），系统没有该尺寸时为 0 */
	public static int getStatusHeight(Context context) {
		// Looks up the platform dimension by name; getIdentifier returns 0 when no such resource
		// exists, and the next line maps that case to 0 pixels.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getVersionName(Context context) {
		return AppUtil.getInstance(context).getVersionName();
	}

	/** 版本号，读不到时为 0 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 显示用版本，例如 "V1.0.0" */
	public static String getV(Context context) {
		return "V" + getVersionName(context);
	}

	public static boolean isMobile(String mobile) {
		return MobileValidator.isMobile(mobile);
	}

	/** 是否全为汉字（可含姓名间隔号·） */
	public static boolean filterChinese(String text) {
		// matches() needs the whole text to fit the pattern, so a single Latin letter or space
		// makes the result false.
		return CHINESE_NAME.matcher(text).matches();
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
