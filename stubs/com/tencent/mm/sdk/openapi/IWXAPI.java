/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** 解析微信回调的 intent，结果交给 handler */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
