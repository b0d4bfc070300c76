/*
 * ListView version of the pull-to-refresh container. A null list is replaced by a new one, which
 * gets the auto-load listener.
 */
package com.belmetec.android.view.pullrefresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、滚到底部加载更多的 ListView；传入 null 时自己建一个 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, ListView listView) {
		super(context, listView != null ? listView : new ListView(context));
	}

	/**
	 * 是否还有下一页数据
	 */
	public void setHasMoreData(boolean hasMoreData) {
		applyHasMoreData(hasMoreData);
	}

	/**
	 * 列表的滚动监听（自动加载仍然有效）
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Stored, not set on the list, so the auto-load listener stays installed and forwards
		// events here.
		userScrollListener = listener;
	}
}
