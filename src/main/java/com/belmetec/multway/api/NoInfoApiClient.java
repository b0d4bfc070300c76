/*
 * Singleton that sends requests under the "v2/" prefix. Each of its public methods passes its
 * arguments straight to post, so the endpoint depends only on the request's class, not on which
 * method is called.
 */
package com.belmetec.multway.api;

import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.network.ApiCallback;

/**
 * 不需登录信息的请求：方案查询、站点、地点搜索、保险、下单、抢票、12306 出票通知。
 */
public class NoInfoApiClient extends ApiSender {

	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static final NoInfoApiClient INSTANCE = new NoInfoApiClient();

	private NoInfoApiClient() {
		super("v2/");
	}

	public static NoInfoApiClient getInstance() {
		return INSTANCE;
	}

	public void request(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void send(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void searchNoInfo(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void queryPlans(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void searchLocation(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}
}
