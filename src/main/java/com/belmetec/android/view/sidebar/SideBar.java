/*
 * Draws the letters A to Z and # in equal slices of the view's full height and turns touches on
 * them into letter callbacks. While a finger crosses new slices, the optional TextView shows the
 * letter and its parent is made visible; release hides that parent and clears the background. The
 * highlighted letter follows currentText from setCurrentText, not the touched slice. Large changes
 * of the bottom edge hide or show the bar and report onKeyboardChanged.
 */
package com.belmetec.android.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.work.util.DensityUtil;
import com.work.util.ScreenUtil;

public class SideBar extends View implements View.OnLayoutChangeListener {

    /**
     * 字母选择回调
     */
    public interface OnTouchingLetterChangedListener {

        /**
         * 接口回调
         */
        void onLetterSelected(String s);

        /**
         * 接口回调
         */
        void onKeyboardChanged(boolean keyboardShown);

    }

    /**
     * 字母表
     */
    public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Holds the last touched slice, used only to skip repeat callbacks; -1 means none.
     */
    private int choosePosition = -1;

    private Paint paint = new Paint();

    private TextView textView;

    private String currentText = "";

    private OnTouchingLetterChangedListener listener;

    private int tipsThreshold = 0;

    /**
     * 为SideBar设置显示字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public SideBar(Context context) {
        super(context);
        addOnLayoutChangeListener(this);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(this);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnLayoutChangeListener(this);
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choosePosition;
        OnTouchingLetterChangedListener listener = this.listener;
        // Example: on an 810 pixel high view, y 400 gives 400 / 810 * 27 = 13.3, truncated to 13,
        // which is N.
        int newChoose = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // choosePosition is left as it is, so touching the same slice again reports
                // nothing until setCurrentText resets it to -1.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                invalidate();
                // The TextView's parent must be a FrameLayout, because it is cast before being
                // hidden or shown.
                if (null != textView)
                    ((FrameLayout) textView.getParent()).setVisibility(View.INVISIBLE);
                break;
            default:
                // Every action except release lands here. A slice is reported only when it differs
                // from the last one, and indexes outside the array are ignored.
                if (oldChoose != newChoose) {
                    if (newChoose >= 0 && newChoose < letters.length) {
                        if (listener != null) {
                            listener.onLetterSelected(letters[newChoose]);
                        }
                        if (null != textView) {
                            textView.setText(letters[newChoose]);
                            ((FrameLayout) textView.getParent()).setVisibility(View.VISIBLE);
                        }

                        choosePosition = newChoose;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 画字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slice height: with a height of 810, each of the 27 slices is 30 pixels high.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_555555));
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.toPixelSize(getContext(), 12.0F));
            //如果当前字母相同
            if (letters[i].equals(currentText)) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.title_color));
                paint.setFakeBoldText(true);
                paint.setTextSize(DensityUtil.toPixelSize(getContext(), 16.0F));
            }
            // The text is centered by its measured width, and its baseline sits at the bottom of
            // its slice, so C at index 2 draws at y 90 with 30 pixel slices.
            float xPos = width / 2
                    - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clearing the paint keeps the highlight color, bold and size from carrying over, so
            // each pass sets them again.
            paint.reset();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Hiding on a large shrink reports onKeyboardChanged(true), and showing again reports
        // false. The first layout (oldBottom 0) never toggles.
        tipsThreshold = ScreenUtil.getScreenHeight(getContext()) / 3;
        // Example: with a 1920 pixel screen the threshold is 640, so a bottom moving from 1800 to
        // 1000 hides the bar.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > tipsThreshold) {
            setVisibility(INVISIBLE);
            if (null != listener)
                listener.onKeyboardChanged(true);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > tipsThreshold) {
            setVisibility(VISIBLE);
            if (null != listener)
                listener.onKeyboardChanged(false);
        }
    }

    /**
     * 为SideBar设置文字变化监听器
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    /**
     * 为SideBar设置当前字母
     */
    public void setCurrentText(String text) {
        currentText = text;
        // Resetting the touched slice lets the next touch on any slice, including the last one,
        // report again.
        choosePosition = -1;
        invalidate();
    }

}
