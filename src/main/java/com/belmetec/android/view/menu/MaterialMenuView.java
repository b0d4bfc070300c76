/*
 * Button view that owns one MaterialMenuDrawable and forwards state changes to it. It asks for
 * 48dp plus padding and draws the icon at its intrinsic size, centred within the padded area.
 */
package com.belmetec.android.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示 MaterialMenuDrawable 的按钮
 */
public class MaterialMenuView extends View {

	private final MaterialMenuDrawable drawable;

	public MaterialMenuView(Context context) {
		this(context, null);
	}

	public MaterialMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawable = new MaterialMenuDrawable(context);
		// Setting this view as the callback, together with verifyDrawable accepting the drawable,
		// lets invalidateSelf during animation redraw this view.
		drawable.setCallback(this);
	}

	/**
	 * 直接切换图标
	 */
	public void setState(MaterialMenuDrawable.IconState state) {
		drawable.setIconState(state);
	}

	/**
	 * 动画切换图标
	 */
	public void animatePressedState(MaterialMenuDrawable.IconState state) {
		drawable.animateIconState(state);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		// resolveSize applies the parent's limits. For example, 48dp at density 2 is 96, plus
		// padding of 8 and 8 gives 112, and an AT_MOST of 100 yields 100.
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Centres the icon in the padded area. For example, a width of 112 with padding 8 and 8
		// and a 48px icon gives a left of 8 + (96 − 48) / 2 = 32.
		int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
		int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
		// Bounds are set on every draw, so size and padding changes take effect without extra
		// hooks.
		drawable.setBounds(left, top, left + w, top + h);
		drawable.draw(canvas);
	}
}
