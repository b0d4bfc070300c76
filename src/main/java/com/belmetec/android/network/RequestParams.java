package com.belmetec.android.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 一次请求：地址、头、数据，以及回来的结果。
 * The answer is a JSON object; get(key) reads its top-level values from one parsed copy, the
 * same object getResultJson() returns, so changes made to it are kept.
 */
public class RequestParams {

	public String url;
	public Map<String, String> headMap;
	public byte[] postData;
	/** "GET" 或 "POST"，由 HcNetWorkTask 设置 */
	public String method;
	public int eventCode;
	/** 原始返回文字；请求失败时为 "" */
	public String result;
	/** 上传的文件（表单字段名 → 文件） */
	public Map<String, File> fileParams;
	/** 上传时一起发送的文字字段 */
	public Map<String, String> textParams;

	/** HTTP 状态码，超时为 Event.SocketTimeCode，未连上为 0 */
	int status;
	/** 传输失败的说明 */
	String transportError;

	private JSONObject resultJson;
	private boolean parsed;
	private Object[] paramsList;
	private HcNetWorkTask hcNetWorkTask;
	private ConnectDataTask.OnResultDataListener onResultDataListener;

	public RequestParams() {
	}

	public RequestParams(String url, Map<String, String> headMap, byte[] postData) {
		this.url = url;
		this.headMap = headMap;
		this.postData = postData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
		this.resultJson = null;
		this.parsed = false;
	}

	/**
	 * The parsed answer, parsed once and then reused; null when the result is empty or not a
	 * JSON object.
	 */
	public JSONObject getResultJson() {
		if (!parsed) {
			parsed = true;
			try {
				resultJson = result == null ? null : new JSONObject(result);
			} catch (JSONException e) {
				resultJson = null;
			}
		}
		return resultJson;
	}

	/**
	 * A top-level value of the answer: a JSONObject, a JSONArray, or else its text. Null when the
	 * key is missing or there is no JSON answer.
	 */
	public Object get(String key) {
		JSONObject json = getResultJson();
		if (json == null) {
			return null;
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		return String.valueOf(value);
	}

	/** 服务器返回 Code 为 "OK" 或 "0" */
	public boolean isSuccess() {
		Object code = get("Code");
		return "OK".equals(code) || "0".equals(code);
	}

	public int getStatus() {
		return status;
	}

	/** The server's Error text, else the transport failure, else "". */
	public String getErrorMsg() {
		Object error = get("Error");
		if (error != null) {
			return (String) error;
		}
		return transportError != null ? transportError : "";
	}

	/** 同 getErrorMsg */
	public String getMsg() {
		return getErrorMsg();
	}

	/** 随请求带上的数据，结果回来时用 getPositionParams 取回 */
	public RequestParams setParamsList(Object... params) {
		this.paramsList = params;
		return this;
	}

	public Object getPositionParams(int position) {
		return paramsList[position];
	}

	public int getEventCode() {
		return eventCode;
	}

	public HcNetWorkTask getHcNetWorkTask() {
		return hcNetWorkTask;
	}

	public void setHcNetWorkTask(HcNetWorkTask hcNetWorkTask) {
		this.hcNetWorkTask = hcNetWorkTask;
	}

	public ConnectDataTask.OnResultDataListener getOnResultDataListener() {
		return onResultDataListener;
	}

	public void setOnResultDataListener(ConnectDataTask.OnResultDataListener onResultDataListener) {
		this.onResultDataListener = onResultDataListener;
	}
}
