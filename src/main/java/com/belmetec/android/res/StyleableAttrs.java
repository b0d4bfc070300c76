package com.belmetec.android.res;

/**
 * 自定义控件读取的属性数组。应用没有 attrs.xml，所以每一项都是 0（没有这个属性）：
 * obtainStyledAttributes 读不到值，控件用代码里的默认值。
 */
public final class StyleableAttrs {

	/**
	 * QuickSideBarView / QuickSideBarTipsItemView：0 文字颜色，1 背景色，2 选中颜色，3 文字大小，4 选中文字大小
	 */
	public static final int[] QuickSideBarView = new int[5];

	/**
	 * MaxHeightView：0 高度占屏幕的比例，1 最大高度
	 */
	public static final int[] MaxHeightView = new int[2];

	private StyleableAttrs() {
	}
}
