/*
 * Draws a city name as bold text whose size grows by one sp per frame up to a maximum, while the
 * base class fades it in. With auto-line on, a four-character name is split into two two-character
 * lines, the second drawn one text-height lower. Width and height are measured from the current
 * text and paint size, so they grow along with the text.
 */
package com.belmetec.android.view.line;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;

public class DrawCity extends DrawCanvas {

	private String mCity = "北京";
	private int mSize = 0;
	private int maxSize = 18;
	private int maxCitySize = 4;
	private boolean isAutoLine;

	public DrawCity(View view) {
		super(view);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mPaint.setColor(view.getResources().getColor(R.color.color_555555));
		mPaint.setTextSize(SysUtil.spTopx(context, mSize));
	}

	@Override
	public void drawCanvas(Canvas canvas, float centerX, float centerY) {
		super.drawCanvas(canvas, centerX, centerY);

		// Size starts at 0 sp, so the default maximum of 18 is reached after 18 draws.
		if (mSize < maxSize)
			mSize++;

		mPaint.setTextSize(SysUtil.spTopx(context, mSize));

		if (isAutoLine) {
			String line1 = mCity.substring(0, 2);
			String line2 = mCity.substring(2, 4);
			canvas.drawText(line1, centerX, centerY, mPaint);
			// getHeight measures the whole name at the current size, which sets the gap between
			// the two lines.
			canvas.drawText(line2, centerX, centerY + getHeight(), mPaint);
		} else
			canvas.drawText(mCity, centerX, centerY, mPaint);

	}

	public void setCity(String mCity) {
		// A name that is not exactly four characters turns splitting off, because the substrings
		// above take indices 0 to 4.
		if (mCity.length() != maxCitySize)
			isAutoLine = false;

		this.mCity = mCity;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public float getWidth() {
		Rect mRect = new Rect();
		mPaint.getTextBounds(mCity, 0, mCity.length(), mRect);
		return mRect.width();
	}

	@Override
	public float getHeight() {
		Rect mRect = new Rect();
		mPaint.getTextBounds(mCity, 0, mCity.length(), mRect);
		return mRect.height();
	}

	public void setAutoLine(boolean isAutoLine) {
		this.isAutoLine = isAutoLine;
	}

	public boolean isAutoLine() {
		return isAutoLine;
	}

	public String getCity() {
		return mCity;
	}

}
