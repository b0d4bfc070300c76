/*
 * Single callback that receives the view passed to onBroken.
 */
package com.belmetec.android.view.broken;

import android.view.View;

/**
 * BrokenView 碎裂的回调
 */
public interface BrokenViewCallback {

	void onBroken(View view);
}
