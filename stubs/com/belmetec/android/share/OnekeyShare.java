/*
 * Stand-in for ShareSDK's OnekeyShare kit (OnekeyShare): collects what to share and shows the
 * share dialog of its theme (see OnekeyShareThemeImpl).
 */
package com.belmetec.android.share;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final OnekeyShareThemeImpl data = new OnekeyShareThemeImpl();

	/** 静默分享（不显示编辑页）：本替身没有编辑页，总是直接分享 */
	public void setSilent(boolean silent) {
	}

	/** 直接分享到该平台，不显示平台列表 */
	public void setPlatform(String platform) {
		data.platform = platform;
	}

	/** 只有经典主题 */
	public void setTheme(OnekeyShareTheme theme) {
	}

	/** 平台列表总以对话框显示 */
	public void setDialogMode() {
	}

	/** 本替身的分享不需要授权 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		data.params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		data.params.setTitleUrl(titleUrl);
	}

	public void setUrl(String url) {
		data.params.setUrl(url);
	}

	public void setSite(String site) {
		data.params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		data.params.setSiteUrl(siteUrl);
	}

	public void setVenueDescription(String description) {
		data.params.setVenueDescription(description);
	}

	/** 分享该视图的截图 */
	public void setViewToShare(View view) {
		// The view is only kept here and drawn at share time in OnekeyShareThemeImpl.share,
		// whereas ShareSDK's OnekeyShare captures the view as a bitmap when this setter is called.
		data.viewToShare = view;
	}

	public void setCallback(OneKeyShareCallback callback) {
		data.callback = callback;
	}

	/** 不在平台列表中显示该平台 */
	public void addHiddenPlatform(String platform) {
		data.hiddenPlatforms.add(platform);
	}

	public void show(Context context) {
		ShareSDK.initSDK(context);
		data.show(context);
	}
}
