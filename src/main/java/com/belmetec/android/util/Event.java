package com.belmetec.android.util;

import android.content.Context;

import com.belmetec.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 事件码与服务器地址。
 * The int codes serve as request event codes, activity request/result codes and one view id.
 * Request event codes stay clear of 0-3, which several requests use as data (order type, leg
 * mode, area level).
 */
public class Event {

	// ---- request event codes ----
	/** 无网络：请求不发出，结果直接交给页面 */
	public static final int NetWorkCode = 100;
	/** 版本检查，结果为纯文本 */
	public static final int AppVersionCode = 101;

	// ---- request / result codes (all distinct) ----
	public static final int CheckCode = 200;
	public static final int SubmitCode = 201;
	public static final int GetCode = 202;
	public static final int LoginCode = 203;
	public static final int AddressCode = 204;
	public static final int NoCode = 205;
	public static final int PassengerCode = 206;
	public static final int LinkNameCode = 207;

	/** RequestParams.getStatus() when the request timed out (the HTTP timeout status) */
	public static final int SocketTimeCode = 408;

	/** 标题栏右侧自定义按钮的 view id（不与 aapt 及 View.generateViewId 的 id 相冲突） */
	public static final int CustomRightId = 0x0F000001;

	private static String serverUrl;

	/**
	 * Reads the server address from R.string.server_url. Runs first in the Application.
	 */
	public static void init(Context context) {
		serverUrl = context.getString(R.string.server_url);
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * server_url + "api/" + method + "?xml=" + the URL-encoded XML
	 */
	public static String getRootUrl(String method, String xml) {
		try {
			return getRootUrl(method) + "?xml=" + URLEncoder.encode(xml, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * server_url + "api/" + method, for requests whose data goes in the POST body
	 */
	public static String getRootUrl(String method) {
		return serverUrl + "api/" + method;
	}

	/**
	 * server_url + "main/" + method + "?" + the "k=v" pairs joined by "&"
	 */
	public static String getMainUrl(String method, String... params) {
		StringBuilder sb = new StringBuilder(serverUrl).append("main/").append(method);
		for (int i = 0; i < params.length; i++) {
			sb.append(i == 0 ? '?' : '&').append(params[i]);
		}
		return sb.toString();
	}

	/** 分享链接 */
	public static String getShareUrl(String sourceId, String username) {
		return serverUrl + "share?id=" + sourceId + "&user=" + username;
	}
}
