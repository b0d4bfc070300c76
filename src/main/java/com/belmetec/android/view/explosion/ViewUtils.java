/*
 * Static dp-to-pixel conversion using system density, rounded; 3dp at 2.625 gives 8.
 */
package com.belmetec.android.view.explosion;

import android.content.res.Resources;

/**
 * 爆炸效果用的尺寸换算
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * dp 转像素（按系统屏幕密度）
	 */
	public static int dp2Px(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
