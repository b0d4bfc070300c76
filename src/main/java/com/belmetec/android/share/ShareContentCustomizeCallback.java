/*
 * Hook that receives the target platform and its share parameters so they can be edited before
 * sending.
 */
package com.belmetec.android.share;

import cn.sharesdk.framework.Platform;

/**
 * 进行分享时，根据自定义分享接口，进行自定义编辑
 */
public interface ShareContentCustomizeCallback {
		void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
