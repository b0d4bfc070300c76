/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a
 * request of the app, with its result code (0 = done) and its kind (getType, 5 = payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 结果码：0 成功，-1 失败，-2 用户取消 */
	public int errCode;

	public abstract int getType();
}
