package com.belmetec.android.helper;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * 首页侧滑栏：栏里点的一项先记在 DrawerLayout 的 tag 上，栏关好后再执行，页面不会在滑动中切换。
 * HomeFragment calls onItemSelected with that view from onDrawerClosed, and reset whenever the
 * page comes back or the drawer opens again.
 */
public class DrawerHelper {

	private final DrawerLayout drawerLayout;

	public DrawerHelper(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/** 放弃还没执行的一项 */
	public void reset() {
		drawerLayout.setTag(null);
	}

	/** 执行栏里点过的那一项(只一次)：它自己的点击监听 */
	public void onItemSelected(View item) {
		reset();
		item.performClick();
	}
}
