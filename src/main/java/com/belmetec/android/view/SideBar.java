/*
 * Lets callers keep an older listener interface with the sidebar package's SideBar.
 * setOnTouchingLetterChangedListener installs an adapter that forwards onLetterSelected to
 * onTouchingLetterChanged and onKeyboardChanged to onKeyBoardChange.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引栏。就是 view.sidebar.SideBar，只是回调用调用方的名字：
 * onTouchingLetterChanged = onLetterSelected，onKeyBoardChange = onKeyboardChanged
 * （布局大幅变矮，即软键盘弹出时为 true）。
 */
public class SideBar extends com.belmetec.android.view.sidebar.SideBar {

	/**
	 * 字母选择回调
	 */
	public interface OnTouchingLetterChangedListener {

		void onTouchingLetterChanged(String s);

		void onKeyBoardChange(boolean isKeyDown);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener must not be null: the forwarding adapter calls it directly on every event.
	 */
	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		setOnTouchingLetterChangedListener(new com.belmetec.android.view.sidebar.SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onLetterSelected(String s) {
				listener.onTouchingLetterChanged(s);
			}

			@Override
			public void onKeyboardChanged(boolean keyboardShown) {
				listener.onKeyBoardChange(keyboardShown);
			}
		});
	}
}
