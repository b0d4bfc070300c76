/*
 * Hosts a single tip item view inside a relative layout and moves it down to line up with a chosen
 * sidebar row. The item is built with the same attributes, so it picks up the same styled colors
 * and text size.
 */
package com.belmetec.android.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class QuickSideBarTipsView extends RelativeLayout {

    /**
     * 显示的文本
     */
    private QuickSideBarTipsItemView itemView;

    /**
     * 构造器
     */
    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context, AttributeSet attrs) {
        itemView = new QuickSideBarTipsItemView(context, attrs);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, layoutParams);
    }

    /**
     * 文本的设置
     *
     * @param text         字母
     * @param choose       位于第几个
     * @param perHeight    每个Item的高度
     */
    public void setText(String text, int choose, int perHeight) {
        itemView.setText(text);
        LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
        // The tip's top edge sits choose rows down: with perHeight 40 and choose 3, the top margin
        // is 120 pixels. Setting the params again requests a layout so the new margin takes
        // effect.
        layoutParams.topMargin = perHeight * choose;
        itemView.setLayoutParams(layoutParams);
    }

}
