/*
 * Matches the whole string: "13800000000" passes, while "12800000000" and null fail.
 */
package com.work.util;

import java.util.regex.Pattern;

/**
 * 手机号校验：11 位，1 开头，第二位 3-9
 */
public class MobileValidator {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
