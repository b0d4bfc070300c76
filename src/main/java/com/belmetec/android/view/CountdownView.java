/*
 * Countdown text view driven by one self-reposting runnable. start records an end time on the
 * elapsed-realtime clock and runs tick, which recomputes the remaining time, re-lays out, redraws
 * and reposts itself. At zero it stops and calls the end listener. The running flag is shared by
 * start, stop and the attach callbacks: detaching only removes the pending tick, and reattaching
 * resumes it while still running. The text is rebuilt from remainTime on every measure and draw.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时：画出剩余的 天/时/分/秒/毫秒（showTimeUnits 选择显示哪些），到 0 时回调 onEnd
 */
public class CountdownView extends View {

	/**
	 * 倒计时结束
	 */
	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCountdownEndListener endListener;
	private boolean showDay;
	private boolean showHour = true;
	private boolean showMinute = true;
	private boolean showSecond = true;
	private boolean showMillisecond;
	private long endTime;
	private long remainTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			// Each tick reads the remaining time from the clock instead of subtracting, so late
			// ticks do not drift; requestLayout is needed because the text width can change.
			remainTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
			requestLayout();
			invalidate();
			if (remainTime == 0) {
				running = false;
				if (endListener != null) {
					endListener.onEnd(CountdownView.this);
				}
				return;
			}
			// 显示毫秒时每 10ms 刷新，否则在下一个整秒刷新
			long rest = remainTime % 1000;
			// The delay lands on the next whole second; e.g. with 5300 ms left it waits 300 ms, so
			// the next tick sees 5000 and then waits a full 1000.
			postDelayed(this, showMillisecond ? 10 : (rest == 0 ? 1000 : rest));
		}
	};

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		endListener = listener;
	}

	/**
	 * 显示哪些时间单位
	 */
	public void showTimeUnits(boolean day, boolean hour, boolean minute, boolean second, boolean millisecond) {
		showDay = day;
		showHour = hour;
		showMinute = minute;
		showSecond = second;
		showMillisecond = millisecond;
		requestLayout();
		invalidate();
	}

	/**
	 * 开始倒计时
	 *
	 * @param millis 剩余毫秒数
	 */
	public void start(long millis) {
		removeCallbacks(tick);
		endTime = SystemClock.elapsedRealtime() + millis;
		running = true;
		// Runs the first tick at once, so the full time shows immediately and a millis of 0 or
		// less ends right away.
		tick.run();
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	private String getText() {
		long time = remainTime;
		long day = time / 86400000L;
		long hour = time / 3600000L;
		long minute = time / 60000L;
		long second = time / 1000L;
		StringBuilder sb = new StringBuilder();
		// Each shown unit reduces the next smaller one, so a hidden larger unit rolls into the
		// next shown one; e.g. 90061000 ms with days hidden shows 25时01分01秒.
		if (showDay) {
			sb.append(day).append("天");
			hour %= 24;
		}
		if (showHour) {
			sb.append(twoDigits(hour)).append("时");
			minute %= 60;
		}
		if (showMinute) {
			sb.append(twoDigits(minute)).append("分");
			second %= 60;
		}
		if (showSecond) {
			sb.append(twoDigits(second)).append("秒");
		}
		if (showMillisecond) {
			// Appends hundredths of a second as two digits, with no unit label.
			sb.append(twoDigits(time % 1000 / 10));
		}
		return sb.toString();
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int width = (int) Math.ceil(paint.measureText(getText())) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
				- (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(getText(), getPaddingLeft(), y, paint);
	}
}
