/*
 * Wraps package-manager and activity-manager queries. The instance reads this app's version name,
 * and static helpers check whether a package is installed, check whether this app's process is in
 * the foreground, and open another package's entry screen.
 */
package com.work.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息与启动
 */
public class AppUtil {

	private final Context context;

	private AppUtil(Context context) {
		this.context = context;
	}

	public static AppUtil getInstance(Context context) {
		// Each call makes a new instance holding the given context; nothing is cached.
		return new AppUtil(context);
	}

	/** 本应用的版本名，读不到时为 "" */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 该包名的应用是否已安装 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True unless this app's process is in the foreground, i.e. the user is not looking at the
	 * app and it has to be brought up.
	 */
	public static boolean needsLaunch(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					// Only the process named after the package counts; any importance other than
					// foreground means a launch is needed.
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Also reached when the system gives no list or doesn't list this process.
		return true;
	}

	/** 打开该包名应用的启动页 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Lets a non-activity context start the screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
