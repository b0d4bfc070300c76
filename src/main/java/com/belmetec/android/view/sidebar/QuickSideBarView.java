/*
 * Draws a vertical column of letters below a reserved top band and turns touches on that column
 * into letter selections. The letters come from a string-array resource unless setLetters replaces
 * them. onDraw recomputes the content and row heights that dispatchTouchEvent then uses to map a
 * touch to a row, and the listener receives the letter, its index and the row height. The
 * highlight follows either an index or a title letter, and setting one clears the other.
 */
package com.belmetec.android.view.sidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.res.StyleableAttrs;
import com.work.util.ScreenUtil;

import java.util.Arrays;
import java.util.List;

public class QuickSideBarView extends View implements View.OnLayoutChangeListener {

    /**
     * 触摸事件
     */
    private OnQuickSideBarTouchListener listener;

    /**
     * 字母表
     */
    private List<String> letters;

    /**
     * 选择的index, 文本的颜色和大小
     */
    private int choosePosition = 0;
    private float textSize;
    private float chooseTextSize;
    private int normalColor;
    private int chooseColor;

    /**
     * 画笔
     */
    private Paint paint = new Paint();

    /**
     * 视图大小
     */
    private int viewWidth;
    private int contentHeight;
    private int itemHeight = -1;
    private int topOffset;

    /**
     * 标题字母，有则会选择对应位置字母
     */
    private String titleLetter;

    /**
     * 构造
     */
    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        letters = Arrays.asList(context.getResources().getStringArray(R.array.quickSideBarLetters));
        normalColor = context.getResources().getColor(android.R.color.black);
        chooseColor = context.getResources().getColor(android.R.color.black);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        topOffset = context.getResources().getDimensionPixelSize(R.dimen.height_quicksidebartips);
        chooseTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        if (attrs != null) {
            // Colors come from entries 0 and 2, and the two text sizes from entries 3 and 4 read
            // as floats, of the array shared with the tip item view.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.QuickSideBarView);
            normalColor = typedArray.getColor(0, normalColor);
            chooseColor = typedArray.getColor(2, chooseColor);
            textSize = typedArray.getFloat(3, textSize);
            chooseTextSize = typedArray.getFloat(4, chooseTextSize);
            typedArray.recycle();
        }
        addOnLayoutChangeListener(this);
    }

    /**
     * 事件处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY() - topOffset;
        int oldChoose = choosePosition;
        // Example: with contentHeight 540, 27 letters and a shifted y of 100, the row is 100 / 540
        // * 27 = 5. The int cast truncates toward zero, so a y less than one row above the band
        // edge still maps to row 0.
        int newChoose = (int) (y / contentHeight * letters.size());
        switch (action) {
            // Release reports that touching ended but keeps the chosen row.
            case MotionEvent.ACTION_UP:
                if (null != listener) listener.onTouchingChanged(false);
                invalidate();
                break;
            default:
                // Every action except release drops the title letter, so from then on only
                // choosePosition decides the highlight.
                titleLetter = null;
                if (oldChoose != newChoose) {
                    if (newChoose >= 0 && newChoose < letters.size()) {
                        choosePosition = newChoose;
                        if (null != listener) {
                            listener.onLetterChanged(letters.get(choosePosition), choosePosition, itemHeight);
                        }
                    }
                    invalidate();
                }
                // Down and cancel pass through the selection step above before reporting touching
                // as true or false; move reports nothing here.
                if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                    if (null != listener) listener.onTouchingChanged(false);
                } else {
                    if (MotionEvent.ACTION_DOWN == event.getAction() && null != listener) {
                        listener.onTouchingChanged(true);
                    }
                }
                break;
        }
        // Returning true without calling super consumes every event, so attached touch listeners
        // and onTouchEvent never run.
        return true;
    }

    /**
     * 获取字母表
     */
    public List<String> getLetters() {
        return letters;
    }

    /**
     * 获取 OnQuickSideBarTouchListener
     */
    public OnQuickSideBarTouchListener getListener() {
        return listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contentHeight = getHeight() - topOffset;
        viewWidth = getWidth();
        // This integer row height is what touch mapping and the listener rely on, and an empty
        // letter list makes this division throw. Example: a height of 600 minus a 60 pixel band
        // leaves 540, which 27 letters split into rows of 20.
        itemHeight = contentHeight / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // paint
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            String letter = letters.get(i);
            // The chosen row gets the choose color, bold and the larger size. The reset at the end
            // of each pass keeps these from carrying into the next letter, which is why color,
            // anti-aliasing and size are set again each time.
            if (i == choosePosition || letter.equals(titleLetter)) { // Choose
                paint.setColor(chooseColor);
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(chooseTextSize);
            }
            // draw
            Rect rect = new Rect();
            paint.getTextBounds(letters.get(i), 0, letters.get(i).length(), rect);
            float posX = (int) ((viewWidth - rect.width()) * 0.5);
            // drawText takes a baseline, so y is the row top plus half the space the text bounds
            // leave, shifted down by the band. With rows of 20, bounds 14 high and a 60 band, row
            // 2 draws at 40 + 3 + 60 = 103.
            float posY = (itemHeight * i) + (int) ((itemHeight - rect.height()) * 0.5) + topOffset;
            canvas.drawText(letters.get(i), posX, posY, paint);
            paint.reset();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int threshold = ScreenUtil.getScreenHeight(getContext()) / 3;
        // The first layout has a zero old bottom and never toggles. Example: on a 1920 pixel high
        // screen the threshold is 640, so a bottom moving from 1800 to 1000 hides the bar and
        // reports true, and moving back shows it and reports false.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > threshold) {
            setVisibility(INVISIBLE);
            if (null != listener) listener.onVisibilityChanged(true);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > threshold) {
            setVisibility(VISIBLE);
            invalidate();
            if (null != listener) listener.onVisibilityChanged(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置选择的position，会清空 titleLetter
     */
    public void setChoose(int choose) {
        this.choosePosition = choose;
        this.titleLetter = null;
        invalidate();
    }

    /**
     * 设置字母
     */
    public void setLetters(List<String> letters) {
        // The next draw recomputes the row height. choosePosition is kept, so if it lies beyond
        // the new list, no row is highlighted by index.
        this.letters = letters;
        invalidate();
    }

    /**
     * 设置 OnQuickSideBarTouchListener
     */
    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选择的项为TitleLetter
     */
    public void setTitleLetter(String titleLetter) {
        this.titleLetter = titleLetter;
        // -1 matches no row, so only the letter equal to titleLetter is highlighted.
        this.choosePosition = -1;
        invalidate();
    }

}
