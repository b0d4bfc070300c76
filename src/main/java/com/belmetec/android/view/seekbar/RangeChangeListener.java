package com.belmetec.android.view.seekbar;

/**
 * 滑块停到新的刻度时回调；单滑块的 rightIndex 与 leftIndex 相同
 */
public interface RangeChangeListener {

	void onRangeChanged(BaseSeekBar rangeBar, int leftIndex, int rightIndex);
}
