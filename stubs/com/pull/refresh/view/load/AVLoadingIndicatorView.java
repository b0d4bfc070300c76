/*
 * Stand-in for com.pull.refresh.view.load.AVLoadingIndicatorView, the loading indicator shipped
 * inside the renamed pull-to-refresh library: a plain view that draws three dots pulsing in turn
 * while it is shown (Order12306CreateActivity only shows and hides it).
 */
package com.pull.refresh.view.load;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF999999);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (16 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 3f;
		float maxRadius = Math.min(cell, getHeight()) / 2f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// 每个点 750ms 一次缩放，依次错开 120ms
			float phase = ((now + i * 120) % 750) / 750f;
			float scale = 0.4f + 0.6f * Math.abs(1 - 2 * phase);
			canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, maxRadius * scale, paint);
		}
		if (isShown()) {
			postInvalidateDelayed(30);
		}
	}
}
