/*
 * Singleton sending under the "12306/" prefix. request hands everything to post, so the URL ends
 * in "12306/" plus the request name.
 */
package com.belmetec.multway.api;

import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.network.ApiCallback;

/**
 * 12306 的请求，发到 server_url + "12306/"。
 */
public class TrainApi extends ApiSender {

	private static final TrainApi INSTANCE = new TrainApi();

	private TrainApi() {
		super("12306/");
	}

	public static TrainApi getInstance() {
		return INSTANCE;
	}

	public void request(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}
}
