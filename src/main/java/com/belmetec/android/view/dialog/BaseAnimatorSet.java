/*
 * Base for dialog enter and exit animations. Subclasses supply the animators for a view. playOn
 * resets the view's alpha, translation and scale, then plays them together in a new AnimatorSet
 * with the shared duration, notifying an optional listener.
 */
package com.belmetec.android.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框进出场动画的基类。同一个实例可以给多个对话框反复使用：每次 playOn 都新建一组动画。
 */
public abstract class BaseAnimatorSet {

	/** 动画时长（毫秒） */
	protected long duration = 500;

	/**
	 * 为 view 创建一起播放的动画。
	 */
	protected abstract Animator[] createAnimators(View view);

	/**
	 * 先把 view 恢复到原样，再播放动画；listener 可为 null。
	 */
	public void playOn(View view, Animator.AnimatorListener listener) {
		// Without this reset, the end state of the previous animation would become this one's
		// starting point.
		view.setAlpha(1f);
		view.setTranslationX(0f);
		view.setTranslationY(0f);
		view.setScaleX(1f);
		view.setScaleY(1f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(createAnimators(view));
		// The set's duration replaces each child animator's own duration.
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}
}
