/*
 * Drives the right-hand drawer of the personal centre. The constructor fills the drawer's zoom
 * scroll view with a header holding the user name and a content layout of eight labelled rows, and
 * it routes all of their clicks through one onClick. Each click first closes the drawer, then
 * opens a screen, checks for updates or asks to log out; most screens are gated behind a login
 * check. existUser clears the session and the locally saved address, contact and passenger data,
 * refreshes the header via onReloadUser, and notifies a registered OnExistUserListener.
 */
package com.belmetec.android.factory;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.AboutActivity;
import com.belmetec.android.activity.AddressActivity;
import com.belmetec.android.activity.ContactsActivity;
import com.belmetec.android.activity.Login12306Activity;
import com.belmetec.android.activity.LoginTipsActivity;
import com.belmetec.android.activity.PassengerActivity;
import com.belmetec.android.activity.UserInfoActivity;
import com.belmetec.android.activity.UserResetPasswordActivity;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.db.User;
import com.belmetec.android.fragment.BasePullRefreshFragment;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.pullzoom.PullToZoomScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心-抽屉-右侧控制器
 */
public class DrawerRightManager implements View.OnClickListener {
    // 配置类
    private LoginTipsActivity activity;
    /**
     * Kept only as the source of the activity in the constructor; nothing else here reads it.
     */
    private BasePullRefreshFragment fragment;
    // 控件
    private DrawerLayout mDrawerLayout;
    private TextView mUsername;
    // 接口类
    private OnExistUserListener onExistUserListener;

    /**
     * The fragment's activity must be a LoginTipsActivity, and drawerLayout must contain
     * R.id.scroll_view, or construction fails.
     */
    public DrawerRightManager(BasePullRefreshFragment fragment, DrawerLayout drawerLayout) {
        super();
        this.fragment = fragment;
        // 抽屉开关
        mDrawerLayout = drawerLayout;
        // 配置类
        this.activity = (LoginTipsActivity) fragment.getActivity();
        // 缩放头部
        onRightView((PullToZoomScrollView) drawerLayout.findViewById(R.id.scroll_view));
    }

    /**
     * Two layouts are inflated in turn: head_user becomes the zoom header, whose username text is
     * kept for later updates, and draw_layout_user becomes the scroll content that holds label1 to
     * label8.
     */
    private void onRightView(PullToZoomScrollView mRight) {
        // 设置缩放头部
        View convertView = activity.getLayoutInflater().inflate(R.layout.head_user, null);
        mUsername = (TextView) convertView.findViewById(R.id.username);// 用户名
        mRight.setHeaderView(convertView);
        // 设置内容
        convertView = activity.getLayoutInflater().inflate(R.layout.draw_layout_user, null);
        mRight.setScrollContentView(convertView);
        // Zoom is turned off, so the header stays at a fixed size even though the view supports
        // pull-to-zoom.
        mRight.setZoomEnabled(false);
        // 设置点击事件
        mUsername.setOnClickListener(this);
        convertView.findViewById(R.id.label1).setOnClickListener(this);
        convertView.findViewById(R.id.label2).setOnClickListener(this);
        convertView.findViewById(R.id.label3).setOnClickListener(this);
        convertView.findViewById(R.id.label4).setOnClickListener(this);
        convertView.findViewById(R.id.label5).setOnClickListener(this);
        convertView.findViewById(R.id.label6).setOnClickListener(this);
        convertView.findViewById(R.id.label7).setOnClickListener(this);
        convertView.findViewById(R.id.label8).setOnClickListener(this);
    }

    /**
     * The drawer closes before any branch runs, so it also closes when a login check fails or a
     * dialog opens.
     */
    @Override
    public void onClick(View v) {
        // 关闭侧边栏
        mDrawerLayout.closeDrawer(Gravity.END);
        Intent intent = new Intent();
        // The extra is set once for every Intent-based launch below (labels 1 to 3 and the default
        // case), so those screens open with Select set to false.
        intent.putExtra("Select", false);
        switch (v.getId()) {
            // Rows 1, 2, 3, 4 and 7 open only after isLogin with the dialog prompt passes; rows 5
            // and 6 need no login.
            case R.id.label1:
                // 常用乘机人
                if (activity.isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    intent.setClass(activity, PassengerActivity.class);
                    activity.launchActivityIntent(intent);
                }
                break;
            case R.id.label2:
                // 常用邮寄地址
                if (activity.isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    intent.putExtra("Select", false);
                    intent.setClass(activity, AddressActivity.class);
                    activity.launchActivityIntent(intent);
                }
                break;
            case R.id.label3:
                // 常用联系人
                if (activity.isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    intent.setClass(activity, ContactsActivity.class);
                    activity.launchActivityIntent(intent);
                }
                break;
            case R.id.label4:
                // 12306登录
                if (activity.isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    activity.launchActivity(Login12306Activity.class);
                }
                break;
            case R.id.label5:
                // 关于我们
                activity.launchActivity(AboutActivity.class);
                break;
            case R.id.label6:
                // 检查版本更新
                activity.requestUpdateParams(false);
                break;
            case R.id.label7:
                // 修改密码
                if (activity.isLogin(LoginTipsActivity.LoginTips.dialog)) {
                    activity.launchActivity(UserResetPasswordActivity.class);
                }
                break;
            // A logged-out user gets only a toast; otherwise a one-button confirm dialog runs
            // existUser after it closes itself.
            case R.id.label8:
                if (!activity.isLogin()) {
                    ToastUtil.show(activity, R.string.login_no_username);
                } else {
                    DialogSetting ds = new DialogSetting();
                    ds.isShowTitle = false;
                    ds.content = activity.getString(R.string.dialog_login_exit);
                    activity.showDialog(ds).btnNum(1)
                            .btnText(activity.getString(R.string.at_exit))
                            .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                @Override
                                public void onClickButton() {
                                    // 关闭弹窗
                                    activity.dismissDialog();
                                    // 退出登录
                                    existUser();
                                }
                            });

                }
                break;
            // Any other clicked view falls here, which in this layout is the username header:
            // logged-in users open their profile for a result, and others go to the login screen.
            default:
                // 跳转修改信息界面
                if (activity.isLogin()) {
                    intent.setClass(activity, UserInfoActivity.class);
                    activity.startActivityForResult(intent, Event.CheckCode);
                } else {
                    activity.launchLoginForResultActivity();
                }
                break;
        }
    }

    /**
     * 加载登录用户信息
     */
    public void onReloadUser() {
        // Display priority: name wins over username, and the login label is the fallback. For
        // example, name "" and username "u1" show "u1", while both empty show the login text.
        User user = activity.getUser_2();
        String username = user.getUsername();
        String name = user.getName();
        if (!TextUtils.isEmpty(name)) {
            username = name;
        }
        if (TextUtils.isEmpty(username)) {
            username = activity.getString(R.string.login);
        }
        mUsername.setText(username);
    }

    /**
     * 退出登录
     */
    public void existUser() {
        // 清除登录用户
        activity.onInitUser();
        // 清除常用客户
        AddressDao.getSessionDao(activity).deleteAll();
        // Address, contact and passenger rows are wiped locally, so the next account does not see
        // the last account's saved entries.
        ContactsDao.getSessionDao(activity).deleteAll();
        PassengerDao.getSessionDao(activity).deleteAll();
        // 弹窗
        ToastUtil.show(activity, R.string.dialog_login_exit_success);
        // 重新加载
        onReloadUser();
        // 接口事件
        if (onExistUserListener != null) {
            // The listener is optional; without one, logout still finishes every other step.
            onExistUserListener.onExist();
        }
        // 友盟数据登出
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 注册退出登录监听
     */
    public void setOnExistUserListener(OnExistUserListener onExistUserListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.onExistUserListener = onExistUserListener;
    }

    // 退出登录监听
    public interface OnExistUserListener {
        public void onExist();
    }
}
