package com.work.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp / sp 换算像素
 */
public class DensityUtil {

	/** dp 转 px，四舍五入 */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 同 dp2px */
	public static int dip2px(Context context, float dp) {
		return dp2px(context, dp);
	}

	/** 同 dp2px */
	public static int dpToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	/** sp 转 px（文字大小），不取整 */
	public static float toPixelSize(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
