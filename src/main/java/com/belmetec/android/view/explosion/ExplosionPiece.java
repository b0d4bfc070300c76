/*
 * Contract for one fragment that draws itself onto the given canvas.
 */
package com.belmetec.android.view.explosion;

import android.graphics.Canvas;

/**
 * ExplosionField 上的一个碎片，由它自己画出来
 */
public interface ExplosionPiece {

	void draw(Canvas canvas);
}
