package com.belmetec.android.util;

/**
 * 字符串工具（与 android.text.TextUtils 同名，二者并用时写全名）
 */
public class TextUtils {

	/**
	 * Returns the text between start and end.
	 * from 0 searches forwards: the first start, then the first end after it. An empty start
	 * means the beginning and an empty end the rest of the text.
	 * from 1 searches backwards with the markers given in reverse order: the last start, then the
	 * last end before it, e.g. getcut(s, "</text>", "<text>", 1) is the content of the last
	 * &lt;text&gt; element.
	 * A marker that is not found gives "".
	 */
	public static String getcut(String src, String start, String end, int from) {
		if (from == 1) {
			int e = start.length() == 0 ? src.length() : src.lastIndexOf(start);
			if (e == -1) {
				return "";
			}
			int s = end.length() == 0 ? 0 : src.lastIndexOf(end, e - 1);
			if (s == -1) {
				return "";
			}
			return src.substring(s + end.length(), e);
		}
		int s = src.indexOf(start);
		if (s == -1) {
			return "";
		}
		s += start.length();
		int e = end.length() == 0 ? src.length() : src.indexOf(end, s);
		if (e == -1) {
			return "";
		}
		return src.substring(s, e);
	}

	/**
	 * 隐藏中间部分：保留前 3 位和后 4 位，例如 138****5678。7 位以内原样返回。
	 */
	public static String hideStr(String str) {
		if (str == null || str.length() <= 7) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, 3));
		for (int i = 3; i < str.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - 4)).toString();
	}
}
