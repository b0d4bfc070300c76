package com.belmetec.android.network;

import android.os.AsyncTask;

/**
 * 联网任务：子类在后台用 hc 发请求，结果回到主线程交给监听者。
 */
public abstract class ConnectDataTask extends AsyncTask<Object, Integer, String> {

	/** 结果回调，在主线程调用 */
	public interface OnResultDataListener {
		void onResult(RequestParams params) throws Exception;
	}

	protected RequestParams params;
	protected HcConnection hc;

	public ConnectDataTask(RequestParams params) {
		this.params = params;
		this.hc = new HcConnection();
	}

	/**
	 * Stores the answer ("" on failure), the HTTP status and any transport error in params, then
	 * hands params to its listener. A listener's exception is printed, not rethrown. Nothing is
	 * delivered for a request that was disconnected (the page is gone).
	 */
	@Override
	protected void onPostExecute(String data) {
		if (hc.isDisconnected()) {
			return;
		}
		params.status = hc.getStatus();
		params.transportError = hc.getError();
		params.setResult(data == null ? "" : data);
		OnResultDataListener listener = params.getOnResultDataListener();
		if (listener != null) {
			try {
				listener.onResult(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
