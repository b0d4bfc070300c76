/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.TextUnderstander): understands a text
 * given to it, answering the same understanding result as SpeechUnderstander (see
 * Understanding) on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters are stored but never read, and onError never fires here, unlike the iFlytek SDK,
 * whose requests use its parameters and can fail.
 */
public class TextUnderstander {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<String, String> params = new HashMap<>();

	private Context context;

	private boolean understanding;

	public static TextUnderstander createTextUnderstander(Context context, final InitListener listener) {
		final TextUnderstander understander = new TextUnderstander();
		understander.context = context;
		understander.handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechUtility.isCreated() ? 0 : 21001);
			}
		});
		return understander;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int understandText(final String text, final TextUnderstanderListener listener) {
		understanding = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				understanding = false;
				listener.onResult(new UnderstanderResult(Understanding.understand(context, text)));
			}
		});
		return 0;
	}

	public boolean isUnderstanding() {
		return understanding;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		understanding = false;
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
