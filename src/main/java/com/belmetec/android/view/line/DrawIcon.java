/*
 * Draws a bitmap icon with its top-left corner at the given point, fading it in like the other
 * pieces. Constructors decode a resource and may scale it. setImageMap swaps in a new 15 dp square
 * icon and restarts the fade.
 */
package com.belmetec.android.view.line;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.belmetec.android.util.SysUtil;

public class DrawIcon extends DrawCanvas {

	private Bitmap mIconMap;

	public DrawIcon(View view) {
		super(view);
	}
	
	public DrawIcon(View view, int resId) {
		this(view);
		mIconMap = BitmapFactory.decodeResource(view.getResources(), resId);
	}

	public DrawIcon(View view, int resId, float scale) {
		this(view, resId);
		mIconMap = onScaleImage(mIconMap, scale);
	}

	@Override
	public void drawCanvas(Canvas canvas, float centerX, float centerY) {
		super.drawCanvas(canvas, centerX, centerY);
		// The point is used as the top-left corner, not the centre.
		canvas.drawBitmap(mIconMap, centerX, centerY, mPaint);
	}

	@Override
	public float getWidth() {
		return mIconMap.getWidth();
	}

	@Override
	public float getHeight() {
		return mIconMap.getHeight();
	}

	public void setImageMap(int resId) {
		// Resetting alpha makes the new icon fade in from transparent.
		mPaintAlpha = 0;
		float wh = SysUtil.dipToPixel(context, 15);
		mIconMap = onScaleImage(BitmapFactory.decodeResource(
				context.getResources(), resId), wh, wh);
	}
}
