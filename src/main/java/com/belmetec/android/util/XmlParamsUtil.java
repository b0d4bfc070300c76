package com.belmetec.android.util;

import java.util.Map;

/**
 * 把请求参数拼成服务器要的 XML。
 * Each key becomes one element; a nested map becomes one nested element (not a list).
 * A null value gives an empty element.
 */
public class XmlParamsUtil {

	public static String getXmlParams(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?><Request>");
		append(sb, params);
		return sb.append("</Request>").toString();
	}

	private static void append(StringBuilder sb, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			Object value = entry.getValue();
			sb.append('<').append(key).append('>');
			if (value instanceof Map) {
				append(sb, (Map<?, ?>) value);
			} else if (value != null) {
				escape(sb, String.valueOf(value));
			}
			sb.append("</").append(key).append('>');
		}
	}

	private static void escape(StringBuilder sb, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '\'': sb.append("&apos;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
	}
}
