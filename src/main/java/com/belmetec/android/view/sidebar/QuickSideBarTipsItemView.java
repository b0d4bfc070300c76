/*
 * Draws one tip bubble: a square drawing area filled with a rounded shape that has one squared
 * bottom corner, with text inside. Colors and text size start from platform and dimension
 * defaults, and styled attributes override them when present. onMeasure fixes the size and corner
 * radius, setText positions the text against that size and requests a redraw, and onDraw paints
 * only while the text is non-empty.
 */
package com.belmetec.android.view.sidebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.res.StyleableAttrs;

public class QuickSideBarTipsItemView extends View {

    /**
     * TIP 显示的背景色和文本色
     */
    private int textColor;
    private int backgroundColor;
    /**
     * 行高、TEXT大小和圆角半径
     */
    private int viewWidth;
    private int viewHeight;
    private float textSize;
    private int cornerRadius;
    /**
     * 文本绘制坐标
     */
    private int textX;
    private int textY;
    /**
     * 显示的文本
     */
    private String text;
    /**
     * 画笔
     */
    private Path path = new Path();
    /**
     * Reused across draws so onDraw allocates nothing for the shape.
     */
    private RectF rect = new RectF();
    private Paint textPaint;
    private Paint backgroundPaint;
    /**
     * Constructor
     */
    public QuickSideBarTipsItemView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";
        initAttributes(context, attrs);
    }

    /**
     * 初始化参数
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        textColor = context.getResources().getColor(android.R.color.black);
        backgroundColor = context.getResources().getColor(android.R.color.darker_gray);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebartips);
        if (attrs != null) {
            // Uses the same styleable array as QuickSideBarView. Entries 0 and 1 give the colors,
            // and entry 3 is read as a float text size; the array must be recycled once read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.QuickSideBarView);
            textColor = typedArray.getColor(0, textColor);
            backgroundColor = typedArray.getColor(1, backgroundColor);
            textSize = typedArray.getFloat(3, textSize);
            typedArray.recycle();
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * 判断是否rtl 布局
     * @return isRtl
     */
    @TargetApi(17)
    public boolean isRtl() {
        // Below API 17 the version check short-circuits, so the layout direction, which needs that
        // level, is never queried and the result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext().getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawColor(getResources().getColor(android.R.color.transparent));
            // 画背景，判断rtl 否则右下角分别设置圆角：0：左上；1：右上；2：右下；3：左下
            rect.set(0, 0, viewWidth, viewHeight);
            // Radii come in top-left, top-right, bottom-right, bottom-left x/y pairs, so the RTL
            // array squares the bottom-left corner and the other array squares the bottom-right
            // one.
            float[] rids = isRtl() ? new float[] { cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0, 0 } : new float[] { cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0, 0,
                    cornerRadius, cornerRadius };
            // addRoundRect appends to the path, so without this reset each draw would stack
            // another shape onto the earlier ones.
            path.reset();
            path.addRoundRect(rect, rids, Path.Direction.CW);
            canvas.drawPath(path, backgroundPaint);
            // 绘制文本
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    /**
     * 根据宽度计算其他参数
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Only the drawing area becomes square; the measured dimensions set by super are kept.
        // With a measured width of 100 the area is 100 by 100 and the radius is 50, so three
        // corners become quarter circles.
        viewHeight = viewWidth;
        cornerRadius = (int) (viewWidth * 0.5); // 使用比例调节圆角
    }

    /**
     * 设置显示的文本
     */
    public void setText(String text) {
        this.text = text;
        Rect rect = new Rect();
        // The text must not be null, since its length is read. Positions use the size from the
        // most recent onMeasure and are not recomputed if the size changes later.
        textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        // Example: width and height 100 with text bounds 20 by 30 give textX 40 and textY 70, so
        // the text is centered horizontally and its baseline sits one text height above the
        // bottom.
        textX = (int) ((viewWidth - rect.width()) * 0.5);
        textY = viewHeight - rect.height();
        invalidate();
    }

}
