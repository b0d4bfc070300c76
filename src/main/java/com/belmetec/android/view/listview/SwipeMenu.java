/*
 * Holds one row's menu items in insertion order along with their context. A creator fills it
 * through addMenuItem, and the row builder reads the same live list back.
 */
package com.belmetec.android.view.listview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单，按加入的顺序从左到右排列
 */
public class SwipeMenu {

	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
