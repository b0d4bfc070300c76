/*
 * Stand-in for com.animation.open.Techniques of the renamed view-animation library: the effects
 * the app plays, each as property animators on the target view.
 */
package com.animation.open;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * This stub has only the effects listed here, whereas the view-animation library's Techniques enum
 * has many more, such as Shake, Tada and Wobble.
 */
public enum Techniques {

	Bounce {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{ObjectAnimator.ofFloat(v, "translationY", 0, 0, -30, 0, -15, 0, 0)};
		}
	},
	FadeIn {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 0, 1)};
		}
	},
	FadeInDown {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 0, 1), ObjectAnimator.ofFloat(v, "translationY", -v.getHeight() / 4f, 0)};
		}
	},
	FadeInUp {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 0, 1), ObjectAnimator.ofFloat(v, "translationY", v.getHeight() / 4f, 0)};
		}
	},
	FadeOut {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0)};
		}
	},
	FadeOutDown {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0), ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight() / 4f)};
		}
	},
	FadeOutUp {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0), ObjectAnimator.ofFloat(v, "translationY", 0, -v.getHeight() / 4f)};
		}
	},
	FadeOutRight {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0), ObjectAnimator.ofFloat(v, "translationX", 0, v.getWidth() / 4f)};
		}
	},
	Pulse {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{ObjectAnimator.ofFloat(v, "scaleX", 1, 1.1f, 1),
					ObjectAnimator.ofFloat(v, "scaleY", 1, 1.1f, 1)};
		}
	},
	SlideInLeft {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{ObjectAnimator.ofFloat(v, "translationX", -(v.getLeft() + v.getWidth()), 0)};
		}
	},
	SlideInRight {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{ObjectAnimator.ofFloat(v, "translationX", parentWidth(v) - v.getLeft(), 0)};
		}
	},
	SlideInUp {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{ObjectAnimator.ofFloat(v, "translationY", parentHeight(v) - v.getTop(), 0)};
		}
	},
	SlideOutDown {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0),
					ObjectAnimator.ofFloat(v, "translationY", 0, parentHeight(v) - v.getTop())};
		}
	},
	SlideOutRight {
		@Override
		public ObjectAnimator[] animators(View v) {
			return new ObjectAnimator[]{alpha(v, 1, 0),
					ObjectAnimator.ofFloat(v, "translationX", 0, parentWidth(v) - v.getLeft())};
		}
	};

	/** 该效果作用在视图上的属性动画 */
	public abstract ObjectAnimator[] animators(View target);

	private static ObjectAnimator alpha(View v, float from, float to) {
		return ObjectAnimator.ofFloat(v, "alpha", from, to);
	}

	private static int parentWidth(View v) {
		return v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : v.getWidth();
	}

	private static int parentHeight(View v) {
		return v.getParent() instanceof View ? ((View) v.getParent()).getHeight() : v.getHeight();
	}
}
