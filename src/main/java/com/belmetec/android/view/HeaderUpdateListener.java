/*
 * Adapts the list view's two pinned-header callbacks to a create/bind pair. The list view calls
 * getPinnedHeader once each time a listener is set, and that call goes to createGroupView. Each
 * updatePinnedHeader call goes to bindGroupView with the same view and group.
 */
package com.belmetec.android.view;

import android.view.View;

/**
 * PinnedHeaderExpandableListView.OnHeaderUpdateListener 的另一个名字：
 * createGroupView 就是 getPinnedHeader，bindGroupView 就是 updatePinnedHeader。
 */
public interface HeaderUpdateListener extends PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	/**
	 * 创建悬停的组头部
	 */
	View createGroupView();

	/**
	 * 用第 groupPosition 组的数据更新悬停的组头部
	 */
	void bindGroupView(View view, int groupPosition);

	@Override
	default View getPinnedHeader() {
		return createGroupView();
	}

	@Override
	default void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		bindGroupView(headerView, firstVisibleGroupPos);
	}
}
