/*
 * ScrollView whose single child is a vertical column holding a header container and a content
 * view, both supplied through setters. While zoom is on and the view sits at the top, downward
 * moves increase the header container's height and scale the header from its top center. Releasing
 * animates the extra height back to zero. The touch handler keeps a start point, the natural
 * header height and the bounce animator, and a new pull can interrupt the bounce and carry on from
 * it.
 */
package com.belmetec.android.view.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部 + 内容的 ScrollView。开启缩放时，在顶部继续下拉会拉高并放大头部，松手弹回。
 * 它自己放入唯一的子控件，布局里不要给它子控件。
 */
public class PullToZoomScrollView extends ScrollView {

	private final LinearLayout root;
	private final FrameLayout headerContainer;
	private View headerView;
	private View contentView;
	private boolean zoomEnabled = true;
	private boolean zooming;
	private int headerHeight;
	private float startY;
	private ValueAnimator bounceAnimator;

	public PullToZoomScrollView(Context context) {
		this(context, null);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		root.addView(headerContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The root column is this scroll view's one child; the header and content go inside it.
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderView(View view) {
		// Replaces any previous header.
		headerContainer.removeAllViews();
		headerView = view;
		headerContainer.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setScrollContentView(View view) {
		if (contentView != null) {
			root.removeView(contentView);
		}
		contentView = view;
		root.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!zoomEnabled || headerView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Zooming begins only when a move arrives while the view is scrolled to the top.
				if (!zooming && getScrollY() == 0) {
					zooming = true;
					startY = ev.getY();
					if (bounceAnimator != null && bounceAnimator.isRunning()) {
						bounceAnimator.cancel();
						// Pull is half the finger distance, so moving startY back by twice the
						// current animated pull resumes from the header's present stretch instead
						// of jumping.
						startY -= (Float) bounceAnimator.getAnimatedValue() * 2;
					} else {
						// The natural height is read only when no bounce is running, since during
						// a bounce the header is still stretched.
						headerHeight = headerContainer.getHeight();
					}
				}
				if (zooming) {
					float pull = (ev.getY() - startY) / 2;
					// Returning without calling super stops the scroll view from scrolling while
					// the header stretches. headerHeight > 0 also keeps the scale's divisor above
					// zero.
					if (pull > 0 && headerHeight > 0) {
						setHeaderPull(pull);
						return true;
					}
					// If the finger is back above the start point, the header returns to its
					// natural size and normal scrolling resumes.
					if (headerContainer.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
						setHeaderPull(0);
					}
					zooming = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (zooming) {
					zooming = false;
					// Animates from the current extra height down to 0 through setHeaderPull.
					ValueAnimator animator = ValueAnimator.ofFloat(headerContainer.getHeight() - headerHeight, 0);
					bounceAnimator = animator;
					animator.setDuration(200);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderPull((Float) animation.getAnimatedValue());
						}
					});
					animator.start();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 头部拉高 pull 像素，头部内容按比例放大；0 时还原
	 */
	private void setHeaderPull(float pull) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = pull > 0 ? (int) (headerHeight + pull) : ViewGroup.LayoutParams.WRAP_CONTENT;
		headerContainer.setLayoutParams(params);
		// For example, headerHeight 300 with pull 60 gives height 360 and scale 1.2; the top pivot
		// keeps the header's top edge fixed.
		float scale = pull > 0 ? (headerHeight + pull) / headerHeight : 1f;
		headerView.setPivotX(headerView.getWidth() / 2f);
		headerView.setPivotY(0);
		headerView.setScaleX(scale);
		headerView.setScaleY(scale);
	}
}
