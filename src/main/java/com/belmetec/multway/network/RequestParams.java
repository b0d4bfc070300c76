package com.belmetec.multway.network;

import java.io.File;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * 一次请求：地址、头、数据、方式，以及结果的接收者。
 */
public class RequestParams {

	/** 结果回调，在主线程调用 */
	public interface OnResultListener {
		/**
		 * result: what hc answered (null on failure); status: the HTTP status, Event.SocketTimeCode
		 * on a timeout, 0 when nothing answered.
		 */
		void onResult(Object result, int status);
	}

	public String url;
	public Map<String, String> headMap;
	public byte[] postData;
	/** 由 HcNetWorkTask 的 doGet、doPost、downImg、uploadFile 设置 */
	public HttpType method;

	/** 上传用：调用 uploadFile 之前填好，如同 url、headMap、postData */
	public Map<String, File> fileParams;
	public Map<String, String> textParams;
	private OnResultListener onResultListener;

	public RequestParams(String url, Map<String, String> headMap, byte[] postData) {
		this.url = url;
		this.headMap = headMap;
		this.postData = postData;
	}

	/** https 请求用的 SSLSocketFactory（HcNetWorkTask 交给 HcConnection）；null：用系统默认的 */
	public SSLSocketFactory getSslSocketFactory() {
		return null;
	}

	/** 上传的文件（表单字段名 → 文件） */
	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** 上传时一起发送的文字字段 */
	public Map<String, String> getTextParams() {
		return textParams;
	}

	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}
}
