/*
 * A piece that draws itself onto the canvas it is given.
 */
package com.belmetec.android.view.broken;

import android.graphics.Canvas;

/**
 * BrokenView 上的一块碎片，由它自己画出来
 */
public interface BrokenPiece {

	void draw(Canvas canvas);
}
