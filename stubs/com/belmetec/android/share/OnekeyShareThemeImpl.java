/*
 * Stand-in for ShareSDK's OnekeyShare kit (OnekeyShareThemeImpl): one share, as shown by a theme.
 * With a platform set it shares to it at once; otherwise it shows the platform page (portrait or
 * landscape, after the screen) listing the platforms that are not hidden. A pick shares to that
 * platform and the callback hears its success; closing the page without a pick reports a cancel.
 */
package com.belmetec.android.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmetec.android.share.port.PlatformPagePort;
import com.belmetec.android.share.theme.classic.PlatformPage;
import com.belmetec.android.share.theme.land.PlatformPageLand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShareThemeImpl {

	final Platform.ShareParams params = new Platform.ShareParams();
	final Set<String> hiddenPlatforms = new HashSet<>();
	String platform;
	View viewToShare;
	PlatformActionListener callback;

	void show(Context context) {
		if (platform != null) {
			share(ShareSDK.getPlatform(platform));
			return;
		}
		ArrayList<Object> cells = new ArrayList<>();
		for (Platform p : ShareSDK.getPlatformList()) {
			if (!hiddenPlatforms.contains(p.getName())) {
				cells.add(p);
			}
		}
		PlatformPage page;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context, cells);
	}

	/** 分享到选中的平台 */
	public void share(Platform target) {
		if (viewToShare != null && viewToShare.getWidth() > 0 && viewToShare.getHeight() > 0) {
			Bitmap shot = Bitmap.createBitmap(viewToShare.getWidth(), viewToShare.getHeight(), Bitmap.Config.ARGB_8888);
			viewToShare.draw(new Canvas(shot));
			params.setImageData(shot);
		}
		target.setPlatformActionListener(callback);
		target.share(params);
	}

	/** 未选平台就关闭 */
	public void cancel() {
		if (callback != null) {
			callback.onCancel(null, Platform.ACTION_SHARE);
		}
	}
}
