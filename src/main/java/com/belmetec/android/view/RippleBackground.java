/*
 * Draws RIPPLE_COUNT concentric circles behind the layout's children while a repeating animator
 * runs. The animator moves progress from 0 to 1 every DURATION ms and invalidates on each step.
 * onDraw turns progress into each circle's radius and fading alpha. Stopping drops the animator,
 * after which nothing is drawn.
 */
package com.belmetec.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.belmetec.android.R;

/**
 * 水波纹背景：动画运行时，从中心向外扩散几圈逐渐变淡的圆，子控件画在上面
 */
public class RippleBackground extends RelativeLayout {

	private static final int RIPPLE_COUNT = 3;
	private static final long DURATION = 3000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float progress;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; without this the circles would never appear.
		setWillNotDraw(false);
		paint.setColor(ContextCompat.getColor(context, R.color.title_color));
	}

	public void startRippleAnimation() {
		// A call while already running is ignored, so only one animator drives progress.
		if (isRippleAnimationRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			// Clearing the field makes isRippleAnimationRunning false; the invalidate below erases
			// the circles.
			animator = null;
		}
		invalidate();
	}

	public boolean isRippleAnimationRunning() {
		return animator != null && animator.isRunning();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isRippleAnimationRunning()) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			// 几圈错开相位，依次扩散
			float fraction = (progress + (float) i / RIPPLE_COUNT) % 1f;
			paint.setAlpha((int) (255 * (1 - fraction) * 0.6f));
			canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
		}
	}
}
