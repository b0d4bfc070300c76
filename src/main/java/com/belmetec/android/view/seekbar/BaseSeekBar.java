/*
 * Base for tick seek bars. tickX spaces tickCount positions evenly along a line inset by the thumb
 * radius, and nearestTick maps an x back to the closest index. While dragging, the thumb follows
 * the finger; on release it snaps to a tick, and in range mode the two thumbs stay at least one
 * tick apart. The listener fires only if an index changed. Subclasses choose the tick count and
 * mode and may replace drawThumb.
 */
package com.belmetec.android.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmetec.android.R;

/**
 * 带刻度的滑动条：一条横线上均匀分布 tickCount 个刻度，滑块拖动后停在最近的刻度上。
 * 区间模式有左右两个滑块（左边的总在右边的左侧），否则只有一个滑块。
 */
public abstract class BaseSeekBar extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;
	protected final int activeColor;
	/**
	 * Not final, so a subclass can enlarge it in its constructor before measuring.
	 */
	protected float thumbRadius;
	private final boolean range;
	private final int tickCount;
	private int leftIndex;
	private int rightIndex;
	private RangeChangeListener listener;
	/** 正在拖动的滑块：0 无，1 左，2 右 */
	private int dragging;
	/**
	 * Finger x, clamped to the line; the dragged thumb is drawn here until release.
	 */
	private float dragX;

	protected BaseSeekBar(Context context, AttributeSet attrs, int tickCount, boolean range) {
		super(context, attrs);
		this.tickCount = tickCount;
		this.range = range;
		density = getResources().getDisplayMetrics().density;
		activeColor = ContextCompat.getColor(context, R.color.title_color);
		thumbRadius = 12 * density;
		// Range mode starts with the full span selected. In single mode rightIndex is unused and
		// getRightIndex returns leftIndex.
		rightIndex = range ? tickCount - 1 : 0;
	}

	public void setOnRangeBarChangeListener(RangeChangeListener listener) {
		this.listener = listener;
	}

	public int getLeftIndex() {
		return leftIndex;
	}

	public int getRightIndex() {
		return range ? rightIndex : leftIndex;
	}

	public int getTickCount() {
		return tickCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits the thumb diameter plus 8 dp and the vertical padding.
		int height = (int) (thumbRadius * 2 + 8 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float lineLeft() {
		return getPaddingLeft() + thumbRadius;
	}

	private float lineRight() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	protected float tickX(int index) {
		// For example, a line from 24 to 276 with 5 ticks gives steps of 63, so index 2 sits at
		// 150.
		return lineLeft() + (lineRight() - lineLeft()) * index / (tickCount - 1);
	}

	private int nearestTick(float x) {
		float step = (lineRight() - lineLeft()) / (tickCount - 1);
		// On that line, x = 190 gives (190 - 24) / 63 ≈ 2.63, which rounds to index 3. The clamp
		// keeps the result between 0 and tickCount - 1.
		int index = Math.round((x - lineLeft()) / step);
		return Math.max(0, Math.min(tickCount - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float leftX = dragging == 1 ? dragX : tickX(leftIndex);
		float rightX = range ? (dragging == 2 ? dragX : tickX(rightIndex)) : leftX;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2 * density);
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(lineLeft(), cy, lineRight(), cy, paint);
		for (int i = 0; i < tickCount; i++) {
			canvas.drawCircle(tickX(i), cy, 3 * density, paint);
		}
		if (range) {
			paint.setColor(activeColor);
			canvas.drawLine(leftX, cy, rightX, cy, paint);
			drawThumb(canvas, leftX, cy);
			drawThumb(canvas, rightX, cy);
		} else {
			drawThumb(canvas, leftX, cy);
		}
	}

	/**
	 * 画一个滑块：白底、主题色边
	 */
	protected void drawThumb(Canvas canvas, float cx, float cy) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, cy, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(activeColor);
		// The ring is drawn one dp inside the radius with the 2 dp stroke set in onDraw, so its
		// outer edge meets the edge of the fill.
		canvas.drawCircle(cx, cy, thumbRadius - density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = Math.max(lineLeft(), Math.min(lineRight(), event.getX()));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 区间模式拖离按下点较近的滑块
				if (range && Math.abs(x - tickX(rightIndex)) < Math.abs(x - tickX(leftIndex))) {
					dragging = 2;
				} else {
					dragging = 1;
				}
				dragX = x;
				// Stops a scrolling parent from taking over the gesture mid-drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				dragX = x;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int index = nearestTick(x);
				int oldLeft = leftIndex;
				int oldRight = rightIndex;
				if (dragging == 2) {
					// The right thumb stays at least one tick right of the left, and the left at
					// most one tick left of the right, so they never share a tick.
					rightIndex = Math.max(index, leftIndex + 1);
				} else if (range) {
					leftIndex = Math.min(index, rightIndex - 1);
				} else {
					leftIndex = index;
				}
				dragging = 0;
				invalidate();
				// Both indices are compared, so a release that snaps back to the same tick fires
				// nothing.
				if ((oldLeft != leftIndex || oldRight != rightIndex) && listener != null) {
					listener.onRangeChanged(this, leftIndex, getRightIndex());
				}
				return true;
			default:
				return false;
		}
	}
}
