/*
 * A frame layout whose measured height is capped at a limit, worked out once at construction from
 * two optional attributes and the screen height. readAttributes must run before computeMaxHeight,
 * because the limit uses the heightRatio and maxHeight values it fills in. onMeasure then clamps
 * the height in the parent's spec and passes it on with the same mode.
 */
package com.belmetec.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 高度容器
 * 
 */
public class MaxHeightView extends FrameLayout {

    private float heightRatio = 0;
    private float maxHeight = 0;
    /**
     * The height cap in pixels that onMeasure applies.
     */
    private float resolvedMaxHeight = 0;

    public MaxHeightView(Context context) {
        super(context);
        computeMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        computeMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        readAttributes(context, attrs);
        computeMaxHeight();
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight(); // 屏幕高
    }

    /**
     * With neither value set, the limit is 60% of the screen height. With only a ratio it is ratio
     * times screen height, with only a height it is that height, and with both it is the smaller
     * of the two. Example: on a 2000 px screen, ratio 0.5 and height 800 give min(800, 1000) =
     * 800.
     */
    private void computeMaxHeight() {
        if (maxHeight <= 0 && heightRatio <= 0) {
            resolvedMaxHeight = 0.6f * getScreenHeight(getContext());
        } else if (maxHeight <= 0 && heightRatio > 0) {
            resolvedMaxHeight = heightRatio * getScreenHeight(getContext());
        } else if (maxHeight > 0 && heightRatio <= 0) {
            resolvedMaxHeight = maxHeight;
        } else {
            resolvedMaxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.belmetec.android.res.StyleableAttrs.MaxHeightView);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // Index 0 of the styleable array holds the ratio and index 1 the height in pixels;
            // other indexes are ignored.
            if (attr == 0) {
                heightRatio = typedArray.getFloat(attr, 0);
            } else if (attr == 1) {
                maxHeight = typedArray.getDimension(attr, 0);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            // In each mode, a size above the limit becomes the limit cut to an int, and the mode
            // is kept. So an exact height larger than the limit is measured at the limit instead.
            heightSpecSize = heightSpecSize <= resolvedMaxHeight ? heightSpecSize : (int) (resolvedMaxHeight);
        }
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightSpecSize = heightSpecSize <= resolvedMaxHeight ? heightSpecSize : (int) (resolvedMaxHeight);
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = heightSpecSize <= resolvedMaxHeight ? heightSpecSize : (int) (resolvedMaxHeight);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
    }
}
