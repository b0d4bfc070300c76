/*
 * Singleton sender built with "v2/". Both send and queryPlanEndorse forward the request, callback
 * and extras unchanged to the inherited post.
 */
package com.belmetec.multway.api;

import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.network.ApiCallback;

/**
 * 订单：详情、取消、删除、改签、退票、行程、航班动态；改签可选的班次。
 */
public class ApiClient extends ApiSender {

	private static final ApiClient INSTANCE = new ApiClient();

	private ApiClient() {
		super("v2/");
	}

	public static ApiClient getInstance() {
		return INSTANCE;
	}

	public void send(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void queryPlanEndorse(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}
}
