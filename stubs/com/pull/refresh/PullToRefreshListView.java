/*
 * Stand-in for com.pull.refresh.PullToRefreshListView, the renamed copy of
 * com.belmetec.android.view.pullrefresh.PullToRefreshListView: a list under the same
 * pull-to-refresh base (see PullToRefreshBase here).
 */
package com.pull.refresh;

import android.content.Context;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, ListView listView) {
		super(context, listView != null ? listView : new ListView(context));
	}

	public void setHasMoreData(boolean hasMoreData) {
		applyHasMoreData(hasMoreData);
	}
}
