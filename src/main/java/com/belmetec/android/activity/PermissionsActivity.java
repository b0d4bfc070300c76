/*
 * Asks the system for the permissions the caller passed in, then finishes with a result code that
 * says whether all of them were granted. The request is made only once, on the first onResume. If
 * nothing is missing, it finishes at once as granted; otherwise the dialog's answer or a back
 * press sets the result.
 */
package com.belmetec.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.belmetec.android.helper.PermissionChecker;

/**
 * 申请运行时权限：startForResult 带上要申请的权限；全部授予时结果为 0（RESULT_GRANTED），
 * 否则（拒绝或返回）为 1（RESULT_DENIED）。本页不显示内容，只有系统的权限对话框。
 */
public class PermissionsActivity extends AppCompatActivity {

	private static final int RESULT_GRANTED = 0;
	private static final int RESULT_DENIED = 1;

	/** 首页需要的权限：定位、读取手机状态、存储 */
	public static final String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int REQUEST_PERMISSIONS = 0;

	/**
	 * Keeps this instance to a single request, because onResume can run again when the system
	 * dialog closes.
	 */
	private boolean requested;

	public static void startForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!requested) {
			requested = true;
			String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
			// Only the check decides whether a dialog is needed; when one is, the whole array is
			// requested, including permissions already held.
			if (new PermissionChecker(this).lacksPermissions(permissions)) {
				ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
			} else {
				finishWith(RESULT_GRANTED);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as happens when the request is interrupted, counts as denied.
		// Otherwise a single denied entry is enough: [GRANTED, DENIED] gives RESULT_DENIED.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		finishWith(granted ? RESULT_GRANTED : RESULT_DENIED);
	}

	@Override
	public void onBackPressed() {
		// Leaving with back is reported as a denial.
		finishWith(RESULT_DENIED);
	}

	private void finishWith(int result) {
		setResult(result);
		finish();
	}
}
