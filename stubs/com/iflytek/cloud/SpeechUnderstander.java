/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUnderstander): listens and
 * understands. Here it "hears" the words handed to hear(String) (by a test or the start); a
 * listening session takes the words handed before or during it. With words it reports the
 * beginning of speech, then after the end-of-speech pause (vad_eos) the end of speech and the
 * understanding result (see Understanding). With no words within vad_bos ms it reports an error.
 * All callbacks arrive on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {

	/** 轮询是否听到话的间隔 */
	private static final int POLL = 100;

	private static String heard;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<String, String> params = new HashMap<>();

	private Context context;

	private boolean understanding;

	/** 交给语音服务“听到”的话，由下一次（或正在进行的）识别取走 */
	public static void hear(String words) {
		heard = words;
	}

	public static SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
		final SpeechUnderstander understander = new SpeechUnderstander();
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

	public int startUnderstanding(final SpeechUnderstanderListener listener) {
		understanding = true;
		final long deadline = SystemClock.uptimeMillis() + intParam("vad_bos", 5000);
		handler.post(new Runnable() {
			@Override
			public void run() {
				final String words = heard;
				if (words != null && words.length() > 0) {
					heard = null;
					listener.onBeginOfSpeech();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							understanding = false;
							listener.onEndOfSpeech();
							listener.onResult(new UnderstanderResult(Understanding.understand(context, words)));
						}
					}, intParam("vad_eos", 1800));
				} else if (SystemClock.uptimeMillis() < deadline) {
					handler.postDelayed(this, POLL);
				} else {
					understanding = false;
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
				}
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

	private int intParam(String key, int defaultValue) {
		String value = params.get(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}
}
