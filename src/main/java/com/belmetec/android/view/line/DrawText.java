/*
 * Draws one line of text on a canvas with a paint of the given sp size and colour, defaulting to
 * 12 sp in the title colour. Empty text is drawn as a dash placeholder. Setting new text resets
 * the fade-in alpha, and isTextNull reports whether the text is missing or still fading in.
 */
package com.belmetec.android.view.line;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;

public class DrawText extends DrawCanvas {

	private String mText;
	
	public DrawText(View view){
		this(view, 12);
	}
	
	public DrawText(View view, float size){
		super(view);
		
		mPaint.setColor(view.getResources().getColor(R.color.title_color));
		mPaint.setTextSize(SysUtil.spTopx(view.getContext(), size));
	}
	
	public DrawText(View view, int color, float size){
		super(view);

		mPaint.setTextSize(SysUtil.spTopx(view.getContext(), size));
		mPaint.setColor(color);
	}
	
	@Override
	public void drawCanvas(Canvas canvas, float x, float y) {
		super.drawCanvas(canvas, x, y);

		// An empty or null text draws the "－－" placeholder.
		if(TextUtils.isEmpty(mText)){
			canvas.drawText("－－", x, y, mPaint);
		} else {
			canvas.drawText(mText, x, y, mPaint);
		}	
	}
	
	public void setText(String text) {
		this.mText = text;
		// A zero alpha restarts the fade-in, so isDrawOver stays false until it is redrawn.
		this.mPaintAlpha = 0;
	}
	
	public boolean isTextNull(){
		// DrawStroke uses this in its stop test, so the animation continues while text is empty or
		// still fading.
		return TextUtils.isEmpty(mText) || !isDrawOver();
	}

	@Override
	public float getWidth() {
		Rect mRect = new Rect();
		// Width and height are measured from mText's tight glyph bounds, not from the placeholder,
		// and change as the text changes.
		mPaint.getTextBounds(mText, 0, mText.length(), mRect);
		return mRect.width();
	}

	@Override
	public float getHeight() {
		Rect mRect = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), mRect);
		return mRect.height();
	}

}
