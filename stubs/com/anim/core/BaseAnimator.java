/*
 * Stand-in for com.anim.core.BaseAnimator of the renamed view-animation library: one animation of
 * a Techniques effect played on a view. It is the one animator type of the library; the other
 * names the callers use for it (com.anim.core.Animator, com.animator.core.Animator) are
 * interfaces it implements. When it ends it tells the builder's listener under every name.
 */
package com.anim.core;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;

public class BaseAnimator implements Animator, com.animator.core.Animator {

	private final AnimatorSet set = new AnimatorSet();

	public BaseAnimator(Techniques technique, View target, long duration, Interpolator interpolator,
			final AnimationBuilder.AnimationListener listener) {
		reset(target);
		set.playTogether(technique.animators(target));
		set.setDuration(duration);
		if (interpolator != null) {
			set.setInterpolator(interpolator);
		}
		if (listener != null) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					BaseAnimator self = BaseAnimator.this;
					listener.onEnd(self);
					listener.onEnd((com.animator.core.Animator) self);
					listener.onAnimationEnd((Animator) self);
				}
			});
		}
	}

	public void start() {
		set.start();
	}

	/** 每次播放前把视图恢复原状 */
	private static void reset(View target) {
		target.setAlpha(1f);
		target.setScaleX(1f);
		target.setScaleY(1f);
		target.setTranslationX(0f);
		target.setTranslationY(0f);
	}
}
