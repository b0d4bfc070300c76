/*
 * Supplies two animators: translationY from 0 to 250dp converted to pixels, and alpha from 1 to 0.
 */
package com.belmetec.android.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 退场动画：向下滑出，同时淡出。
 */
public class SlideBottomExit extends BaseAnimatorSet {

	@Override
	protected Animator[] createAnimators(View view) {
		float to = 250 * view.getResources().getDisplayMetrics().density;
		return new Animator[] {
				ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, to),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f) };
	}
}
