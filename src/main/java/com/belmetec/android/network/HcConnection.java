/*
 * Sends HTTP requests through HttpURLConnection and records each outcome in fields. Each call
 * first resets status and error, then sets timeouts, headers and any body, and returns the text
 * only for a 2xx answer. status and error describe the most recent call. The open connection sits
 * in a volatile field so that disconnect, run on another thread, can abort a request in progress.
 * Uploads build the whole multipart body in memory before anything is sent.
 */
package com.belmetec.android.network;

import com.belmetec.android.util.Event;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpURLConnection 请求：GET、POST、表单上传。
 * Each call returns the body of a 2xx answer as UTF-8 text, or null; getStatus and getError
 * tell what happened.
 */
public class HcConnection {

	/**
	 * In milliseconds: 10 s to connect and 20 s of silence allowed while reading.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	/**
	 * Used both in the Content-Type header and between the parts, so both must use this one
	 * constant.
	 */
	private static final String BOUNDARY = "----belmetec-upload-boundary";

	/**
	 * volatile so that disconnect on another thread sees the connection currently open.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Never reset, so after one disconnect this instance keeps reporting it.
	 */
	private volatile boolean disconnected;
	private int status;
	private String error;
	private SSLSocketFactory sslSocketFactory;

	public String getRequestManager(String url, Map<String, String> head) {
		return request(url, "GET", head, null, null);
	}

	public String postRequestManager(String url, Map<String, String> head, byte[] body) {
		return request(url, "POST", head, "application/x-www-form-urlencoded; charset=UTF-8", body);
	}

	/** multipart/form-data：文字字段与文件一起上传 */
	public String uploadFileManager(String url, Map<String, File> fileParams,
			Map<String, String> textParams, Map<String, String> head) {
		try {
			return request(url, "POST", head, "multipart/form-data; boundary=" + BOUNDARY,
					multipart(fileParams, textParams));
		} catch (IOException e) {
			// Reading a file failed before any request was made. status is not reset on this path,
			// so it still holds the previous call's value.
			error = e.toString();
			return null;
		}
	}

	/** https 请求用的 SSLSocketFactory；null 用系统默认 */
	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	/** 断开正在进行的请求 */
	public void disconnect() {
		disconnected = true;
		// A local copy, because request's finally block may clear the field between the null check
		// and the call.
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	/** HTTP 状态码；超时为 Event.SocketTimeCode；没有回应为 0 */
	public int getStatus() {
		return status;
	}

	/** 失败说明，成功时为 null */
	public String getError() {
		return error;
	}

	private String request(String url, String method, Map<String, String> head,
			String contentType, byte[] body) {
		// Cleared first so a previous call's outcome does not leak into this one.
		status = 0;
		error = null;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// Stored before connecting, so disconnect can abort the connect and the body upload
			// too.
			connection = c;
			if (sslSocketFactory != null && c instanceof HttpsURLConnection) {
				((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
			}
			c.setConnectTimeout(CONNECT_TIMEOUT);
			c.setReadTimeout(READ_TIMEOUT);
			c.setRequestMethod(method);
			c.setUseCaches(false);
			if (contentType != null) {
				c.setRequestProperty("Content-Type", contentType);
			}
			if (head != null) {
				for (Map.Entry<String, String> entry : head.entrySet()) {
					c.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (body != null) {
				c.setDoOutput(true);
				// Sends the body with a fixed Content-Length instead of buffering or chunking it.
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			status = c.getResponseCode();
			// For example, 404 returns null with error "HTTP 404", and the error body is not read.
			if (status < 200 || status >= 300) {
				error = "HTTP " + status;
				return null;
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return new String(readAll(c.getInputStream()), "UTF-8");
		} catch (SocketTimeoutException e) {
			// Replaces any status already read, so a timeout while reading the body also reports
			// the timeout code.
			status = Event.SocketTimeCode;
			error = e.toString();
			return null;
		} catch (IOException e) {
			// status stays 0 if no answer came. It keeps the code, for example 200, if the failure
			// happened while reading the body.
			error = e.toString();
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
			// Cleared so a later disconnect does not touch a finished connection; the disconnected
			// flag is left as it is.
			connection = null;
		}
	}

	private static byte[] multipart(Map<String, File> files, Map<String, String> texts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (texts != null) {
			for (Map.Entry<String, String> entry : texts.entrySet()) {
				// Text parts come first and then files, each opened by "--" plus the boundary, a
				// Content-Disposition header and a blank line.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// The whole file is read into memory, so the request needs heap room for every
				// file at once.
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The final boundary carries a trailing "--" to mark the end of the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closes the stream it was given, even when reading fails.
			in.close();
		}
		return out.toByteArray();
	}
}
