/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError): why a session of the
 * speech service failed.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	SpeechError(int errorCode, String description) {
		super(description + "(错误码:" + errorCode + ")");
	}
}
