package com.belmetec.multway.network;

import com.belmetec.multway.model.BaseResp;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * 新版接口的结果回调，在主线程调用。
 * The answer is an instance of the Resp class named after the request (a failure too, with its
 * code and msg); the extras given with the request come back through resp.getPositionParams(i).
 */
public interface ApiCallback {

	void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException;
}
