/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.TextUnderstanderListener): the answer to
 * one TextUnderstander request.
 */
package com.iflytek.cloud;

public interface TextUnderstanderListener {

	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
