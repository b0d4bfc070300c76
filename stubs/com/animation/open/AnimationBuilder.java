/*
 * Stand-in for com.animation.open.AnimationBuilder of the renamed view-animation library: builds
 * one animation of a Techniques effect and plays it on a view. The callers use two spellings of
 * the same builder (with/duration/interpolate|interpolator/listener|withListener/playOn|start and
 * create/setDuration/setListener/start); all of them are here.
 */
package com.animation.open;

import android.view.View;
import android.view.animation.Interpolator;

import com.anim.core.BaseAnimator;

public class AnimationBuilder {

	/** 动画结束回调：调用方按各自的写法覆盖其中一个 */
	public static abstract class AnimationListener {

		public void onEnd(BaseAnimator animator) {
		}

		public void onEnd(com.animator.core.Animator animator) {
		}

		public void onAnimationEnd(com.anim.core.Animator animator) {
		}
	}

	private final Techniques technique;

	private long duration = 1000;

	private Interpolator interpolator;

	private AnimationListener listener;

	private AnimationBuilder(Techniques technique) {
		this.technique = technique;
	}

	public static AnimationBuilder with(Techniques technique) {
		return new AnimationBuilder(technique);
	}

	public static AnimationBuilder create(Techniques technique) {
		return new AnimationBuilder(technique);
	}

	public AnimationBuilder duration(long duration) {
		this.duration = duration;
		return this;
	}

	public AnimationBuilder setDuration(long duration) {
		return duration(duration);
	}

	public AnimationBuilder interpolate(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public AnimationBuilder interpolator(Interpolator interpolator) {
		return interpolate(interpolator);
	}

	public AnimationBuilder listener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	public AnimationBuilder withListener(AnimationListener listener) {
		return listener(listener);
	}

	public AnimationBuilder setListener(AnimationListener listener) {
		return listener(listener);
	}

	public void playOn(View target) {
		new BaseAnimator(technique, target, duration, interpolator, listener).start();
	}

	public void start(View target) {
		playOn(target);
	}
}
