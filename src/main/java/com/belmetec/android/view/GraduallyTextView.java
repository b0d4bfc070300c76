/*
 * An uneditable text field that draws its text one character at a time, with the current character
 * fading in. A repeating animator drives it by sweeping a progress value from 0 to 100. init turns
 * off editing, focus and the background, and wires the animator's updates to store progress and
 * invalidate. onDraw turns progress into a count of whole characters plus a fraction for the next
 * one. onVisibilityChanged pauses and resumes the animator while running is set.
 */
package com.belmetec.android.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;

/**
 * 可以逐渐显示文字。
 * View需要支持属性动画
 * 
 */
public class GraduallyTextView extends EditText {

	private Paint textPaint;
	private CharSequence text;
	private int textLength;
	// 百分之
	private float progress;
	/**
	 * The share of the 0–100 progress range given to each character; onDraw divides progress by
	 * it.
	 */
	private float segmentSize;
	private int baseline = 0;
	private float startX;
	private boolean textReady = true;
	private ValueAnimator animator;
	private int duration = 2 * 1000;
	private boolean running;

	public GraduallyTextView(Context context) {
		super(context);
		init();
	}

	public GraduallyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraduallyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		setBackground(null);
		setCursorVisible(false);
		setFocusable(false);
		setEnabled(false);
		setFocusableInTouchMode(false);

		// The duration field is read only here, when init builds the animator.
		animator = ValueAnimator.ofFloat(0f, 100).setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();

			}
		});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!textReady) {
			textPaint.setAlpha(0xFF);
			// Example: with segmentSize 20 and progress 50, the first two characters are drawn
			// opaque. The character at index 2 then gets alpha 0xFF * 10 / 20, about 127, and is
			// placed after the measured width of the first two characters.
			if (progress / segmentSize >= 1) {
				canvas.drawText(String.valueOf(text), 0, (int) (progress / segmentSize), startX, baseline,
						textPaint);
			}
			textPaint.setAlpha((int) (0xFF * (progress % segmentSize / segmentSize)));
			int curIndex = (int) ((progress / segmentSize));
			if (curIndex < textLength) {
				canvas.drawText(String.valueOf(text.charAt(curIndex)), 0, 1,
						startX + getPaint().measureText(text.subSequence(0, curIndex).toString()), baseline,
						textPaint);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (running) {
			if (visibility == View.VISIBLE) {
				animator.resume();
			} else {
				animator.pause();
			}
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
