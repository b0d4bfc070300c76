/*
 * Singleton that passes "v2/" to ApiSender and exposes several named entry points. Each entry
 * point forwards its request, callback and extras unchanged to the inherited post, so they differ
 * only in name.
 */
package com.belmetec.multway.api;

import com.belmetec.multway.model.BaseReq;
import com.belmetec.multway.network.ApiCallback;

/**
 * 钱包、优惠券、活动中心、红包、银行账户、图形验证码。
 */
public class ActiveCenterApi extends ApiSender {

	/**
	 * Created eagerly through the private constructor, so getInstance always returns this one
	 * object.
	 */
	private static final ActiveCenterApi INSTANCE = new ActiveCenterApi();

	private ActiveCenterApi() {
		super("v2/");
	}

	public static ActiveCenterApi getInstance() {
		return INSTANCE;
	}

	public void send(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void request(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void getActiveCenter(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void getMoney(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}

	public void getVerificationImg(BaseReq req, ApiCallback callback, Object... extras) {
		post(req, callback, extras);
	}
}
