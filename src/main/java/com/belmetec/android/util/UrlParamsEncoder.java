/*
 * Builds a form-encoded string from a map, with the entries in the map's own iteration order.
 */
package com.belmetec.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单编码：k1=v1&k2=v2，键和值按 UTF-8 做 URL 编码
 */
public class UrlParamsEncoder {

	public static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every entry except the first, so there is no trailing
				// ampersand.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still writes its key and '=', e.g. {a=null} gives "a=".
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
