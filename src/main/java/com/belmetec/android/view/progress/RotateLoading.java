/*
 * Draws a spinner of two arcs facing each other on a centered circle. Once start() sets the flag,
 * each onDraw paints one frame, advances the angle and arc length, and posts the next redraw 16 ms
 * later, so the animation drives itself.
 */
package com.belmetec.android.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belmetec.android.R;

/**
 * 加载中：两段相对的圆弧绕中心转动，弧长在转动中伸缩
 */
public class RotateLoading extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean started;
	private float angle;
	private float arc = 10;
	private boolean growing = true;

	public RotateLoading(Context context) {
		this(context, null);
	}

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(ContextCompat.getColor(context, R.color.title_color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 开始转动
	 */
	public void start() {
		started = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default side is 40 dp; resolveSize lets an exact or at-most parent spec override it.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!started) {
			return;
		}
		float stroke = paint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// Inset by the stroke width on each side so the round stroke is not clipped at the view
		// edge.
		float left = (getWidth() - size) / 2 + stroke;
		float top = (getHeight() - size) / 2 + stroke;
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		canvas.drawArc(oval, angle, arc, false, paint);
		canvas.drawArc(oval, angle + 180, arc, false, paint);

		angle = (angle + 10) % 360;
		arc += growing ? 4 : -4;
		// The arc bounces between 10 and 162 degrees: growing by 4 from 10 it passes 158, reaches
		// 162, and then shrinks back to 10.
		if (arc >= 160) {
			growing = false;
		} else if (arc <= 10) {
			growing = true;
		}
		postInvalidateDelayed(16);
	}
}
