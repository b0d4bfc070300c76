/*
 * Base for drawable pieces tied to a host view: each holds a paint and fades in by raising its
 * alpha on every drawCanvas call. Subclasses call super.drawCanvas first, so the alpha step
 * applies before they paint. Callers can poll isDrawOver and restart the fade with onRest. Scaling
 * helpers build new bitmaps through a matrix.
 */
package com.belmetec.android.view.line;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public abstract class DrawCanvas {

	protected Paint mPaint = new Paint();
	protected int mPaintAlpha = 0;
	protected Context context;
	protected View mView;
	private int maxAlpha = 255;

	public DrawCanvas(View mView) {
		this.mView = mView;
		this.context = mView.getContext();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(mPaintAlpha);
	}

	public float getPaintSize() {
		return mPaint.getTextSize();
	}

	public float getWidth() {
		return mView.getWidth();
	}

	public float getHeight() {
		return mView.getHeight();
	}

	public void drawCanvas(Canvas canvas, float centerX, float centerY) {
		// Adds 7 per frame, capped at 255, so a full fade from 0 takes 37 calls.
		mPaintAlpha += 7;
		if (mPaintAlpha > maxAlpha) {
			mPaintAlpha = maxAlpha;
		}
		mPaint.setAlpha(mPaintAlpha);
	}

	public boolean isDrawOver() {
		return mPaintAlpha >= maxAlpha;
	}

	public void onRest() {
		// The paint keeps its old alpha until the next drawCanvas, which sets it to 7.
		mPaintAlpha = 0;
	}

	public Bitmap onScaleImage(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap tempMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return tempMap;
	}

	// 按指定宽高缩放图片
	public Bitmap onScaleImage(Bitmap bitmap, float width, float height) {
		// Each axis gets its own ratio, so the aspect ratio is not kept.
		float scaleX = width / bitmap.getWidth();
		float scaleY = height / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap tempMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return tempMap;
	}

	public Resources getResources() {
		return context.getResources();
	}

}
