package com.belmetec.multway.network;

import android.os.AsyncTask;

/**
 * 联网任务：子类在后台用 hc 发请求，结果回到主线程交给 params 的接收者。
 */
public abstract class AsyncHttpTask extends AsyncTask<Object, Integer, Object> {

	protected RequestParams params;
	protected HcClient hc;

	public AsyncHttpTask(RequestParams params) {
		this.params = params;
		this.hc = new HcClient();
	}

	/** Nothing is delivered for a request that was disconnected (the page is gone). */
	@Override
	protected void onPostExecute(Object result) {
		if (hc.isDisconnected()) {
			return;
		}
		RequestParams.OnResultListener listener = params.getOnResultListener();
		if (listener != null) {
			listener.onResult(result, hc.getStatus());
		}
	}
}
