/*
 * Singleton under the "v2/" prefix. request and getVerificationCode both call post unchanged, so
 * the request class alone picks the endpoint.
 */
package com.belmetec.multway.api;

import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.network.ApiCallback;

/**
 * 乘客、联系人、地址，短信验证码。
 */
public class PassengerApi extends ApiSender {

	private static final PassengerApi INSTANCE = new PassengerApi();

	private PassengerApi() {
		super("v2/");
	}

	public static PassengerApi getInstance() {
		return INSTANCE;
	}

	public void request(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void getVerificationCode(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}
}
