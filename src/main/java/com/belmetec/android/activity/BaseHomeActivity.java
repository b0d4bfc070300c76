/*
 * Serves as a shared base screen that builds its content from a custom view or from a layout named
 * after the class, installs a custom action-bar title, and offers dialogs, a progress overlay,
 * HTTP requests, bottom pickers and a camera, album and crop flow. onCreate ensures a User row
 * exists and creates FileUtils, the dialog animations and Tips before any init hook runs, because
 * later calls rely on them. Every request is kept in vHcWorking until onResultActivity removes it,
 * and onDestroy calls discount() on each request still listed. When the network is disconnected, a
 * request is tagged with Event.NetWorkCode and a dialog is shown instead of the call. The shared
 * imagePath field carries one image at a time through capture, pick, crop and the final
 * onSelectImageCallback.
 */
package com.belmetec.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.FloatTipsManager;
import com.belmetec.android.factory.ImageManager;
import com.belmetec.android.factory.NetworkStatusManager;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.fragment.BaseHomeFragment;
import com.belmetec.android.listener.HomeWorkListener;
import com.belmetec.android.network.ConnectDataTask;
import com.belmetec.android.network.HcNetWorkTask;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.update.DownLoadService;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.dialog.ActionSheetDialog;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.BaseAnimatorSet;
import com.belmetec.android.view.dialog.BounceTopEnter;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.android.view.dialog.NormalListDialog;
import com.belmetec.android.view.dialog.OnOpenItemClick;
import com.belmetec.android.view.dialog.SlideBottomExit;
import com.belmetec.android.view.menu.MaterialMenuDrawable;
import com.belmetec.android.view.menu.MaterialMenuView;
import com.belmetec.android.view.progress.RotateLoading;
import com.common.dialog.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Acts as the default result listener for its own requests and as a network-state listener, so
 * results and connectivity changes both come back into this class.
 */
public class BaseHomeActivity extends AppCompatActivity implements ConnectDataTask.OnResultDataListener, HomeWorkListener, NetworkStatusManager.OnNetworkChangeListener {
    /**
     * RequestCode
     */
    public static int REQUEST_CODE_CAMERA = new Random().nextInt(10000) + 10000;
    /**
     * Takes the base value before the increment. With a base of 13000, REQUEST_CODE_ALBUM is
     * 13000.
     */
    public static final int REQUEST_CODE_ALBUM = REQUEST_CODE_CAMERA++;
    /**
     * With a base of 13000, REQUEST_CODE_CUT is 13001 and REQUEST_CODE_CAMERA is left at 13002, so
     * all three codes differ.
     */
    public static final int REQUEST_CODE_CUT = REQUEST_CODE_CAMERA++;
    private static final int Camera = 10000;

    /**
     * Shared ImageManager instance, assigned in onCreate.
     */
    public ImageManager imageLoader;
    /**
     * Assigned only when the progress overlay is first added. removeProgress needs it to be
     * non-null.
     */
    private WindowManager windowManager = null;
    /**
     * Non-null exactly while the overlay is attached. isShowProgress and the single-overlay guard
     * both read it.
     */
    private RelativeLayout progressLayout = null;
    private ActionBar actionBar = null;

    /**
     * Stays 0 until showProgressLoading resolves it for the first time.
     */
    protected int actionBarHeight = 0;
    /**
     * Time the overlay was added, which dismissProgress uses to keep the spinner visible for a
     * minimum span.
     */
    private long showTime = 0;
    private long endTime = 0;
    /**
     * 对话框
     */
    private NormalDialog normalDialog;
    /**
     * The last list dialog opened by showListDialog. dismissDialog closes it and clears the field.
     */
    private NormalListDialog normalListDialog;
    /**
     * Created once in onCreate and reused by every showDialog call.
     */
    private BaseAnimatorSet dialogIn;
    private BaseAnimatorSet dialogOut;
    /**
     * Also holds the event code of the last request blocked for lack of network, so
     * onNetworkChange can clear that tip once the connection is back.
     */
    public FloatTipsManager Tips;

    /**
     * The action-bar custom view after onInitTitle, or whatever setActionBarView stored later.
     */
    private View mActionBarView;
    /**
     * 对应的activity 类名
     */
    public String thisClassName;
    /**
     * save Temp Image paths
     */
    public String saveTempFilePath;
    /**
     * Path of the pending camera or crop output, or of the picked album file. onForResult reads
     * it, so only one image flow can be in progress at a time.
     */
    public String imagePath;
    private FileUtils fileUtils;
    /**
     * Root of the default title layout, inflated only when no custom title view is supplied.
     */
    private FrameLayout parentTitle;

    /**
     * 全局Fragment数据缓存 Map
     */
    private SparseArray cacheMap = new SparseArray();
    /**
     * Requests still in flight. Each request gets its HcNetWorkTask before it is added here, which
     * onDestroy relies on when it calls discount().
     */
    private Vector<RequestParams> vHcWorking = new Vector<RequestParams>();
    /**
     * 标题
     */
    protected RelativeLayout titleLayout;
    protected MaterialMenuView titleBack;
    protected View titleRight;
    /**
     * These fields, together with titleLayout and titleRight, are bound only by the default title
     * layout. That is why every setter below checks for null.
     */
    protected TextView backName, titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is fixed to sensor portrait before super.onCreate, so the first layout
        // already uses it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        // 初始化用数据
        if (getUser_2() == null) {
            // Inserts an empty User when the DAO returns none, so getToken and onInitUser have a
            // row to read.
            getUserDao().insert(new User());
        }
        this.imageLoader = ImageManager.getInstance();
        // 自定义contentView
        View contentView = customContentView();
        // A custom content view takes precedence. Otherwise the layout comes from the class name,
        // and an id of 0 (no match) skips setContentView.
        if (contentView == null) {
            int layoutId = onInitContentView();
            if (layoutId > 0) {
                setContentView(layoutId);
            }
        } else {
            setContentView(contentView);
        }
        // FileUtils must exist before saveTempFilePath is read, because the camera and crop
        // intents build their output paths from that directory.
        this.fileUtils = new FileUtils(this);
        this.saveTempFilePath = fileUtils.getStorageDirectory();
        dialogIn = new BounceTopEnter();
        dialogOut = new SlideBottomExit();
        // 浮动文字提示
        Tips = new FloatTipsManager(this);
        // 监听网络开关变化
        NetworkStatusManager.getInstance().putNetworkChanger(this);
        // Exceptions from the hooks are printed and swallowed, so onCreate still completes. The
        // second onInitContentView call only refreshes thisClassName and its return value is not
        // used.
        try {
            // 初始化Actionbar
            onInitTitle();
            // 初始化contentView
            onInitContentView();
            // 初始化View
            onInitView();
            // 初始化value
            onInitValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public UserDao getUserDao() {
        // Asks UserDao for a session DAO on every call rather than caching one.
        return UserDao.getSessionDao(this);
    }

    @Override
    public User getUser_2() {
        // Reads the current User through the DAO each time it is called.
        return getUserDao().user();
    }

    @Override
    public String getToken() {
        User user = getUser_2();
        // Returns an empty token instead of null when no user row is present.
        if (user == null) {
            return "";
        }
        return user.getToken();
    }

    /**
     * initLayout
     */
    protected int onInitContentView() {
        this.thisClassName = this.getClass().getSimpleName();
        // replaceFirst drops the first "Activity". For example, MainActivity becomes activity_main
        // and ActivityListActivity becomes activity_listactivity after lowercasing.
        String resLayoutName = "activity_" + this.thisClassName.replaceFirst("Activity", "");
        resLayoutName = resLayoutName.toLowerCase(Locale.getDefault());
        // getIdentifier returns 0 when no such layout exists, and onCreate treats 0 as no layout.
        int layoutId = getResources().getIdentifier(resLayoutName, "layout", getPackageName());
        return layoutId;
    }

    /**
     * 初始化View
     */
    @Override
    public void onInitView() throws Exception {
    }

    /**
     * 初始化数据
     */
    @Override
    public void onInitValue() throws Exception {

    }

    public <T extends View> T findViewByIds(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment. A missing id yields null.
        View v = findViewById(id);
        return (T) v;
    }

    // /////////////////////////////////Start/////////////////////////////////
    // ///////////////////////////// 初始化Actionbar
    // /////////////////////////////////
    // ///////////////////////////// Start
    // /////////////////////////////////

    /**
     * 初始化Actionbar
     */
    @SuppressWarnings("deprecation")
    protected void onInitTitle() {
        // Builds the title only once. If there is no support action bar, actionBar stays null and
        // a later call tries again.
        if (actionBar == null) {
            onInitTitle(null);
        }
    }

    /**
     * Installs customView, then the customTitleView hook, then the default title layout, whichever
     * is found first.
     */
    public void onInitTitle(View customView) {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            if (customView == null) {
                customView = customTitleView(inflater);
            }
            if (customView != null) {
                actionBar.setCustomView(customView, params);
            } else {
                // Only this branch binds titleLayout, backName, titleName and titleRight.
                parentTitle = (FrameLayout) inflater.inflate(R.layout.title, null);
                actionBar.setCustomView(parentTitle, params);
                titleLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.title_layout);
                backName = (TextView) actionBar.getCustomView().findViewById(R.id.title_backName);
                titleName = (TextView) actionBar.getCustomView().findViewById(R.id.title_titleName);
                titleRight = actionBar.getCustomView().findViewById(R.id.title_right);
            }
            // The back button is looked up in whichever view was installed, so a custom view that
            // contains title_back also gets the arrow and the back handler.
            titleBack = (MaterialMenuView) actionBar.getCustomView().findViewById(R.id.title_back);
            if (titleBack != null) {
                titleBack.animatePressedState(MaterialMenuDrawable.IconState.ARROW);
                titleBack.setOnClickListener(onTitleViewClickListener);
            }
            // setDisplayOptions(int) replaces all display flags, leaving only the custom view
            // shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            // Action-bar elevation is available from Lollipop (API 21) on.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            mActionBarView = actionBar.getCustomView();
            // Measured here so getActionViewHeight can return a measured height before layout has
            // run.
            mActionBarView.measure(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 自定义Title 布局
     *
     * @param inflater
     * @return
     */
    @Override
    public View customTitleView(LayoutInflater inflater) {
        // Returning null selects the default title layout in onInitTitle.
        return null;
    }

    public void hideActionBar() {
        // Does nothing when the title was never initialized.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        if (actionBar != null)
            actionBar.show();
    }

    public int getActionBarHeight() {
        int height = 0;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // Converts the theme's actionBarSize to pixels. For example, 56dp at density 3 gives
            // 168 px, and an unresolved attribute leaves 0.
            height = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());//如果资源是复合单位,换算出最终尺寸
        }
        return height;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = SysUtil.getStatusHeight(this);
        return statusBarHeight;
    }

    public int getActionViewHeight() {
        // Requires onInitTitle to have set actionBar. It reads the height measured in onInitTitle.
        int height = actionBar.getCustomView().getMeasuredHeight();
        return height;
    }

    public View getActionView() {
        return mActionBarView;
    }

    /**
     * Replaces only the reference returned by getActionView. The bar itself is unchanged.
     */
    public void setActionBarView(View mActionBarView) {
        this.mActionBarView = mActionBarView;
    }

    public void setBackName(String name) {
        // This setter and the ones below do nothing unless the default title layout is in use.
        if (backName != null) {
            backName.setText(name);
        }
    }

    public void setBackName(int resName) {
        if (backName != null) {
            backName.setText(resName);
        }
    }

    public void hideBackName() {
        if (backName != null) {
            backName.setVisibility(View.GONE);
        }
    }

    public void setTitleName(String name) {
        if (titleName != null) {
            titleName.setText(name);
        }
    }

    public void setTitleName(int resName) {
        if (titleName != null) {
            titleName.setText(resName);
        }
    }

    public void hideTitleName() {
        if (titleName != null) {
            titleName.setVisibility(View.GONE);
        }
    }

    public View setRightView(String text) {
        // Removes any custom right view first, so only the text view is shown. Returns titleRight,
        // which is null without the default layout.
        if (titleRight != null) {
            initRight().setText(text);
        }
        return titleRight;
    }

    public View setRightView(int resText) {
        if (titleRight != null) {
            initRight().setText(resText);
        }
        return titleRight;
    }

    public void hideRightView() {
        // Hides the view only when it is currently shown.
        if (titleRight != null && titleRight.isShown()) {
            titleRight.setVisibility(View.GONE);
        }
    }

    @Override
    public View customViewRight(View view) {
        // Without the default title layout, returns null and adds nothing. Otherwise it replaces
        // any earlier right view, so at most one custom right view exists.
        if (titleLayout == null) {
            view = null;
        } else {
            hideRightView();
            removeViewRight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLayout.addView(view, params);
            // The fixed id is what removeViewRight and hideCustomViewRight use to find this view
            // later.
            view.setId(Event.CustomRightId);
            view.setPadding(10, 0, 10, 0);
            // Clicks go to onRightClickListener, because this view's id is not title_back.
            view.setOnClickListener(onTitleViewClickListener);
        }
        return view;
    }

    public void removeViewRight() {
        if (titleLayout != null) {
            // Finds the custom right view by Event.CustomRightId and removes it if present.
            View right = titleLayout.findViewById(Event.CustomRightId);
            if (right != null) {
                titleLayout.removeView(right);
            }
        }
    }

    public void hideCustomViewRight() {
        // Expects titleLayout to be set, meaning the default title layout is in use.
        View right = titleLayout.findViewById(Event.CustomRightId);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }

    private TextView initRight() {
        removeViewRight();
        // Requires title_right in the default layout to be a TextView.
        TextView right = (TextView) titleRight;
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(onTitleViewClickListener);
        return right;
    }

    /**
     * 点击事件
     */
    public View.OnClickListener onTitleViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button finishes through onBackPressed. Every other view wired to this
            // listener, both right views included, goes to onRightClickListener.
            if (v.getId() == R.id.title_back) {
                onBackPressed();
            } else {
                onRightClickListener(v);
            }

        }
    };

    /**
     * 点击有点按钮回调
     */
    @Override
    public void onRightClickListener(View view) {

    }

    // //////////////////////////////////////////////////////////
    // //////////////////////// 自定义contentView
    // //////////////////////////////////////////////////////////
    @Override
    public View customContentView() {
        // Returning null makes onCreate fall back to the layout derived from the class name.
        return null;
    }

    /**
     * 显示普通对话框
     *
     * @param ds
     * @param btnText
     */
    public NormalDialog showDialog(DialogSetting ds, String... btnText) {
        boolean isShow = true;
        // If a dialog with the same content is already showing, it is returned unchanged, which
        // avoids duplicate stacked dialogs.
        if (normalDialog != null && normalDialog.isShowing()) {
            if (normalDialog.getContent().equals(ds.content)) {
                return normalDialog;
            } else {
                // The listener reads the field when it fires. By then the field holds the new
                // dialog, so dismissing the old one shows its replacement.
                normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        normalDialog.show();
                    }
                });
                normalDialog.dismiss();
                // The new dialog is not shown directly here. With dialog A showing "x", a call for
                // "y" builds B, and B appears only from A's dismiss callback.
                isShow = false;
            }
        }
        normalDialog = new NormalDialog(this);
        normalDialog.isTitleShow(ds.isShowTitle);
        String title = ds.title;
        if (!TextUtils.isEmpty(title))
            normalDialog.title(title);
        else
            normalDialog.title(getResources().getString(R.string.app_name));
        // With empty content, the new dialog is returned without content, animations, buttons or a
        // show() call.
        if (TextUtils.isEmpty(ds.content))
            return normalDialog;
        normalDialog.content(ds.content).showAnim(dialogIn).dismissAnim(dialogOut).titleTextSize(16).contentTextSize(14).titleTextColor(getResources().getColor(R.color.color_ff9600)).titleLineColor(getResources().getColor(R.color.color_ff9600)).btnText(btnText);
        if (isShow) {
            normalDialog.show();
        }
        normalDialog.widthScale(0.75f);
        // Both buttons only close the dialog by default. Callers replace these handlers through
        // setOnClickDialog on the returned dialog, as initNetWork does.
        normalDialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

            @Override
            public void onClickButton() {
                dismissDialog();
            }
        }, new BaseAlertDialog.OnDialogButton() {

            @Override
            public void onClickButton() {
                dismissDialog();
            }
        });
        return normalDialog;
    }

    /**
     * 关闭当前所有对话框
     */
    @Override
    public void dismissDialog() {
        // Closes the dialogs without finishing the activity.
        dismissDialog(false);
    }

    public void dismissDialog(boolean isFinishActivity) {
        if (normalDialog != null && normalDialog.isShowing()) {
            // finish() runs from the dismiss listener, so the activity closes only after the
            // dialog is gone.
            if (isFinishActivity) {
                normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                // Clears any earlier listener so that dismissing runs no leftover action.
                normalDialog.setOnDismissListener(null);
            }
            normalDialog.dismiss();
            // Cleared so that getDialogContent and showDialog's same-content check see no dialog.
            normalDialog = null;
        }
        // Closes the list dialog as well.
        if (normalListDialog != null && normalListDialog.isShowing()) {
            normalListDialog.dismiss();
            normalListDialog = null;
        }
    }

    /**
     * 显示普通对话框
     *
     * @param dialogSetting
     */
    @Override
    public NormalDialog showDialog(final DialogSetting dialogSetting) {
        // Passes the cancel and ok labels as the button texts, in that order.
        return showDialog(dialogSetting, getString(R.string.at_cancel), getString(R.string.at_ok));
    }

    /**
     * 显示ListView 对话框
     *
     * @param ds
     */
    @Override
    public NormalListDialog showListDialog(final DialogSetting ds) {
        // Replaces the field without dismissing an earlier list dialog. Clicking an item only
        // dismisses it unless the caller installs its own handler on the returned dialog.
        normalListDialog = new NormalListDialog(this, ds.items);
        normalListDialog.isTitleShow(ds.isShowTitle);
        String title = ds.title;
        if (!TextUtils.isEmpty(title))
            normalListDialog.title(title);
        else
            normalListDialog.title(getResources().getString(R.string.app_name));
        normalListDialog.itemTextSize(14).cornerRadius(2).widthScale(0.75f).titleBgColor(getResources().getColor(R.color.color_ff9600)).itemTextColor(getResources().getColor(R.color.color_555555)).show();
        normalListDialog.setOnOpenItemClick(new OnOpenItemClick() {

            @Override
            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                normalListDialog.dismiss();
            }
        });
        return normalListDialog;
    }

    /**
     * 消息框（默认两个按钮：取消、确定），按钮与回调由调用者再设
     */
    public AlertDialog showDialog(String message) {
        // Uses a separate AlertDialog type that is not stored in normalDialog, so dismissDialog
        // does not close it.
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    protected String getDialogContent() {
        // Null when no NormalDialog is currently showing.
        String content = null;
        if (normalDialog != null && normalDialog.isShowing()) {
            content = normalDialog.getContent();
        }
        return content;
    }

    // //////////////////////////////////// 对话框End ///////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////// Progress
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * show Progress
     */
    @Override
    public void showProgressLoading() {
        // By default the overlay is full-screen and gravity-bottom rather than centered.
        showProgressLoading(false);
    }

    /**
     * @param <code>isCenter</code> 是否显示在屏幕中央
     */
    @Override
    public void showProgressLoading(boolean isCenter) {
        // Only one overlay exists at a time. Calls made while it is attached do nothing, whatever
        // isCenter says.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.progress, null);
            final RotateLoading rotateLoading = (RotateLoading) progressLayout.findViewById(R.id.progress);
            rotateLoading.start();
            WindowManager.LayoutParams lp;
            if (!isCenter) {
                // Resolved on the first non-centered call and kept in the protected field.
                if (actionBarHeight == 0) {
                    actionBarHeight = getActionBarHeight();
                }
                // Both layouts pass NOT_FOCUSABLE and NOT_TOUCH_MODAL, so the overlay window takes
                // no key focus and touches outside its bounds reach the windows behind it.
                lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
                lp.gravity = Gravity.BOTTOM;
            } else {
                lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
                lp.gravity = Gravity.CENTER;
            }
            // Recorded just before the view is added, for dismissProgress's minimum-display check.
            showTime = System.currentTimeMillis();
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // The view is attached to this activity's window manager and must be removed through
            // removeProgress, which onDestroy also calls.
            windowManager.addView(progressLayout, lp);
        }
    }

    /**
     * 关闭进度条
     */
    @Override
    public void dismissProgress() {
        // If the overlay was shown more than 500 ms ago, it is removed now. Otherwise removal is
        // delayed a full 500 ms. Shown at t=1000 and dismissed at t=1200, it goes at about t=1700.
        // If it was never shown, showTime is 0 and removal is attempted immediately.
        endTime = System.currentTimeMillis();
        if (endTime - showTime > 500) {
            removeProgress();
        } else {
            // new Handler() binds to the calling thread's Looper, so this call must come from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    removeProgress();
                }
            }, 500);
        }
    }

    public boolean isShowProgress() {
        // True while the overlay view exists, meaning it was added and not yet removed.
        return progressLayout != null;
    }

    private void removeProgress() {
        try {
            // Exceptions from removeView are swallowed. progressLayout becomes null only after a
            // successful removal, which lets the next showProgressLoading build a fresh overlay.
            if (windowManager != null && progressLayout != null) {
                windowManager.removeView(progressLayout);
                progressLayout = null;
            }
        } catch (Exception e) {
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////// 跳转
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean isClickLogin;

    public void launchActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        // Starts the given class through launchActivityIntent.
        launchActivityIntent(intent);
    }

    public void launchActivityIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 注册回调登录
     */
    public void launchLoginForResultActivity() {
        // The isClickLogin flag blocks a second login screen until onForResult receives
        // Event.LoginCode and clears it.
        if (!isClickLogin()) {
            isClickLogin = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, Event.LoginCode);
            overridePendingTransition(R.anim.push_login_start_in, R.anim.push_login_start_out);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////// HttpReq
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public RequestParams requestGet(String url, Map<String, String> headMap) {
        // Uses event code 0 and this activity as the result listener.
        return requestGet(url, headMap, 0);
    }

    @Override
    public RequestParams requestGet(String url, Map<String, String> headMap, int eventCode) {
        return requestGet(url, headMap, eventCode, this);
    }

    /**
     * 请求Get
     *
     * @param url
     * @param headMap
     * @param eventCode
     * @param onResultDataListener
     * @return
     */
    public RequestParams requestGet(String url, Map<String, String> headMap, int eventCode, ConnectDataTask.OnResultDataListener onResultDataListener) {
        // When offline, initNetWork tags the request with NetWorkCode and shows a dialog. The
        // request is still tracked, but doGet is skipped, and the dialog's button later passes it
        // to onResult, which untracks it.
        RequestParams params = getRequestParams(url, headMap, null, eventCode, onResultDataListener);
        HcNetWorkTask hw = new HcNetWorkTask(params);
        params.setHcNetWorkTask(hw);
        vHcWorking.add(params);
        if (params.eventCode != Event.NetWorkCode) {
            hw.doGet();
        }
        return params;

    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap, byte[] postData) {
        return requestPost(url, headMap, postData, 0);
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap, byte[] postData, int eventCode) {
        return requestPost(url, headMap, postData, eventCode, this);
    }

    /**
     * 请求post
     *
     * @param url
     * @param headMap
     * @param postData
     * @param eventCode
     * @param onResultDataListener
     * @return
     */
    public RequestParams requestPost(String url, Map<String, String> headMap, byte[] postData, int eventCode, ConnectDataTask.OnResultDataListener onResultDataListener) {
        // Follows the same path as requestGet, but sends postData with doPost.
        RequestParams params = getRequestParams(url, headMap, postData, eventCode, onResultDataListener);
        HcNetWorkTask hw = new HcNetWorkTask(params);
        params.setHcNetWorkTask(hw);
        vHcWorking.add(params);
        if (params.eventCode != Event.NetWorkCode) {
            hw.doPost();
        }
        return params;
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap, String postData) {
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        return requestPost(url, headMap, postData.getBytes());
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap, String postData, int eventCode) {
        return requestPost(url, headMap, postData.getBytes(), eventCode);
    }

    @Override
    public RequestParams requestUploadFileText(RequestParams params) {
        // Uses this activity as the result listener for the upload.
        return requestUploadFileText(params, this);
    }

    /**
     * 文件上传
     *
     * @param params
     * @param onResultDataListener
     * @return
     */
    public RequestParams requestUploadFileText(RequestParams params, ConnectDataTask.OnResultDataListener onResultDataListener) {
        // Unlike GET and POST, an offline upload returns null and is never tracked, so callers
        // must handle null.
        if (!initNetWork(params)) {
            params = null;
        } else {
            params.setOnResultDataListener(onResultDataListener);
            HcNetWorkTask hw = new HcNetWorkTask(params);
            params.setHcNetWorkTask(hw);
            vHcWorking.add(params);
            hw.doPostFileText();
        }
        return params;
    }

    /**
     * 检查是否有网络
     *
     * @param params
     * @return
     */
    private boolean initNetWork(final RequestParams params) {
        // Only the DISCONNECTED state blocks a request. Any other state lets it proceed.
        if (NetworkStatusManager.getInstance().getState() == NetworkStatusManager.State.DISCONNECTED) {
            DialogSetting dialogSetting = new DialogSetting();
            dialogSetting.content = getString(R.string.network_tips);
            params.eventCode = Event.NetWorkCode;
            // Tags the floating tip with NetWorkCode so that onNetworkChange removes it when the
            // connection is restored.
            Tips.setEventCode(params.getEventCode());
            // A one-button dialog explains the missing network. Its button passes params to this
            // activity's own onResult, whatever listener was requested, and then shows the tip.
            showDialog(dialogSetting, getString(R.string.dialog_know)).btnNum(1).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

                @Override
                public void onClickButton() {
                    dismissDialog();
                    try {
                        onResult(params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Tips.showTips(R.string.network_tips);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 获取请求参数
     *
     * @param url
     * @param headMap
     * @param postData
     * @param eventCode
     * @param onResultDataListener
     * @return
     */
    private RequestParams getRequestParams(String url, Map<String, String> headMap, byte[] postData, int eventCode, ConnectDataTask.OnResultDataListener onResultDataListener) {
        // The listener and event code are applied only when online. Offline, the request keeps the
        // NetWorkCode that initNetWork set.
        RequestParams params = new RequestParams(url, headMap, postData);
        if (initNetWork(params)) {
            params.setOnResultDataListener(onResultDataListener);
            params.eventCode = eventCode;
        }
        return params;
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        // Results for this activity's own requests are handled by onResultActivity.
        onResultActivity(params);
    }

    public void onResultActivity(final RequestParams params) {
        // Every result first clears the progress overlay and any tip, then drops the request from
        // tracking so onDestroy no longer touches it.
        dismissProgress();
        Tips.removeTips();
        if (vHcWorking.contains(params)) {
            vHcWorking.remove(params);
        }
        // Reached only for version-check results. Offline checks carry NetWorkCode and skip this
        // branch.
        if (Event.AppVersionCode == params.eventCode) {
            if (params.result.startsWith("http")) {
                // Takes the text after the first "remarks=". For a result ending in
                // remarks=Fix%20bugs, the message is Fix bugs after decoding. If "remarks=" is
                // missing, indexOf gives -1 and the substring starts at index 7.
                String message = params.result.substring(params.result.indexOf("remarks=") + "remarks=".length());
                try {
                    message = URLDecoder.decode(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DialogSetting dialogSetting = updateDialog(message);
                // The two buttons read "later" and "update". Only the second starts a download.
                showDialog(dialogSetting, getResources().getString(R.string.dialog_update_next), getString(R.string.dialog_update_app)).btnTextColor(getResources().getColor(R.color.color_999999), getResources().getColor(R.color.color_ff9600)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

                    @Override
                    public void onClickButton() {
                        dismissDialog();
                    }
                }, new BaseAlertDialog.OnDialogButton() {

                    @Override
                    public void onClickButton() {
                        dismissDialog();
                        // The download URL is taken from the result with the app's getcut helper.
                        final String url = com.belmetec.android.util.TextUtils.getcut(params.result, "", "remarks=", 0);
                        // On Wi-Fi the download starts immediately. On any other network, the user
                        // first confirms in a dialog that names the network type.
                        if (NetworkStatusManager.checkIsWifi(BaseHomeActivity.this)) {
                            download(url);
                        } else {
                            DialogSetting ds = new DialogSetting();
                            ds.content = "当前网络是" + NetworkStatusManager.getInstance().getNetworkTypeName() + ",是否继续下载?";
                            showDialog(ds).btnText(getString(R.string.at_cancel), getString(R.string.at_continue)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

                                @Override
                                public void onClickButton() {
                                    dismissDialog();
                                }
                            }, new BaseAlertDialog.OnDialogButton() {

                                @Override
                                public void onClickButton() {
                                    dismissDialog();
                                    download(url);
                                }
                            });
                        }

                    }
                });
            } else {
                // Positional parameter 0 is the autoUpdate flag stored by requestUpdateParams, so
                // a version request sent any other way fails this cast. When the flag is false the
                // result text is shown, and automatic checks stay silent.
                boolean autoUpdate = (Boolean) params.getPositionParams(0);
                if (!autoUpdate) {
                    DialogSetting dialogSetting = new DialogSetting();
                    dialogSetting.content = params.result;
                    ((NormalDialog) showDialog(dialogSetting).btnNum(1)).btnText(getString(R.string.dialog_know));
                }
            }
        } else if (Event.NetWorkCode != params.eventCode) {
            // For any other event, an empty result shows the server-failure tip. Non-empty results
            // get no handling here.
            if (TextUtils.isEmpty(params.result)) {
                Tips.showTips(R.string.service_fail_500);
            }
        }
    }

    public void onInitUser() {
        // Resets the stored user but keeps only city, city code, longitude, latitude and street.
        // With no user, an empty User is inserted.
        User user = getUser_2();
        User temp = new User();
        if (user != null) {
            temp.setCity(user.getCity());
            temp.setCityCode(user.getCityCode());
            temp.setLng(user.getLng());
            temp.setLat(user.getLat());
            temp.setStreet(user.getStreet());
            // All rows are deleted before the copy is inserted, so exactly one row is left.
            getUserDao().deleteAll();
        }
        getUserDao().insert(temp);
    }

    public <T> T getCacheMap(int key) {
        // Per-activity cache keyed by int. The cast is unchecked, and a missing key returns null.
        return (T) cacheMap.get(key);
    }

    public void addCacheMap(int key, Object object) {
        // Null values are ignored, so an existing entry is never replaced by null.
        if (object != null) {
            cacheMap.put(key, object);
        }
    }


    public void requestUpdateParams(boolean autoUpdate) {
        // Unboxing requires an Integer stored under "channel". A missing value throws before the
        // request is made.
        int channel = (Integer) SharedManager.getData("channel");
        try {
            JSONObject modelJson = new JSONObject();
            modelJson.put("os", "Android");
            modelJson.put("versionName", SysUtil.getVersionName(this));
            modelJson.put("versionCode", SysUtil.getVersionCode(this));
            modelJson.put("width", SysUtil.getScreenWidth(this));
            modelJson.put("height", SysUtil.getScreenHeight(this));
            modelJson.put("model", android.os.Build.MODEL);
            modelJson.put("version", android.os.Build.VERSION.SDK_INT);
            modelJson.put("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends apptype, channel and version code, tags the request with AppVersionCode, and
        // stores autoUpdate as positional parameter 0 for onResultActivity.
        requestGet(Event.getMainUrl("GetAppVersion", "apptype=1", "channel=" + channel, "Version=" + SysUtil.getVersionCode(this)), null, Event.AppVersionCode).setParamsList(autoUpdate);
    }

    protected void download(String url) {
        // Hands the URL to DownLoadService through the "url" extra.
        Intent intent = new Intent(this, DownLoadService.class);
        intent.putExtra("url", url);
        startService(intent);
    }

    private DialogSetting updateDialog(String message) {
        DialogSetting dialogSetting = new DialogSetting();
        // Builds a titled dialog setting that shows the update message as its content.
        dialogSetting.title = getResources().getString(R.string.update_app);
        dialogSetting.isShowTitle = true;
        dialogSetting.content = message;
        return dialogSetting;
    }

    // ///////////////////////////////////////////
    // ///////////////////////////////////////////
    // /////////////// 底部弹出器
    // ///////////////////////////////////////////
    // ///////////////////////////////////////////

    public ActionSheetDialog showPickerPopup(String[] items, OnOpenItemClick onOpenItemClick) {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.items = items;
        // Wraps the array in a DialogSetting and uses its items field.
        return showPickerPopup(dialogSetting, onOpenItemClick);
    }

    public ActionSheetDialog showPickerPopup(final DialogSetting ds, final OnOpenItemClick onOpenItemClick) {
        final ActionSheetDialog dialog;
        // When items is null, the list field is used instead.
        if (ds.items == null) {
            dialog = new ActionSheetDialog(this, ds.list, null);
        } else {
            dialog = new ActionSheetDialog(this, ds.items, null);
        }
        initPicker(dialog, ds, onOpenItemClick);
        return dialog;
    }

    public ActionSheetDialog showPickerPopup(List<String> items, OnOpenItemClick onOpenItemClick) {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.list = items;
        return showPickerPopup(dialogSetting, onOpenItemClick);
    }

    public ActionSheetDialog showPickerPopup(final DialogSetting ds, BaseAdapter adapter, final OnOpenItemClick onOpenItemClick) {
        final ActionSheetDialog dialog;
        // The caller's adapter supplies the rows. ds only supplies the title.
        dialog = new ActionSheetDialog(this, adapter, null);
        initPicker(dialog, ds, onOpenItemClick);
        return dialog;
    }

    private void initPicker(final ActionSheetDialog dialog, DialogSetting ds, final OnOpenItemClick onOpenItemClick) {
        // The title is shown only when it is non-empty. ds.isShowTitle is overwritten to match.
        if (TextUtils.isEmpty(ds.title)) {
            ds.isShowTitle = false;
        } else {
            dialog.title(ds.title);
            ds.isShowTitle = true;
        }
        dialog.titleTextSize_SP(14).isTitleShow(ds.isShowTitle).show();
        dialog.setOnOpenItemClick(new OnOpenItemClick() {

            @Override
            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the caller's callback runs. A null callback just
                // closes it.
                dialog.dismiss();
                if (onOpenItemClick != null) {
                    onOpenItemClick.onOpenItemClick(parent, view, position, id);
                }
            }
        });
    }

    // ///////////////////////////////////////////
    // ///////////////////////////////////////////
    // /////////////// 照片处理
    // ///////////////////////////////////////////
    // ///////////////////////////////////////////

    @Override
    public void onOpenCamera() {
        // The result returns to onForResult under REQUEST_CODE_CAMERA.
        startActivityForResult(getCameraIntent(), REQUEST_CODE_CAMERA);
    }

    public Intent getCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture goes to a new millisecond-stamped file in saveTempFilePath. The path is
        // kept in imagePath because the camera writes to EXTRA_OUTPUT and onForResult checks that
        // file.
        imagePath = saveTempFilePath + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }

    @Override
    public void onOpenPhoto() {
        startActivityForResult(getPhotoIntent(), REQUEST_CODE_ALBUM);
    }

    public Intent getPhotoIntent() {
        // Opens an image picker. onForResult turns the returned Uri into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Empty hook that receives the final image path.
     */
    @Override
    public void onSelectImageCallback(String imagePath) {

    }

    public void cutImage(Uri mUri) {
        // The crop result returns under REQUEST_CODE_CUT.
        startActivityForResult(getCutIntent(mUri), REQUEST_CODE_CUT);
    }

    public Intent getCutIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Requests a square 1:1 crop sized to the screen width on both sides. For example, a 1080
        // px wide screen gives 1080 by 1080.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SysUtil.getScreenWidth(this));
        intent.putExtra("outputY", SysUtil.getScreenWidth(this));
        intent.putExtra("return-data", false);
        // imagePath now points to the crop output, replacing the source path. onForResult checks
        // this new file.
        imagePath = saveTempFilePath + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.fromFile(new File(imagePath)));
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards with a null fragment. Fragment callers call onForResult with themselves, so
        // they get the image too.
        onForResult(requestCode, resultCode, data, null);
    }

    public void onForResult(int requestCode, int resultCode, Intent data, BaseHomeFragment fragment) {
        // resultCode is not checked in any branch. Each branch relies on the output file existing
        // or on returned data.
        if (requestCode == REQUEST_CODE_CAMERA) {
            File file = new File(imagePath);
            boolean isExists = file.exists();
            if (isExists) {
                isCutImage(file, fragment);
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked Uri is resolved to a file path through FileUtils, replacing
                // imagePath.
                imagePath = FileUtils.getUriPath(this, uri);
                File file = new File(imagePath);
                if (file.exists()) {
                    isCutImage(file, fragment);
                }
            }
        } else if (requestCode == REQUEST_CODE_CUT) {
            // Delivers the image only when data is non-null and the crop output file exists.
            if (data != null && new File(imagePath).exists()) {
                onSelectImageCallback(imagePath);
                if (fragment != null) {
                    fragment.onSelectImageCallback(imagePath);
                }
            }
        } else if (requestCode == Event.LoginCode) {
            // Any return from the login screen clears the dialogs and progress and allows a new
            // login launch, whatever the result code.
            dismissDialog();
            dismissProgress();
            isClickLogin = false;
        }
    }

    /**
     * 是都需要截切
     *
     * @param file
     * @param fragment
     */
    private void isCutImage(File file, BaseHomeFragment fragment) {
        // Cropping is on by default. Without cropping, the path is delivered straight away.
        if (isCut()) {
            // 调用剪切
            cutImage(Uri.fromFile(file));
        } else {
            onSelectImageCallback(imagePath);
            if (fragment != null) {
                fragment.onSelectImageCallback(imagePath);
            }
        }
    }

    public boolean isClickLogin() {
        return isClickLogin;
    }

    public void setClickLogin(boolean isClickLogin) {
        this.isClickLogin = isClickLogin;
    }

    private boolean isCut = true;

    public void setCut(boolean isCut) {
        // Set to false to skip the crop step in isCutImage.
        this.isCut = isCut;
    }

    public boolean isCut() {
        return isCut;
    }

    public TextView getTitleName() {
        return titleName;
    }

    @Override
    public void onNetworkChange(NetworkStatusManager.State state) {
        // Only a restored connection clears the tip, and only when that tip belongs to a request
        // blocked by the network.
        if (state == NetworkStatusManager.State.CONNECTED) {
            if (Tips.getEventCode() == Event.NetWorkCode) {
                Tips.removeTips();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics are paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay window, calls discount() on every request still tracked, and
        // unregisters the network listener added in onCreate.
        removeProgress();
        for (RequestParams params : vHcWorking) {
            HcNetWorkTask tempWork = params.getHcNetWorkTask();
            tempWork.discount();
        }
        NetworkStatusManager.getInstance().removeListener(this);
    }

}
