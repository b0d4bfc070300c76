/*
 * TextView that fades its characters in by rebuilding the text with one color span per character.
 * show() gives each character a random start delay below 0.5 and runs a 2.5 s animator from 0 to
 * 1. applyFraction turns that progress into each character's alpha.
 */
package com.belmetec.android.view.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * 文字逐字浮现的 TextView：show() 时每个字从透明到不透明，各自的起始时间随机错开
 */
public class SecretTextView extends TextView {

	private static final long DURATION = 2500;

	private final Random random = new Random();
	/** 每个字开始浮现的时间点（0~1） */
	private float[] delays = new float[0];
	private ValueAnimator animator;

	public SecretTextView(Context context) {
		this(context, null);
	}

	public SecretTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 直接设为显示或隐藏（不带动画）
	 */
	public void setIsVisible(boolean isVisible) {
		applyFraction(isVisible ? 1f : 0f);
	}

	/**
	 * 从隐藏开始逐字浮现
	 */
	public void show() {
		CharSequence text = getText();
		// Delays are sized to the current text; any characters beyond that length fade as if their
		// delay were 0.
		delays = new float[text.length()];
		for (int i = 0; i < delays.length; i++) {
			delays[i] = random.nextFloat() * 0.5f;
		}
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyFraction((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/**
	 * 按动画进度给每个字设置透明度
	 */
	private void applyFraction(float fraction) {
		String text = getText().toString();
		int color = getCurrentTextColor();
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < text.length(); i++) {
			float delay = i < delays.length ? delays[i] : 0f;
			// Each character fades over half the progress span after its delay. For example, delay
			// 0.2 at progress 0.45 gives alpha 0.5. Since every delay is below 0.5, progress 1 is
			// fully opaque and progress 0 is fully transparent.
			float alpha = Math.max(0f, Math.min(1f, (fraction - delay) / 0.5f));
			// Scales the base color's own alpha and keeps its RGB.
			int argb = ((int) (Color.alpha(color) * alpha) << 24) | (color & 0x00FFFFFF);
			spannable.setSpan(new ForegroundColorSpan(argb), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
	}
}
