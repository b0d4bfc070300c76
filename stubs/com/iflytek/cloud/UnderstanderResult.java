/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.UnderstanderResult): the understanding
 * result the speech service returns, as text (XML here).
 */
package com.iflytek.cloud;

public class UnderstanderResult {

	private final String result;

	UnderstanderResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
