package com.work.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡信息
 */
public class PhoneInfo {

	/**
	 * The SIM's IMSI, or null without a SIM. Needs READ_PHONE_STATE; without it the system
	 * throws SecurityException.
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
}
