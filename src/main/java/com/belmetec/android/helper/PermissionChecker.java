/*
 * Reports whether any of the given runtime permissions is denied, checking them in order and
 * stopping at the first denial.
 */
package com.belmetec.android.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查运行时权限
 */
public class PermissionChecker {

	private final Context context;

	public PermissionChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 其中有一个权限还没授予时为 true */
	public boolean lacksPermissions(String... permissions) {
		// With no permissions given, the loop never runs and the result is false.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
