/*
 * The five-tick range bar of SlidingSeekBar under a different class name.
 */
package com.belmetec.android.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选面板里的时间区间条，与 SlidingSeekBar 是同一个控件
 */
public class RangeBar extends SlidingSeekBar {

	public RangeBar(Context context) {
		super(context);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
