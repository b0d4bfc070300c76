/*
 * Draws three stroked lines that morph between a burger and an arrow as fraction runs from 0 to 1.
 * The whole drawing is rotated by 180 × fraction around the bounds' centre. setIconState jumps
 * straight to a state. animateIconState animates fraction from its current value over 300 ms and
 * calls invalidateSelf on each frame, so the callback view redraws.
 */
package com.belmetec.android.view.menu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 菜单图标：三条横线（BURGER）和返回箭头（ARROW）之间可以带转动动画地变换
 */
public class MaterialMenuDrawable extends Drawable {

	/**
	 * 图标状态
	 */
	public enum IconState {
		BURGER, ARROW
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int size;
	/** 0 为三条线，1 为箭头 */
	private float fraction;
	private ValueAnimator animator;

	MaterialMenuDrawable(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		// The intrinsic size is 24dp, truncated to whole pixels.
		size = (int) (24 * density);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	void setIconState(IconState state) {
		if (animator != null) {
			// Cancelling first stops a running animation from overwriting the jump on its next
			// frame.
			animator.cancel();
		}
		fraction = state == IconState.ARROW ? 1f : 0f;
		invalidateSelf();
	}

	void animateIconState(IconState state) {
		if (animator != null) {
			animator.cancel();
		}
		// Starting from the current fraction lets a reversal in mid-animation continue smoothly,
		// without snapping back.
		animator = ValueAnimator.ofFloat(fraction, state == IconState.ARROW ? 1f : 0f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
		animator.start();
	}

	private float lerp(float from, float to) {
		// Blends from and to by fraction in dp, then scales to pixels. For example, fraction 0.5
		// from −9 to 0 gives −4.5dp, which is −9px at density 2.
		return (from + (to - from) * fraction) * density;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save();
		// With the origin at the centre, the coordinates are symmetric and the rotation pivots
		// about the centre.
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		// 箭头先按朝右画，整体转 180 度后朝左
		canvas.rotate(180 * fraction);
		// 上线：(-9,-6)-(9,-6) 变为 (0,-8)-(8,0)
		canvas.drawLine(lerp(-9, 0), lerp(-6, -8), lerp(9, 8), lerp(-6, 0), paint);
		// 中线：(-9,0)-(9,0) 变为 (-8,0)-(8,0)
		canvas.drawLine(lerp(-9, -8), 0, lerp(9, 8), 0, paint);
		// 下线：(-9,6)-(9,6) 变为 (0,8)-(8,0)
		canvas.drawLine(lerp(-9, 0), lerp(6, 8), lerp(9, 8), lerp(6, 0), paint);
		// Restoring undoes the translate and rotate, so the canvas is left as the caller gave it.
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because only anti-aliased strokes are painted over the background.
		return PixelFormat.TRANSLUCENT;
	}
}
