/*
 * Enter animation that drops the view from 250dp above, overshoots 30dp down and 10dp back up,
 * then rests at 0 over 700ms. Alpha reaches 1 in the first third of the run.
 */
package com.belmetec.android.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 进场动画：从上方落下，略微回弹后停住，同时淡入。
 */
public class BounceTopEnter extends BaseAnimatorSet {

	public BounceTopEnter() {
		duration = 700;
	}

	@Override
	protected Animator[] createAnimators(View view) {
		float density = view.getResources().getDisplayMetrics().density;
		// Example at density 3: translationY goes -750, 90, -30, 0 pixels.
		float from = -250 * density;
		return new Animator[] {
				ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, 30 * density, -10 * density, 0),
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f) };
	}
}
