/*
 * Range seek bar with five ticks and two thumbs; it starts with the whole span, indices 0 to 4,
 * selected.
 */
package com.belmetec.android.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 双滑块的时间区间条：5 个刻度（0 点、6 点、12 点、18 点、24 点），默认选满全程
 */
public class SlidingSeekBar extends BaseSeekBar {

	public SlidingSeekBar(Context context) {
		this(context, null);
	}

	public SlidingSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, 5, true);
	}
}
