/*
 * Callback that fills a newly created SwipeMenu with its items.
 */
package com.belmetec.android.view.listview;

/**
 * 给每一行创建左滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
