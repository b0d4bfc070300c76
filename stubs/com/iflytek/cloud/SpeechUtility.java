/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): signs the app in to the
 * speech service with its app id. Understanders made before this report an init failure.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	static boolean isCreated() {
		return utility != null;
	}
}
