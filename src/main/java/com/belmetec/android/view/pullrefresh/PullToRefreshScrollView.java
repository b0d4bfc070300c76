/*
 * ScrollView version of the pull-to-refresh container. A null argument becomes a new ScrollView,
 * and no scroll-to-bottom load listener is installed.
 */
package com.belmetec.android.view.pullrefresh;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView；传入 null 时自己建一个 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, ScrollView scrollView) {
		super(context, scrollView != null ? scrollView : new ScrollView(context));
	}
}
