/*
 * Lets the first child be dragged right with a ViewDragHelper and finishes the hosting Activity
 * once the child reaches the full width. Touches go to the helper through onInterceptTouchEvent
 * and onTouchEvent. On release the helper settles the child to the right edge or back to 0, and
 * computeScroll drives that settle frame by frame. Every position change is reported to the
 * listener as two fractions.
 */
package com.belmetec.android.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 右滑返回：页面内容可以往右拖，松手时拖过三分之一宽（或快速甩动）就滑出并关闭 Activity，
 * 否则弹回。拖动时回调位置比例。
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * 从哪一边拖
	 */
	public enum DragEdge {
		LEFT
	}

	/**
	 * 拖动位置回调
	 *
	 * fractionAnchor 相对关闭位置（三分之一宽）的比例，最大 1；fractionScreen 相对整个宽度的比例
	 */
	public interface SwipeBackListener {
		void onViewPositionChanged(float fractionAnchor, float fractionScreen);
	}

	private final ViewDragHelper dragHelper;
	private DragEdge dragEdge = DragEdge.LEFT;
	private SwipeBackListener swipeBackListener;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the first child can be captured, and only while the edge is LEFT.
				return dragEdge == DragEdge.LEFT && child == getChildAt(0);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A nonzero range lets the helper treat horizontal movement as a drag.
				return getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps left within 0 to the width, so the child never moves left of its start or
				// past the right edge.
				return Math.max(0, Math.min(left, getWidth()));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				float anchor = getWidth() / 3f;
				if (swipeBackListener != null && getWidth() > 0) {
					// Example: width 900 and left 450 give an anchor of 300. That reports
					// fractionAnchor min(1, 1.5) = 1 and fractionScreen 0.5.
					swipeBackListener.onViewPositionChanged(Math.min(1f, left / anchor), left / (float) getWidth());
				}
				// Left reaches the width only by dragging to the clamp or settling there; the
				// Activity is finished only if the context is one.
				if (left >= getWidth() && getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Release rule: left past a third of the width (integer division, so more than 300
				// for width 900), or a rightward speed above 1000dp per second in pixels, slides
				// out; anything else springs back.
				float minFling = 1000 * getResources().getDisplayMetrics().density;
				boolean close = releasedChild.getLeft() > getWidth() / 3 || xvel > minFling;
				dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
				invalidate();
			}
		});
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
	}

	public void setOnSwipeBackListener(SwipeBackListener listener) {
		swipeBackListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		// continueSettling is true while the child is still moving, so another frame is posted
		// until it stops.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
