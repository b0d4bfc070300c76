/*
 * A custom view that paints a list of BrokenPiece objects on its own canvas and reports a broken
 * view to a registered BrokenViewCallback. The constructors chain to the three-argument form,
 * which creates an empty pieces list and extras map. Every instance therefore starts enabled with
 * nothing to draw.
 */
package com.belmetec.android.view.broken;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class BrokenView extends View {
    private BrokenViewCallback callback;
    private boolean enabled;
    private HashMap extras;
    private LinkedList pieces;

    public BrokenView(Context context) {
        this(context, (AttributeSet)null);
    }

    public BrokenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // hardware layer
        this.setLayerType(2, null);
        this.enabled = true;
        this.extras = new HashMap();
        this.pieces = new LinkedList();
    }

    /**
     * Does nothing when no callback has been set.
     */
    protected void notifyCallback(View view) {
        if(this.callback != null) {
            this.callback.onBroken(view);
        }

    }

    @Override
    protected void onDraw(Canvas draw) {
        // draw pieces from last to first
        ListIterator i = this.pieces.listIterator(this.pieces.size());

        while(i.hasPrevious()) {
            BrokenPiece v = (BrokenPiece)i.previous();
            v.draw(draw);
        }

    }

    public void setCallback(BrokenViewCallback call) {
        this.callback = call;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }
}
