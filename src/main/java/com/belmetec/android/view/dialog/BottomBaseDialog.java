/*
 * Base for dialogs pinned full-width to the bottom of the window. The subclass builds the content
 * when the dialog is first created. show slides the content up from one screen height below and
 * shrinks the optional page view to ZOOM. dismiss slides it back down and restores the page view
 * to scale 1, closing the window only when the slide ends.
 */
package com.belmetec.android.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部滑出的对话框基类，占满屏幕宽度。
 * 第一次 show() 时先 onCreateView() 取得内容，设为对话框内容后再 onInitView()，
 * 所以 onInitView 里可以直接 findViewById。
 * animateView（可为 null）是页面上的视图：对话框出现时它缩小后退，关闭时复原。
 *
 * @param <T> 具体的对话框类型
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {

	private static final long DURATION = 300;
	private static final float ZOOM = 0.9f;

	/**
	 * Protected so subclasses can build their views with it in onCreateView.
	 */
	protected Context context;
	private final View animateView;
	private View contentView;

	public BottomBaseDialog(Context context, View animateView) {
		super(context);
		this.context = context;
		this.animateView = animateView;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 创建对话框内容
	 */
	public abstract View onCreateView();

	/**
	 * 内容已设置后初始化控件
	 */
	public abstract void onInitView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: content is created, then set, then initialized, so onInitView can
		// find views.
		contentView = onCreateView();
		setContentView(contentView);
		onInitView();
	}

	@Override
	public void show() {
		super.show();
		float height = context.getResources().getDisplayMetrics().heightPixels;
		// onCreate has run inside super.show, so contentView is set. Example: heightPixels 1920
		// slides from translationY 1920 to 0 in 300ms.
		ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, height, 0).setDuration(DURATION).start();
		if (animateView != null) {
			zoom(animateView, ZOOM);
		}
	}

	/**
	 * 内容滑出屏幕后才真正关闭
	 */
	@Override
	public void dismiss() {
		// When not showing there is nothing to slide out, so the window closes at once.
		if (!isShowing()) {
			super.dismiss();
			return;
		}
		float height = context.getResources().getDisplayMetrics().heightPixels;
		ObjectAnimator out = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0, height);
		out.setDuration(DURATION);
		out.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Dialog.dismiss is reached through the helper because super inside the listener
				// refers to the listener's superclass.
				superDismiss();
			}
		});
		out.start();
		if (animateView != null) {
			zoom(animateView, 1f);
		}
	}

	private void superDismiss() {
		super.dismiss();
	}

	/**
	 * Each animator starts from the view's current scale, so zooming back works even
	 * mid-animation.
	 */
	private static void zoom(View view, float scale) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
		set.setDuration(DURATION);
		set.start();
	}
}
