/*
 * Header or footer strip for pull-to-refresh, showing an arrow or spinner, a hint line and an
 * optional last-updated line. setState stores one of the five state codes, picks the hint text by
 * the header flag, and invalidates the inner Indicator. The Indicator reads that same state field
 * when drawing. In REFRESHING it keeps posting redraws every 16 ms until the state changes.
 */
package com.belmetec.android.view.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部和上拉加载的底部：箭头（刷新时转圈）、提示文字和最后更新时间。
 */
class LoadingLayout extends LinearLayout {

	/**
	 * State codes that PullToRefreshBase sets and reads back through getState.
	 */
	static final int RESET = 0;
	static final int PULL = 1;
	static final int RELEASE = 2;
	static final int REFRESHING = 3;
	static final int NO_MORE_DATA = 4;

	private final boolean header;
	private final Indicator indicator;
	private final TextView hintText;
	private final TextView timeText;
	private int state = RESET;

	LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		indicator = new Indicator(context);
		int size = (int) (20 * density);
		LayoutParams params = new LayoutParams(size, size);
		params.rightMargin = (int) (10 * density);
		addView(indicator, params);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		hintText = new TextView(context);
		hintText.setTextSize(14);
		hintText.setTextColor(0xFF666666);
		timeText = new TextView(context);
		timeText.setTextSize(12);
		timeText.setTextColor(0xFF999999);
		timeText.setVisibility(GONE);
		texts.addView(hintText);
		texts.addView(timeText);
		addView(texts);
		// Puts the initial hint in place through the same path as later state changes.
		setState(RESET);
	}

	int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
		switch (state) {
			case RELEASE:
				hintText.setText(header ? "松开后刷新" : "松开后加载");
				break;
			case REFRESHING:
				hintText.setText(header ? "正在刷新..." : "正在加载...");
				break;
			case NO_MORE_DATA:
				hintText.setText("没有更多数据了");
				break;
			// RESET and PULL share the default pull hint.
			default:
				hintText.setText(header ? "下拉可以刷新" : "上拉可以加载更多");
				break;
		}
		// With no more data only the text shows. The invalidate is needed because the drawing
		// depends on the new state even when visibility does not change.
		indicator.setVisibility(state == NO_MORE_DATA ? GONE : VISIBLE);
		indicator.invalidate();
	}

	void setLastUpdatedLabel(CharSequence label) {
		timeText.setText("最后更新：" + label);
		// A null or empty label hides the time line.
		timeText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	/**
	 * 拉动时画箭头，刷新时画转动的圆弧
	 */
	private class Indicator extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private final RectF oval = new RectF();
		private float angle;

		Indicator(Context context) {
			super(context);
			paint.setColor(0xFF999999);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			float stroke = paint.getStrokeWidth();
			// Spins a 270-degree arc, turning 12 degrees per frame; once the state leaves
			// REFRESHING this branch stops posting frames.
			if (state == REFRESHING) {
				oval.set(stroke, stroke, w - stroke, h - stroke);
				canvas.drawArc(oval, angle, 270, false, paint);
				angle = (angle + 12) % 360;
				postInvalidateDelayed(16);
				return;
			}
			// 头部下拉时箭头朝下，松开可刷新时朝上；底部相反
			boolean down = header ? state != RELEASE : state == RELEASE;
			canvas.save();
			// The arrow path is built pointing down; rotating the canvas 180 degrees about the
			// center flips it up.
			if (!down) {
				canvas.rotate(180, w / 2, h / 2);
			}
			path.reset();
			// Shaft from top center to bottom center, then two strokes from the quarter points
			// meeting at the bottom tip.
			path.moveTo(w / 2, stroke);
			path.lineTo(w / 2, h - stroke);
			path.moveTo(w / 4, h / 2 + stroke);
			path.lineTo(w / 2, h - stroke);
			path.lineTo(w * 3 / 4, h / 2 + stroke);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
