/*
 * Holds a content view between a header and a footer that negative padding keeps outside the
 * visible area. Pulling scrolls the whole container: negative scrollY reveals the header and
 * positive scrollY reveals the footer. The touch handlers decide when a drag starts, move the
 * scroll by half the finger distance, and set the strip's state. Releasing past the strip's full
 * height starts a refresh or load, keeps that strip shown and calls the listener; the caller must
 * then call a complete method to reset the state and scroll back. For AbsListView content, a
 * scroll listener also starts a load when scrolling stops at the bottom.
 */
package com.belmetec.android.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：头部 + 放内容控件的 FrameLayout + 底部。
 * 头部和底部平时藏在上下两边（负的 padding），拉动时滚动整个容器把它们露出来。
 * 内容是 AbsListView 时，滚到底部可自动加载更多（setScrollLoadEnabled）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener {

		/**
		 * 下拉刷新
		 */
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		/**
		 * 上拉加载
		 */
		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	/**
	 * Pixel heights of the strips. They are also the scroll offsets that show each strip fully and
	 * the pull distances beyond which a release triggers.
	 */
	private final int headerHeight;
	private final int footerHeight;
	private final int touchSlop;

	private OnRefreshListener refreshListener;
	protected AbsListView.OnScrollListener userScrollListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	/**
	 * When false, neither pulling up nor reaching the bottom starts a load, and the footer shows
	 * the no-more-data text.
	 */
	private boolean hasMoreData = true;

	/**
	 * lastY is the reference finger position for the next move. dragging is set once a pull has
	 * claimed the gesture, and pullingDown keeps its direction for the rest of that gesture.
	 */
	private float lastY;
	private boolean dragging;
	private boolean pullingDown;
	private ValueAnimator scrollAnimator;

	/**
	 * 装在内容控件上的滚动监听：滚到底部时自动加载，并转给 setOnScrollListener 设的监听
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Auto-load needs every one of these: scroll loading on, more data, scroll at rest,
			// nothing already refreshing or loading, and content at the bottom.
			if (scrollLoadEnabled && hasMoreData && scrollState == SCROLL_STATE_IDLE
					&& !isRefreshing() && isReadyForPullUp()) {
				startLoading();
			}
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	protected PullToRefreshBase(Context context, T refreshableView) {
		super(context);
		this.refreshableView = refreshableView;
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		footerHeight = (int) (50 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		FrameLayout container = new FrameLayout(context);
		container.addView(refreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// 头部和底部放在可见区域之外
		setPadding(0, -headerHeight, 0, -footerHeight);

		// Only list and grid content get the auto-load listener; other content can still be
		// pulled.
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(scrollListener);
		}
	}

	/**
	 * 内容控件
	 */
	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	/**
	 * 是否可以上拉加载
	 */
	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/**
	 * 是否滚到底部时自动加载（内容是 AbsListView 时）
	 */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	/**
	 * 内容控件上装的滚动监听，别的监听要替换它时可以把事件转给它
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return scrollListener;
	}

	/**
	 * 是否正在刷新或加载
	 */
	public boolean isRefreshing() {
		// While either strip is refreshing, no new drag can start (see onInterceptTouchEvent).
		return headerLayout.getState() == LoadingLayout.REFRESHING
				|| footerLayout.getState() == LoadingLayout.REFRESHING;
	}

	/**
	 * 设置头部的最后更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 下拉刷新结束
	 */
	public void onPullDownRefreshComplete() {
		if (headerLayout.getState() == LoadingLayout.REFRESHING) {
			headerLayout.setState(LoadingLayout.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * 上拉加载结束
	 */
	public void onPullUpRefreshComplete() {
		if (footerLayout.getState() == LoadingLayout.REFRESHING) {
			// If applyHasMoreData(false) arrived during the load, the footer switches to the
			// no-more-data text only at this point.
			footerLayout.setState(hasMoreData ? LoadingLayout.RESET : LoadingLayout.NO_MORE_DATA);
			smoothScrollTo(0);
		}
	}

	/**
	 * 下拉刷新和上拉加载都结束
	 */
	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	/**
	 * 代码触发下拉刷新：delay 毫秒后露出头部并回调 onPullDownToRefresh
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delay) {
		// The runnable sets the header state before scrolling, so isRefreshing blocks drags from
		// then on, and it calls the listener just as a pulled refresh would.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				headerLayout.setState(LoadingLayout.REFRESHING);
				if (smoothScroll) {
					smoothScrollTo(-headerHeight);
				} else {
					scrollTo(0, -headerHeight);
				}
				if (refreshListener != null) {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}, delay);
	}

	/**
	 * 是否还有更多数据；没有时滚到底部不再加载，底部显示"没有更多数据了"
	 */
	protected void applyHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// A running load keeps its spinner; onPullUpRefreshComplete applies the flag when the load
		// ends.
		if (footerLayout.getState() != LoadingLayout.REFRESHING) {
			footerLayout.setState(hasMoreData ? LoadingLayout.RESET : LoadingLayout.NO_MORE_DATA);
		}
	}

	/**
	 * 内容是否已在顶部
	 */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false when the content cannot scroll further up, meaning it
		// is at the top; direction 1 tests the bottom the same way.
		return !refreshableView.canScrollVertically(-1);
	}

	/**
	 * 内容是否已在底部
	 */
	protected boolean isReadyForPullUp() {
		return !refreshableView.canScrollVertically(1);
	}

	private void startRefreshing() {
		headerLayout.setState(LoadingLayout.REFRESHING);
		// Holds scrollY at -headerHeight so the header stays fully shown while refreshing.
		smoothScrollTo(-headerHeight);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		footerLayout.setState(LoadingLayout.REFRESHING);
		// A positive offset of footerHeight holds the footer fully shown while loading.
		smoothScrollTo(footerHeight);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		// Cancelling the previous animation keeps two animators from writing scrollY at the same
		// time.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only after the finger passes touch slop. For example, with a 16 px
				// slop, a 20 px downward move with the content at the top starts a pull-down.
				if (!dragging && !isRefreshing()) {
					float dy = ev.getY() - lastY;
					if (Math.abs(dy) > touchSlop) {
						if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
							dragging = true;
							pullingDown = true;
						} else if (dy < 0 && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
							dragging = true;
							pullingDown = false;
						}
						// lastY moves on once slop is passed even when no pull starts, so the next
						// check measures from here.
						lastY = ev.getY();
					}
				}
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture from the content view, which gets
		// ACTION_CANCEL; later moves then arrive in onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				// When no child consumed the down event, returning true keeps later moves coming
				// to this view.
				return pullRefreshEnabled || pullLoadEnabled;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					// 内容没有接住按下事件时，从这里开始拉
					return onInterceptTouchEvent(ev);
				}
				// A 40 px finger move changes the pull offset by 20 px.
				float dy = (ev.getY() - lastY) / FRICTION;
				lastY = ev.getY();
				if (pullingDown) {
					// The offset is the current header reveal plus this step, floored at 0. For
					// example, scrollY -50 with dy 10 gives offset 60 and scrollY -60. Past
					// headerHeight the header shows the release hint.
					int offset = (int) Math.max(0, -getScrollY() + dy);
					scrollTo(0, -offset);
					headerLayout.setState(offset > headerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				} else {
					// This mirrors the pull-down case: the offset grows as the finger moves up (dy
					// negative) and cannot drop below 0.
					int offset = (int) Math.max(0, getScrollY() - dy);
					scrollTo(0, offset);
					footerLayout.setState(offset > footerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				if (pullingDown) {
					// RELEASE means the last move passed the full height; otherwise the pull is
					// dropped and the view scrolls back.
					if (headerLayout.getState() == LoadingLayout.RELEASE) {
						startRefreshing();
					} else {
						headerLayout.setState(LoadingLayout.RESET);
						smoothScrollTo(0);
					}
				} else {
					if (footerLayout.getState() == LoadingLayout.RELEASE) {
						startLoading();
					} else {
						footerLayout.setState(LoadingLayout.RESET);
						smoothScrollTo(0);
					}
				}
				return true;
			default:
				return dragging;
		}
	}
}
