/*
 * Builds a horizontal row of radio-button tabs, or a custom layout, and adds it as a header of a
 * ListView or GridViewWithHeaderAndFooter. As that view's scroll listener, it shows a floating
 * copy in a separate LinearLayout once the header scrolls out of view. Callers construct it, call
 * one setFloatLayout variant and register the returned listener; onScroll relies on the
 * floatLayout set by that call. The header group's buttons report to the caller's listener. The
 * floating copy is built on first use, and its buttons check the matching button in the header
 * group, so each selection reaches that single listener.
 */
package com.belmetec.android.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

public class FloatTitleManager implements OnScrollListener {
    private String[] titles;
    private Context context;
    private GridViewWithHeaderAndFooter gridView;
    private ListView listView;
    private RadioGroup radioGroup, floatGroup;
    private OnCheckedChangeListener listener;
    private View customHeaderView;
    /**
     * Index of the tab selected when a group is built; button ids equal their title index, so 0
     * selects the first title.
     */
    private int checkedId = 0;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * Shared by every view added to floatLayout: full width, wrapped height.
     */
    private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);

    private LinearLayout floatLayout;

    public FloatTitleManager(Context ctx, AbsListView absView, String[] array,
            OnCheckedChangeListener _listener) {
        context = ctx;
        titles = array;
        listener = _listener;
        // Any AbsListView other than GridViewWithHeaderAndFooter is cast to ListView, so other
        // subclasses fail here with ClassCastException.
        if (absView instanceof GridViewWithHeaderAndFooter) {
            gridView = (GridViewWithHeaderAndFooter) absView;
        } else {
            listView = (ListView) absView;
        }
    }

    public OnScrollListener setFloatLayout(LinearLayout _floatLayout) {
        floatLayout = _floatLayout;
        // With no titles nothing is built and null is returned, so the caller gets no scroll
        // listener and the floating bar never appears.
        if (titles == null || titles.length < 1) {
            return null;
        }
        radioGroup = newRadioGroup(listener);

        return addHeader(radioGroup);
    }

    public OnScrollListener setFloatLayout(LinearLayout _floatLayout,
            int headerView) {
        floatLayout = _floatLayout;
        // The layout is inflated twice because a view can have only one parent: one copy floats
        // and the other becomes the list header. Since floatLayout now has a child, onScroll never
        // builds a radio group for it.
        View localView = LayoutInflater.from(context).inflate(headerView, null);
        floatLayout.addView(localView, this.params);
        customHeaderView = LayoutInflater.from(context).inflate(headerView,
                null);
        return addHeader(customHeaderView);
    }

    public OnScrollListener setFloatLayout(LinearLayout _floatLayout,
            int dipTop, int dipBottom) {
        floatLayout = _floatLayout;
        if (titles == null || titles.length < 1) {
            return null;
        }

        radioGroup = newRadioGroup(listener);
        // Passed straight to setPadding, which takes pixels; no dip conversion is done here.
        radioGroup.setPadding(0, dipTop, 0, dipBottom);

        return addHeader(radioGroup);
    }

    public View getCustomHeaderView() {
        return customHeaderView;
    }

    private OnScrollListener addHeader(View header) {

        // The constructor sets exactly one of listView and gridView, so only one of these branches
        // runs.
        if (listView != null) {
            listView.addHeaderView(header);
        }

        if (gridView != null) {
            gridView.addHeaderView(header);
        }

        setAnim();
        // Returning this lets the caller register this manager as the scroll listener.
        return this;
    }

    private RadioGroup newRadioGroup(OnCheckedChangeListener listener) {
        if (titles == null || titles.length < 1) {
            return null;
        }

        RadioGroup mRadioGroup = new RadioGroup(context);
        mRadioGroup.setBackgroundColor(context.getResources().getColor(
                R.color.background_color));
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        // For the header group the caller's listener fires on each check change; a null listener
        // marks the floating copy built in onScroll, whose buttons forward clicks instead.
        if (listener != null) {
            mRadioGroup.setOnCheckedChangeListener(listener);
        }

        if (titles != null && titles.length > 0) {
            for (int i = 0; i < titles.length; i++) {
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
                param.weight = 1;
                param.setMargins(1, 0, 1, 0);

                RadioButton rb = getRadioButton(titles[i]);
                ColorStateList csl = context.getResources().getColorStateList(
                        R.color.radio_text_selector);
                rb.setTextColor(csl);
                // Replaces the 5 dip vertical padding set by getRadioButton with 30 pixels on
                // every side.
                rb.setPadding(30, 30, 30, 30);
                rb.setBackgroundColor(Color.WHITE);
                if (i == checkedId) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
                // Ids 0 to n-1 match the title indices, and these ids are what setCheckedId, the
                // click handler and the caller's listener work with.
                rb.setId(i);
                // Only buttons of a group built without a listener forward their clicks to the
                // header group.
                if (listener == null) {
                    rb.setOnClickListener(onClickListener);
                }
                mRadioGroup.addView(rb, param);
            }
        }

        return mRadioGroup;
    }

    private RadioButton getRadioButton(String text) {
        int dip5 = SysUtil.dipToPixel(context, 5);
        RadioButton rb = new RadioButton(context);
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setText(text);
        rb.setGravity(Gravity.CENTER);
        rb.setPadding(0, dip5, 0, dip5);
        return rb;
    }

    public void setCheckedId(int _id) {
        // Only the floating group is checked here, and only when its selection differs; the header
        // group is left as it is.
        if (floatGroup != null && _id != floatGroup.getCheckedRadioButtonId()) {
            floatGroup.check(_id);
        }
        checkedId = _id;
    }

    public int getCheckedId() {
        return checkedId;
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicking a floating tab checks the same id in the header group, which fires the
            // caller's listener there. radioGroup is null after the custom-header variant, but
            // that variant never builds a floating group.
            if (id != radioGroup.getCheckedRadioButtonId()) {
                radioGroup.check(id);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // While the first visible position is below the header count, part of a header is still on
        // screen.
        int headerCount = 0;
        if (view instanceof GridViewWithHeaderAndFooter)
            headerCount = ((GridViewWithHeaderAndFooter) view)
                    .getHeaderViewCount();
        else
            headerCount = ((ListView) view).getHeaderViewsCount();
        // Example: with one header, first visible position 0 hides the floating bar and position 1
        // shows it.
        if (view.getFirstVisiblePosition() < headerCount) {
            if (floatLayout.isShown())
                floatLayout.setVisibility(View.GONE);
        } else {
            if (!floatLayout.isShown()) {
                // The floating group is built once, on first need, without a listener; after that,
                // showing it only changes visibility.
                if (floatLayout.getChildCount() <= 0) {
                    floatGroup = newRadioGroup(null);
                    floatLayout.addView(floatGroup, params);
                }
                floatLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setAnim() {

        // Slides the view in from one full own height above its place to its place, over 200 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);

        // Slides the view from its place up by its own height, over 500 ms; addHeader rebuilds
        // both animations each time a header is added.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
    }
}
