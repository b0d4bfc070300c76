/*
 * Opens the share panel. showShare configures a OnekeyShare with a random title from the
 * share_message array, a URL built from sourceId and username, the app name and the given view. It
 * then hides four platforms and shows the panel.
 */
package com.belmetec.android.share;

import android.content.Context;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.belmetec.android.R;
import com.belmetec.android.util.Event;

import java.util.Random;

public class Share {
	private static String[] titles;
	public static void showShare(Context context, String platform, boolean showEditor, View viewToShare,String sourceId,String username) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showEditor);//隐藏分享编辑界面
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式  
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		  
		// 在自动授权时可以禁用SSO方式  
		oks.disableSSOWhenAuthorize();
		// getTitle must run before titles[1] is read below, since it loads the array on first use;
		// the array needs at least two entries.
		oks.setTitle(getTitle(context));

		oks.setUrl(Event.getShareUrl(sourceId, username));
		
		oks.setViewToShare(viewToShare);
		
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(Event.getShareUrl(sourceId, username));
		oks.setTitleUrl(Event.getShareUrl(sourceId, username));
		oks.setVenueDescription(titles[1]);
		oks.setCallback(new OneKeyShareCallback(context));
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.addHiddenPlatform(Facebook.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.show(context);
    }
	
	private static String getTitle(Context context){
		if(titles == null){
			titles = context.getResources().getStringArray(R.array.share_message);
		}
		Random rand =new Random();
		// Each call picks a fresh random index from 0 to length minus one.
		return titles[rand.nextInt(titles.length)];
	}
	
	
}
