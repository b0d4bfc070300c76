/*
 * Shows one dismissible tip in a popup window dropped down beneath the current activity's action
 * view, and slides the tip in with an animation. getInstance keeps one shared manager, and
 * switching to a different activity dismisses the old tip first. Each new tip dismisses the
 * previous one, and the popup window object is reused between tips. An integer event code can be
 * stored next to the shown tip and is reset to -1 whenever a showing tip is dismissed.
 */
package com.belmetec.android.factory;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;

public class FloatTipsManager {

    private PopupWindow mPopupWindow;
    private BaseHomeActivity mActivity;
    private View mTipsView;
    private int eventCode;
    /**
     * Loaded once in the constructor from the first activity's application, so it stays usable
     * after getInstance swaps activities.
     */
    private Animation mInAnimation;

    private static FloatTipsManager instance;

    /**
     * Later calls return the same instance; a different activity replaces the kept one and any
     * current tip is dismissed.
     */
    public static final FloatTipsManager getInstance(
            BaseHomeActivity activity)
    {
        if (instance == null) {
            instance = new FloatTipsManager(activity);
        } else if (instance.mActivity != activity) {
            instance.removeTips();
            instance.mActivity = activity;
        }
        return instance;
    }

    public FloatTipsManager(BaseHomeActivity activity) {
        this.mActivity = activity;
        this.mInAnimation = AnimationUtils.loadAnimation(
                activity.getApplication(), R.anim.push_login_start_in);
    }

    public void showTips(int resTips) {
        showTips(mActivity.getResources().getString(resTips));
    }

    public void showTips(String tips) {
        View tipsView = mActivity.getLayoutInflater().inflate(R.layout.tips_item_01,
                null);
        showTips(tipsView);

        // showTips(View) returns early without replacing mTipsView when the action view is hidden,
        // so this identity check keeps the text and close button from being bound onto an older
        // tip view.
        View view = getTipsView();
        if (view == tipsView) {
            TextView textView = (TextView) mTipsView
                    .findViewById(R.id.tips);
            textView.setText(tips);

            mTipsView.findViewById(R.id.clear).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeTips();
                        }
                    });
        }

    }

    public void showTips(View tipsView) {

        View actionView = mActivity.getActionView();


        // When this early return is taken, any current tip stays on screen unchanged.
        if (!actionView.isShown()) { // 没有就不显示TISS
            return;
        }
        removeTips();
        mTipsView = tipsView;

        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
        }

        // Size, content and background are set on every call, so the reused window always picks up
        // the new view.
        mPopupWindow.setContentView(mTipsView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any exception from showing or animating is printed and otherwise ignored, and mTipsView
        // still points at the new view.
        try {
            mPopupWindow.showAsDropDown(actionView);
            tipsView.startAnimation(mInAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTips() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset only when a showing popup is actually dismissed; if nothing is showing, the
            // stored code is kept.
            eventCode = -1;
        }
    }

    public View getTipsView() {
        return mTipsView;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }

}
