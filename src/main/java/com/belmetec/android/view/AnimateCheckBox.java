/*
 * Round check box whose state is the checked flag plus a drawing fraction. setChecked animates the
 * fraction from its current value to 0 or 1 over 250 ms, or jumps there when the view is not
 * shown. Each update redraws, and onDraw grows a filled circle and a two-stroke tick in proportion
 * to the fraction. All shapes share one paint, so the style, colour and alpha are reset before
 * each shape.
 */
package com.belmetec.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belmetec.android.R;

/**
 * 圆形勾选框：选中时圆填满主题色并画出白色的勾（带动画），未选中时是灰色圆圈。
 * 点击不会自己切换，由调用方 setChecked；不可用时变淡。
 */
public class AnimateCheckBox extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int checkedColor;
	private boolean checked;
	/** 0 未选中，1 选中，中间是动画 */
	private float fraction;
	private ValueAnimator animator;

	public AnimateCheckBox(Context context) {
		this(context, null);
	}

	public AnimateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkedColor = ContextCompat.getColor(context, R.color.title_color);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		// Cancelling first lets a reversal start from the current fraction, so a quick uncheck
		// during the check animation shrinks back from where it is.
		if (animator != null) {
			animator.cancel();
		}
		if (!isShown()) {
			fraction = checked ? 1f : 0f;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 22 dp on each side; resolveSize lets an exact or smaller size from the parent
		// win.
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// One dp comes off the radius so the 1.5 dp outline, which straddles the radius, stays
		// inside the view.
		float radius = size / 2f - density;
		int alpha = isEnabled() ? 255 : 110;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f * density);
		paint.setColor(0xFFCCCCCC);
		// setColor replaces the alpha with the colour's own, so alpha is set after each setColor;
		// a disabled box draws at 110 of 255.
		paint.setAlpha(alpha);
		canvas.drawCircle(cx, cy, radius, paint);

		if (fraction > 0) {
			// 选中的底色从中心长满
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(checkedColor);
			paint.setAlpha(alpha);
			canvas.drawCircle(cx, cy, radius * fraction, paint);

			// 勾：两段折线，按比例画出
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(0xFFFFFFFF);
			paint.setAlpha(alpha);
			float x1 = cx - radius * 0.45f, y1 = cy;
			float x2 = cx - radius * 0.1f, y2 = cy + radius * 0.35f;
			float x3 = cx + radius * 0.5f, y3 = cy - radius * 0.35f;
			path.reset();
			path.moveTo(x1, y1);
			// The first half of the fraction draws the short stroke and the second half the long
			// one; e.g. fraction 0.75 gives t = 0.5, the whole first stroke and half of the
			// second.
			if (fraction < 0.5f) {
				float t = fraction * 2;
				path.lineTo(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
			} else {
				float t = (fraction - 0.5f) * 2;
				path.lineTo(x2, y2);
				path.lineTo(x2 + (x3 - x2) * t, y2 + (y3 - y2) * t);
			}
			canvas.drawPath(path, paint);
		}
	}
}
