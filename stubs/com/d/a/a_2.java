/*
 * Stand-in for com.d.a.a_2, an obfuscated animator type of the renamed view-animation library:
 * the running animation an AnimationBuilder listener is told about. One thing under several
 * names: com.anim.core.BaseAnimator is the animation and implements this.
 */
package com.d.a;

public interface a_2 {
}
