/*
 * Button that swaps its label and draws a bottom bar according to progress. setProgress picks the
 * text and requests a redraw. onDraw paints a full-width bar at 100 or above; otherwise it paints
 * a sliding segment placed by the uptime clock and reposts a redraw every 16 ms while loading.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度的按钮：进度 0 显示原来的文字；1~99 显示加载文字，底部有一段来回移动的进度条；
 * 100 显示完成文字，底部进度条画满。
 */
public class ActionProcessButton extends Button {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	private CharSequence normalText;
	private String loadingText;
	private String completeText;

	public ActionProcessButton(Context context) {
		this(context, null);
	}

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x99FFFFFF);
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	public void setCompleteText(String completeText) {
		this.completeText = completeText;
	}

	public void setProgress(int progress) {
		// Only the step out of 0 captures the label, so moving between loading values keeps the
		// original text for the later reset.
		if (this.progress == 0 && progress > 0) {
			// 记住开始加载前的文字，回到 0 时还原
			normalText = getText();
		}
		this.progress = progress;
		if (progress <= 0) {
			if (normalText != null) {
				setText(normalText);
			}
		} else if (progress < 100) {
			if (loadingText != null) {
				setText(loadingText);
			}
		} else if (completeText != null) {
			setText(completeText);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress <= 0) {
			return;
		}
		float barHeight = 4 * getResources().getDisplayMetrics().density;
		float top = getHeight() - barHeight;
		int width = getWidth();
		if (progress >= 100) {
			canvas.drawRect(0, top, width, getHeight(), paint);
			return;
		}
		// 一段占 1/3 宽的进度条，1.2 秒从左走到右
		float segment = width / 3f;
		float phase = (SystemClock.uptimeMillis() % 1200) / 1200f;
		// The segment starts fully off the left edge and ends fully off the right; e.g. width 300
		// gives segment 100, and at phase 0.5 left is -100 + 400 * 0.5 = 100.
		float left = -segment + (width + segment) * phase;
		canvas.drawRect(left, top, left + segment, getHeight(), paint);
		postInvalidateDelayed(16);
	}
}
