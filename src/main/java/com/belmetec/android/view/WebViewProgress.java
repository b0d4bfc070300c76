/*
 * A WebView with JavaScript on that opens pages inside itself and draws a thin bar across its top
 * while loading. The chrome client stores each progress value and invalidates. onDraw paints a 3dp
 * bar, progress percent of the width long, and draws nothing once progress is 100.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmetec.android.R;

/**
 * 顶部带加载进度条的 WebView，页面在本控件里打开，加载完进度条消失
 */
public class WebViewProgress extends WebView {

	private final Paint paint = new Paint();
	/**
	 * Starts at 100 so no bar is drawn before the first load.
	 */
	private int progress = 100;

	public WebViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(ContextCompat.getColor(context, R.color.title_color));
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress = newProgress;
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 100) {
			float height = 3 * getResources().getDisplayMetrics().density;
			// The canvas moves with the scrolled content, so the scroll offsets keep the bar at
			// the visible top.
			float left = getScrollX();
			float top = getScrollY();
			// Example: width 1000 at progress 40 draws a bar 400px long.
			canvas.drawRect(left, top, left + getWidth() * progress / 100f, top + height, paint);
		}
	}
}
