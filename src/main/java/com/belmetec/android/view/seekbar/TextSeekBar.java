/*
 * Single-thumb seek bar that enlarges the thumb to 20 dp and draws it through an overridden
 * drawThumb with optional centered text.
 */
package com.belmetec.android.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 单滑块的刻度条，滑块是实心圆，里面写着当前选项的文字。
 * 刻度数取布局里的 android:max（最大序号，刻度数 = max + 1），默认两个刻度。
 */
public class TextSeekBar extends BaseSeekBar {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private String circleText;
	private float circleTextSize;

	public TextSeekBar(Context context) {
		this(context, null);
	}

	public TextSeekBar(Context context, AttributeSet attrs) {
		// With no attributes, or no max attribute, max falls back to 1, which gives two ticks.
		super(context, attrs, (attrs == null ? 1 : attrs.getAttributeIntValue(ANDROID_NS, "max", 1)) + 1, false);
		// Set after super returns but before any measure, so onMeasure already uses the larger
		// radius.
		thumbRadius = 20 * density;
		circleTextSize = 13 * getResources().getDisplayMetrics().scaledDensity;
	}

	public void setCircleText(String text) {
		circleText = text;
		invalidate();
	}

	/**
	 * 滑块文字大小（sp）
	 */
	public void setCircleTextSize(int size) {
		circleTextSize = size * getResources().getDisplayMetrics().scaledDensity;
		invalidate();
	}

	@Override
	protected void drawThumb(Canvas canvas, float cx, float cy) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(activeColor);
		canvas.drawCircle(cx, cy, thumbRadius, paint);
		if (circleText != null) {
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(circleTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Centers the text vertically: with ascent -12 and descent 3, the baseline sits 4.5 px
			// below cy.
			canvas.drawText(circleText, cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
		}
	}
}
