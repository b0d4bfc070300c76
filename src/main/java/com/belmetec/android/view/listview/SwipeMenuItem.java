/*
 * Holds one menu button's settings. Public setters are for callers, and the package-private
 * getters are read when a row builds its buttons.
 */
package com.belmetec.android.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单里的一个按钮：背景、宽度（像素）、文字、文字颜色和大小（sp）
 */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	/**
	 * Width in pixels, used directly as the button's layout width. Until it is set it is 0, which
	 * gives a zero-width button.
	 */
	private int width;
	private String title;
	/**
	 * Defaults to 0, which is fully transparent ARGB.
	 */
	private int titleColor;
	private int titleSize;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(int resId) {
		// The title is resolved from the string resource right away, through the stored context.
		title = context.getString(resId);
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getTitleSize() {
		return titleSize;
	}
}
