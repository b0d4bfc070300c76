/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat pay is billing:
 * every intent handed to handleIntent is answered as the result of a payment (type 5) that was
 * not made (errCode -2, cancelled). Only a test may set PAID to answer a paid result (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** 支付结果开关：默认未支付，只有测试可以置为已支付 */
	public static boolean PAID = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						// COMMAND_PAY_BY_WX
						return 5;
					}
				};
				resp.errCode = PAID ? 0 : -2;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
