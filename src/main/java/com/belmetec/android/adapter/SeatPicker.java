package com.belmetec.android.adapter;

import android.view.View;

/**
 * 选座/乘客列表的回调。列表里的乘客或座位一有变化，适配器就调 onSeatSelected。
 * The three screens that listen name the callback three ways (onSeatSelected, onRefresh,
 * onDataChanged); they are one call: each default passes on to the next, so a listener overrides
 * the one it names.
 */
public final class SeatPicker {

	private SeatPicker() {
	}

	public interface OnSeatSelectListener {

		/** views：发生变化的行 */
		default void onSeatSelected(View... views) {
			onRefresh(views);
		}

		default void onRefresh(View... views) {
			onDataChanged(views);
		}

		default void onDataChanged(View... views) {
		}
	}
}
