/*
 * GridView version of the pull-to-refresh container. A null grid is replaced by a new one, which
 * gets the auto-load listener.
 */
package com.belmetec.android.view.pullrefresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可下拉刷新、滚到底部加载更多的 GridView；传入 null 时自己建一个 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, GridView gridView) {
		super(context, gridView != null ? gridView : new GridView(context));
	}

	/**
	 * 是否还有下一页数据
	 */
	public void setHasMoreData(boolean hasMoreData) {
		applyHasMoreData(hasMoreData);
	}

	/**
	 * 网格的滚动监听（自动加载仍然有效）
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Stored, not set on the grid, so the auto-load listener stays installed and forwards
		// events here.
		userScrollListener = listener;
	}
}
