/*
 * Single-line text view that treats the size set by the caller as a maximum. Whenever the text,
 * width or size changes, it shrinks the real size in 1-pixel steps until the text fits or the 8sp
 * minimum is reached.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时自动缩小字号（最小 8sp），放得下时用设置的字号
 */
public class AutofitTextView extends TextView {

	private float maxTextSize;
	private final float minTextSize;
	private final TextPaint measurePaint = new TextPaint();

	public AutofitTextView(Context context) {
		this(context, null);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		minTextSize = 8 * getResources().getDisplayMetrics().scaledDensity;
		maxTextSize = getTextSize();
		setSingleLine(true);
	}

	@Override
	public void setTextSize(int unit, float size) {
		// Stores the requested size in pixels as the new maximum before applying it, because
		// refitText always starts from this maximum.
		maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		super.setTextSize(unit, size);
		refitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText();
	}

	private void refitText() {
		int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0 || maxTextSize <= 0) {
			return;
		}
		String text = getText().toString();
		measurePaint.set(getPaint());
		float size = maxTextSize;
		measurePaint.setTextSize(size);
		while (size > minTextSize && measurePaint.measureText(text) > available) {
			size -= 1;
			measurePaint.setTextSize(size);
		}
		if (size != getTextSize()) {
			// Goes to super so the fitted size is not taken as a new maximum; the check avoids a
			// needless re-layout when the size is unchanged.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
