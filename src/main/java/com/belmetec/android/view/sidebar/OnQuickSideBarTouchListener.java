package com.belmetec.android.view.sidebar;

/**
 * QuickSideBarView 的触摸回调
 */
public interface OnQuickSideBarTouchListener {

	/**
	 * 选中了字母
	 *
	 * @param letter     字母
	 * @param position   字母的序号
	 * @param itemHeight 每个字母占的高度
	 */
	void onLetterChanged(String letter, int position, int itemHeight);

	/**
	 * 开始或结束触摸
	 */
	void onTouchingChanged(boolean touching);

	/**
	 * 侧边栏因布局大幅变矮而隐藏（true）或恢复显示（false）
	 */
	void onVisibilityChanged(boolean hidden);
}
