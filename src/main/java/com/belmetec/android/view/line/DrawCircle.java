/*
 * Draws a 5 dp dot in the title colour, centred on the given point, and fades it in like the other
 * pieces.
 */
package com.belmetec.android.view.line;

import android.graphics.Canvas;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;

public class DrawCircle extends DrawCanvas {

	private float mRadius;
	
	public DrawCircle(View view) {
		super(view);
		mPaint.setColor(view.getResources().getColor(R.color.title_color));
		// The radius is converted to pixels once, at construction.
		mRadius = SysUtil.dipToPixel(view.getContext(), 5);
	}
	
	@Override
	public void drawCanvas(Canvas canvas, float centerX, float centerY) {
		super.drawCanvas(canvas, centerX, centerY);
		canvas.drawCircle(centerX, centerY, mRadius, mPaint);
	}

	public float getRadius() {
		return mRadius;
	}
	
}
