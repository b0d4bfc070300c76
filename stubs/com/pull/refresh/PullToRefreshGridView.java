/*
 * Stand-in for com.pull.refresh.PullToRefreshGridView, the renamed copy of
 * com.belmetec.android.view.pullrefresh.PullToRefreshGridView: a grid under the same
 * pull-to-refresh base (see PullToRefreshBase here).
 */
package com.pull.refresh;

import android.content.Context;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, GridView gridView) {
		super(context, gridView != null ? gridView : new GridView(context));
	}

	public void setHasMoreData(boolean hasMoreData) {
		applyHasMoreData(hasMoreData);
	}
}
