/*
 * A custom view that draws every ExplosionPiece in its list on each redraw and holds an
 * ExplosionListener and a two-entry location array. All three constructors repeat the same setup,
 * so any change to the initial state must be made in each of them.
 */
package com.belmetec.android.view.explosion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
	
	private List<ExplosionPiece> pieces;
	private ExplosionListener explosionListener;
	private int[] location;
	
	public ExplosionField(Context context) {
		super(context);
		pieces = new ArrayList<ExplosionPiece>();
		location = new int[2];
		initLocation();
	}

	public ExplosionField(Context context, AttributeSet attrs) {
		super(context, attrs);
		pieces = new ArrayList<ExplosionPiece>();
		location = new int[2];
		initLocation();
	}

	public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pieces = new ArrayList<ExplosionPiece>();
		location = new int[2];
		initLocation();
	}
	
	private void initLocation() {
		// Both entries get the same value: 32 dp converted to pixels by ViewUtils.dp2Px.
		Arrays.fill(location, ViewUtils.dp2Px(32));
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Later pieces are drawn over earlier ones. Changing the list while this loop runs makes
		// the for-each iterator throw ConcurrentModificationException.
		for (ExplosionPiece p : pieces) {
			p.draw(canvas);
		}
	}
	
	public void setExplosionListener(ExplosionListener e) {
		this.explosionListener = e;
	}
}
