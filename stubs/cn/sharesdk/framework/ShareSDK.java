/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the share service and the platforms it
 * offers.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** 可分享的平台 */
	public static Platform[] getPlatformList() {
		// This stub always returns the same nine newly built platforms, whereas the real service
		// lists the platforms the app has configured.
		return new Platform[]{new Platform(context, "Wechat"), new Platform(context, "WechatMoments"),
				new Platform(context, "QQ"), new QZone(context), new SinaWeibo(context), new TencentWeibo(context),
				new Facebook(context), new Platform(context, "ShortMessage"), new Platform(context, "Email")};
	}

	public static Platform getPlatform(String name) {
		for (Platform platform : getPlatformList()) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
