/*
 * Stand-in for com.animator.core.Animator of the renamed view-animation library: the running
 * animation an AnimationBuilder listener is told about. com.anim.core.BaseAnimator is the
 * animation and implements this.
 */
package com.animator.core;

public interface Animator {
}
