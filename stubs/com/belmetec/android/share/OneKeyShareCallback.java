/*
 * Stand-in for ShareSDK's OnekeyShare kit (OneKeyShareCallback): tells the user how a share went.
 */
package com.belmetec.android.share;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Answers each share outcome (success, failure or cancel) with only a short toast on the context
 * it was given.
 */
public class OneKeyShareCallback implements PlatformActionListener {

	private final Context context;

	public OneKeyShareCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
