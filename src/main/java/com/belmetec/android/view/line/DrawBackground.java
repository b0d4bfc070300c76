/*
 * Draws a background image around a given point, fading it in through the base class and turning
 * it a quarter turn every ten frames. On the first draw it decodes the resource, scales it to fit
 * the view and builds four copies at 0, 90, 180 and 270 degrees. Later draws only pick one of
 * these by index. The view's size must be known by that first draw, because the scale comes from
 * it.
 */
package com.belmetec.android.view.line;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;

public class DrawBackground extends DrawCanvas {

	private Bitmap mBackground;
	/**
	 * Holds the four rotated copies, indexed by position.
	 */
	private Bitmap[] mBitmaps = new Bitmap[4];
	private int position = 0;
	private int mSleepChange = 0;
	private boolean isDrawPosition = true;


	public DrawBackground(View view) {
		super(view);
	}

	@Override
	public void drawCanvas(Canvas canvas, float centerX, float centerY) {
		super.drawCanvas(canvas, centerX, centerY);
		if (mBackground == null) {

			Bitmap resMap = createBigImage(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.canvas_background));
			mBitmaps[0] = resMap;
			mBitmaps[1] = roteMap(resMap, 90);
			mBitmaps[2] = roteMap(resMap, 180);
			mBitmaps[3] = roteMap(resMap, 270);

			mBackground = mBitmaps[0];
		}

		// Subtracting half the first bitmap's size centres the image on the point, and the extra
		// 10 pixels shift it left.
		float mBackgroundX = centerX - mBackground.getWidth() / 2 - 10;
		float mBackgroundY = centerY - mBackground.getHeight() / 2;

		canvas.drawBitmap(mBitmaps[position], mBackgroundX, mBackgroundY,
				mPaint);

		// With rotation off, the index resets, so the image stays unrotated until rotation is
		// turned back on.
		if (!isDrawPosition) {
			position = 0;
			return;
		}
		mSleepChange++;

		// Advances one quarter turn every 10 draws and wraps from 3 back to 0.
		if (mSleepChange == 10) {
			position++;
			if (position == mBitmaps.length) {
				position = 0;
			}
			mSleepChange = 0;
		}

	}

	private Bitmap createBigImage(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		int wh = SysUtil.dipToPixel(context, 40);
		// Example: a 500x400 view with no padding, a 100 px margin and a 200x200 bitmap gives 2
		// and 1.5. The smaller value, 1.5, is used on both axes, so the image keeps its shape and
		// fits the view.
		float scaleX = ((float) (mView.getWidth() - mView.getPaddingLeft() * 2) - wh)
				/ bitmapWidth;
		float scaleY = ((float) (mView.getHeight() - mView.getPaddingTop() * 2) - wh)
				/ bitmapHeight;

		if (scaleX > scaleY)
			matrix.postScale(scaleY, scaleY);
		else
			matrix.postScale(scaleX, scaleX);

		Bitmap tempMap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		return tempMap;
	}

	private Bitmap roteMap(Bitmap bitmap, int mDegrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(mDegrees);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Bitmap tempMap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		return tempMap;
	}
	
	public void setDrawPosition(boolean isDrawPosition) {
		this.isDrawPosition = isDrawPosition;
	}
}
