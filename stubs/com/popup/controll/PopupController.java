/*
 * Stand-in for com.popup.controll.PopupController of the renamed popup library: shows a layout in
 * a PopupWindow beside an anchor view, inside a PopupBackgroundView bubble whose arrow points at
 * the anchor, and tells a listener when it is dismissed.
 */
package com.popup.controll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupController {

	public interface OnPopupDismissListener {
		void onPopupWindowDismiss(PopupController controller);
	}

	private final PopupBackgroundView background;

	private final View view;

	private final PopupWindow window;

	private OnPopupDismissListener dismissListener;

	public PopupController(Context context, int layoutId) {
		background = new PopupBackgroundView(context);
		view = LayoutInflater.from(context).inflate(layoutId, background, false);
		background.addView(view);
		window = new PopupWindow(background, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onPopupWindowDismiss(PopupController.this);
				}
			}
		});
	}

	/** 浮层的内容视图 */
	public View getView() {
		return view;
	}

	public void setOnPopupDismissListener(OnPopupDismissListener listener) {
		dismissListener = listener;
	}

	public void setPopupBackgroundColor(int color) {
		background.setFillColor(color);
	}

	public void setEdgeRoundedRadius(float radius) {
		background.setCornerRadius(radius);
	}

	public void setPopupShadowRadius(float radius) {
		background.setShadowSize(radius);
	}

	public void setDirectionArrowHeight(float height) {
		background.setArrowHeight(height);
	}

	/**
	 * 在 anchor 的 direction 一侧弹出，x、y 为偏移；dismissOnTouchOutside 为 true 时点浮层外关闭。
	 */
	public void popupFromView(View anchor, PopupDirection direction, boolean dismissOnTouchOutside, int x, int y) {
		background.setDirection(direction);
		background.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = background.getMeasuredWidth();
		int height = background.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int left;
		int top;
		switch (direction) {
			case Left:
				left = location[0] - width + x;
				top = location[1] + y;
				background.setArrowPosition(location[1] + anchor.getHeight() / 2f - top);
				break;
			case Right:
				left = location[0] + anchor.getWidth() + x;
				top = location[1] + y;
				background.setArrowPosition(location[1] + anchor.getHeight() / 2f - top);
				break;
			default:
				left = location[0] + (anchor.getWidth() - width) / 2 + x;
				top = location[1] - height + y;
				background.setArrowPosition(location[0] + anchor.getWidth() / 2f - left);
				break;
		}
		window.setFocusable(dismissOnTouchOutside);
		window.setOutsideTouchable(dismissOnTouchOutside);
		if (window.isShowing()) {
			window.update(left, top, -1, -1);
		} else {
			window.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
		}
	}
}
