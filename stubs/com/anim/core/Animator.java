/*
 * Stand-in for com.anim.core.Animator of the renamed view-animation library: the running
 * animation an AnimationBuilder listener is told about. com.anim.core.BaseAnimator is the
 * animation and implements this.
 */
package com.anim.core;

public interface Animator {
}
