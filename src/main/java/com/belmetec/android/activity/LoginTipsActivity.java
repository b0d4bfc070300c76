/*
 * Base activity that adds login checks, Fragment-aware activity results and hooks for two styles
 * of page code on top of BaseHomeActivity. A user counts as logged in when the current User has a
 * non-empty token. When the token is missing, isLogin(LoginTips) prompts and opens the login page,
 * routing the result to a Fragment registered through setFragment. onInitView and onInitValue fan
 * out into ordered empty methods for subclasses to override, and both network callbacks clear
 * loading UI before passing results on. It also keeps one instance of each dialog kind, dismissing
 * the old one before showing a new one.
 */
package com.belmetec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.fragment.BaseHomeFragment;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogProperty;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtils;
import com.belmetec.android.view.progress.RotateLoading;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.network.ApiCallback;
import com.common.dialog.widget.AlertDialog;
import com.ui.dialog.widget.ListDialog;
import com.ui.dialog.widget.callback.ItemClickCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 需要登录提示的页面基类。
 * <p>
 * 登录：当前用户（db.User）有 token 即已登录；未登录时按 {@link LoginTips} 先提示（normal 浮动提示，
 * dialog 对话框询问）再打开 LoginActivity。由 Fragment 发起的 startActivityForResult / 登录，结果交回该 Fragment。
 * <p>
 * 两代页面写法都在这里接上：onInitView → findViews/initViews/initView/bindViews，
 * onInitValue → setupViews/initData/initListeners/initEvents/bindListeners，
 * customContentView → createContentView → getContentView，customTitleView → createTitleView → onCreateTitleView。
 * 新接口的回调是 handleResponse(BaseResp)（再交给 onResponse），旧请求层的结果是 onResult → onRequestResult。
 */
public class LoginTipsActivity extends BaseHomeActivity implements ApiCallback {

	/**
	 * 未登录时的提示方式：normal 浮动提示后直接打开登录；dialog 先用对话框询问。
	 */
	public enum LoginTips {
		normal, dialog
	}

	/** 本页自身（内部类、回调里用） */
	protected final Activity activity = this;

	/** 标题文字、标题右侧按钮（默认标题栏时才有） */
	protected TextView titleView;
	protected View rightView;

	/** 每页一次性提示用的键：本页的类名 */
	protected final String pageName = getClass().getSimpleName();
	protected final String tipKey = pageName;
	/** 服务器配置里“购买须知”“抢票说明”地址保存的键（UpdateConfigResp 的字段名） */
	protected final String urlKey = "buyNotesUrl";
	protected final String userName = "grabNotesUrl";

	/** 提示：dialog 以对话框显示，tips 浮动在标题下，toast 短提示，tipsBar 浮动提示（可定时收起） */
	public Notice dialog;
	public Notice tips;
	public Notice toast;
	public TipsBar tipsBar;

	/** 由哪个 Fragment 发起了下一个 startActivityForResult；结果按请求码交回 */
	private BaseHomeFragment pendingFragment;
	/**
	 * Maps a request code to the Fragment that started it. An entry is removed when its result
	 * arrives or when the same code is reused without a Fragment.
	 */
	private final Map<Integer, BaseHomeFragment> resultFragments = new HashMap<Integer, BaseHomeFragment>();

	private com.ui.dialog.widget.AlertDialog alertDialog;
	private AlertDialog messageDialog;
	private com.dialog.widget.base.AlertDialog propertyDialog;
	private ListDialog menuDialog;
	private ListDialog listDialog;

	private View loadingView;
	private boolean progressTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The notices are built before super.onCreate so they already exist for any code reached
		// from it.
		dialog = new Notice(Notice.DIALOG);
		tips = new Notice(Notice.TIPS);
		toast = new Notice(Notice.TOAST);
		tipsBar = new TipsBar();
		super.onCreate(savedInstanceState);
	}

	// ////////////////////////////////////////////////////////////
	// 登录
	// ////////////////////////////////////////////////////////////

	/**
	 * 是否已登录（只判断，不提示）
	 */
	public boolean isLogin() {
		User user = getUser_2();
		return user != null && !TextUtils.isEmpty(user.getToken());
	}

	/** 同 isLogin() */
	public boolean isLoggedIn() {
		return isLogin();
	}

	/**
	 * 是否已登录；未登录时按 loginTips 提示并打开登录页。
	 */
	public boolean isLogin(LoginTips loginTips) {
		// Only the User's token is checked here. The prompt below runs only when it is missing.
		boolean login = isLogin();
		if (!login) {
			if (loginTips == LoginTips.dialog) {
				AlertDialogParams params = new AlertDialogParams();
				params.message = getString(R.string.login_no_username);
				// Copied into a final local because pendingFragment is cleared below, before the
				// user taps the button.
				final BaseHomeFragment fragment = pendingFragment;
				showAlert(params).setButtonTexts(getString(R.string.at_cancel), getString(R.string.login))
						.setButtonActions(null, new com.common.dialog.widget.BaseDialog.DialogAction() {
							@Override
							public void onClick() {
								launchLogin(fragment);
							}
						});
			} else {
				// Normal mode shows the tip and opens the login page at once, with no question
				// asked.
				Tips.showTips(R.string.login_no_username);
				launchLogin(pendingFragment);
			}
		}
		// The slot is cleared whether or not the user was logged in, so an old Fragment never
		// catches a later result.
		pendingFragment = null;
		return login;
	}

	/** 同 isLogin(LoginTips) */
	public boolean checkLogin(LoginTips loginTips) {
		return isLogin(loginTips);
	}

	private void launchLogin(BaseHomeFragment fragment) {
		if (fragment != null) {
			fragment.launchLoginForResultActivity();
		} else {
			launchLoginForResultActivity();
		}
	}

	/**
	 * 记下发起请求的 Fragment：它接着打开的页面的结果交回给它。
	 */
	public void setFragment(BaseHomeFragment fragment) {
		this.pendingFragment = fragment;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The two-argument startActivityForResult also lands here. For example, setFragment(f)
		// then a start with code 7 stores 7→f. A later start with code 7 and no pending Fragment
		// removes that entry, so the result stays with the activity.
		if (pendingFragment != null) {
			resultFragments.put(requestCode, pendingFragment);
			pendingFragment = null;
		} else {
			resultFragments.remove(requestCode);
		}
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void onForResult(int requestCode, int resultCode, Intent data, BaseHomeFragment fragment) {
		// Only results not already tied to a Fragment look up the map. When no owner is found, the
		// base handling runs as usual.
		if (fragment == null) {
			BaseHomeFragment owner = resultFragments.remove(requestCode);
			if (owner != null) {
				// 交给发起的 Fragment，它再带上自己回到这里
				owner.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		super.onForResult(requestCode, resultCode, data, fragment);
	}

	/**
	 * 退出登录：清掉当前用户（保留定位信息）
	 */
	public void logout() {
		onInitUser();
	}

	/**
	 * 登录状态变了：返回时让上一页以 Event.LoginCode 重新加载。
	 */
	public void setLoginChanged(boolean changed) {
		if (changed) {
			// Passing false sets nothing, so any result set earlier remains.
			setResult(Event.LoginCode);
		}
	}

	/**
	 * 登录缺失或已失效：需要登录的页面询问是否重新登录。
	 */
	public void onLoginExpired() {
		// Pages that return false from isLoginRequired, such as the 12306 login page, never
		// prompt.
		if (isLoginRequired()) {
			isLogin(LoginTips.dialog);
		}
	}

	/**
	 * 本页的请求是否要求登录；返回 false 的页面在请求失败时不要求登录。
	 */
	public boolean isLoginRequired() {
		return true;
	}

	/** 当前用户（同 getUser_2） */
	public User getCurrentUser() {
		return getUser_2();
	}

	/** 同 getUser_2 */
	public User getLoginUser() {
		return getUser_2();
	}

	// ////////////////////////////////////////////////////////////
	// 页面创建的两种写法
	// ////////////////////////////////////////////////////////////

	@Override
	public View customContentView() {
		return createContentView();
	}

	/**
	 * 页面内容；返回 null 时用按类名找到的布局。
	 */
	public View createContentView() {
		return getContentView();
	}

	public View getContentView() {
		return null;
	}

	@Override
	public View customTitleView(LayoutInflater inflater) {
		return createTitleView(inflater);
	}

	/**
	 * 自定义标题栏；返回 null 时用默认标题栏。
	 */
	public View createTitleView(LayoutInflater inflater) {
		return onCreateTitleView(inflater);
	}

	public View onCreateTitleView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		// These alias the base title views and keep whatever the base assigned to them.
		titleView = titleName;
		rightView = titleRight;
		if (!isBackEnabled() && titleBack != null) {
			titleBack.setVisibility(View.GONE);
		}
		// initTitle runs before the subclass hooks, so a setTitleName in initViews replaces the
		// resource title.
		initTitle();
		findViews();
		initViews();
		initView();
		bindViews();
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		// Subclasses override any of these five; they always run in this order after the base
		// onInitValue.
		setupViews();
		initData();
		initListeners();
		initEvents();
		bindListeners();
	}

	/** 找到本页的控件（onInitView 中依次调用 findViews、initViews、initView、bindViews） */
	public void findViews() {
	}

	public void initViews() {
	}

	public void initView() {
	}

	public void bindViews() {
	}

	/** 填数据、设监听（onInitValue 中依次调用 setupViews、initData、initListeners、initEvents、bindListeners） */
	public void setupViews() {
	}

	public void initData() {
	}

	public void initListeners() throws JSONException {
	}

	public void initEvents() {
	}

	public void bindListeners() {
	}

	/**
	 * 加载本页数据；下拉刷新时调用。
	 */
	public void loadData() {
	}

	/**
	 * 下拉刷新（两种刷新控件都到这里）
	 */
	public void onRefresh(com.belmetec.android.view.pullrefresh.PullToRefreshBase refreshView) {
		// The default refresh only calls loadData, so a page gets pull-to-refresh by overriding
		// loadData.
		loadData();
	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore(com.belmetec.android.view.pullrefresh.PullToRefreshBase refreshView) {
	}

	/**
	 * 页面要求重新加载（例如列表里的刷新按钮）
	 */
	public void onRefreshRequested() {
	}

	// ////////////////////////////////////////////////////////////
	// 请求结果
	// ////////////////////////////////////////////////////////////

	/**
	 * 新接口（com.belmetec.multway.api）的回调：收起进度和加载页，交给 onResponse；
	 * 失败且未登录时，需要登录的页面询问登录。
	 */
	@Override
	public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
		// Progress and the loading view are cleared before onResponse, so a subclass that shows
		// progress again inside it, as Login12306Activity does, keeps it.
		hideProgress();
		showContent();
		// The login prompt is reached only for a failed reply with no stored token. A failed reply
		// while a token is stored does not prompt.
		if (!resp.isSuccess() && !isLogin()) {
			onLoginExpired();
		}
		onResponse(resp);
	}

	public void onResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
	}

	/**
	 * 旧请求层的结果，交给 onRequestResult
	 */
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		// The overlay is removed after the base handling and before onRequestResult, so a subclass
		// may show it again.
		showContent();
		onRequestResult(params);
	}

	public void onRequestResult(RequestParams params) throws UnsupportedEncodingException, JSONException {
	}

	/**
	 * 以旧请求层 POST，结果到 onResult / onRequestResult
	 */
	public RequestParams post(String url, Map<String, String> headMap, byte[] body) {
		return requestPost(url, headMap, body);
	}

	/**
	 * 结果里的错误信息（Error，或 12306 式结果的 messages 第一条，或网络错误）；没有错误时为 null
	 */
	public String getErrorMessage(RequestParams params) {
		// Precedence: the Error or network text first, otherwise the first entry of a "messages"
		// array. An empty result becomes null, so callers test for null only.
		String message = params.getErrorMsg();
		if (TextUtils.isEmpty(message)) {
			Object messages = params.get("messages");
			if (messages instanceof JSONArray && ((JSONArray) messages).length() > 0) {
				message = ((JSONArray) messages).optString(0);
			}
		}
		return TextUtils.isEmpty(message) ? null : message;
	}

	// ////////////////////////////////////////////////////////////
	// 进度、加载页
	// ////////////////////////////////////////////////////////////

	public void showProgress() {
		showProgressLoading(true);
	}

	/**
	 * 显示进度，并在标题下提示正在做的事
	 */
	public void showProgress(int resId) {
		showProgressLoading(true);
		Tips.showTips(resId);
		// The flag lets hideProgress remove only a tip it added. A tip from showTips stays up.
		progressTips = true;
	}

	public void hideProgress() {
		dismissProgress();
		if (progressTips) {
			progressTips = false;
			Tips.removeTips();
		}
	}

	/** 同 showProgress() */
	public void showLoading() {
		showProgress();
	}

	public void showLoading(boolean isCenter) {
		showProgressLoading(isCenter);
	}

	/** 同 showProgress() */
	public void showProgressDialog() {
		showProgress();
	}

	/** 同 hideProgress() */
	public void hideLoading() {
		hideProgress();
	}

	/**
	 * 用加载页盖住内容，直到 showContent（收到结果时也会收起）
	 */
	public void showLoadingView() {
		// Repeated calls do nothing while the overlay is up. Being clickable keeps touches from
		// reaching the content underneath.
		if (loadingView == null) {
			loadingView = getLayoutInflater().inflate(R.layout.progress, null);
			loadingView.setBackgroundColor(getResources().getColor(R.color.background_color));
			loadingView.setClickable(true);
			((RotateLoading) loadingView.findViewById(R.id.progress)).start();
			((ViewGroup) findViewById(android.R.id.content)).addView(loadingView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 收起加载页，显示内容
	 */
	public void showContent() {
		if (loadingView != null) {
			((ViewGroup) loadingView.getParent()).removeView(loadingView);
			loadingView = null;
		}
	}

	/** 初始化完成：同 showContent() */
	public void onInitFinished() {
		showContent();
	}

	/** 同 showContent() */
	public void onInitComplete() {
		showContent();
	}

	/** 同 showContent() */
	public void onLoadComplete() {
		showContent();
	}

	/** 标题下的浮动提示 */
	public void showTips(int resId) {
		Tips.showTips(resId);
	}

	// ////////////////////////////////////////////////////////////
	// 控件、标题
	// ////////////////////////////////////////////////////////////

	/** 同 findViewByIds */
	public <T extends View> T findView(int id) {
		return findViewByIds(id);
	}

	/** 内容区（页面内容的父布局） */
	public View getContentLayout() {
		return findViewById(android.R.id.content);
	}

	/** 标题栏 */
	public View getTitleView() {
		return getActionView();
	}

	/**
	 * 标题：取名为 "activity_" + 类名（去掉 Activity，小写）的文字，与布局同名。
	 */
	public void initTitle() {
		// For example, LoginActivity gives "activity_login". replaceFirst drops only the first
		// "Activity". When no such string exists, resId is 0 and the title is left alone.
		String name = "activity_" + getClass().getSimpleName().replaceFirst("Activity", "").toLowerCase(Locale.getDefault());
		int resId = getResources().getIdentifier(name, "string", getPackageName());
		if (resId > 0) {
			setTitleName(resId);
		}
	}

	/** 同 setTitleName(int) */
	public void setTitleText(int resId) {
		setTitleName(resId);
	}

	/** 同 setTitleName(int) */
	public void setHeaderTitle(int resId) {
		setTitleName(resId);
	}

	/** 同 setRightView(int) */
	public View setRightButton(int resId) {
		return setRightView(resId);
	}

	/** 同 setRightView(int) */
	public View setRightText(int resId) {
		return setRightView(resId);
	}

	/** 显示标题右侧按钮，点击到 onRightClickListener */
	public void showRightView() {
		if (titleRight != null) {
			titleRight.setVisibility(View.VISIBLE);
			// Clicks go to the inherited title listener, which routes the right view to
			// onRightClickListener.
			titleRight.setOnClickListener(onTitleViewClickListener);
		}
	}

	/**
	 * 标题栏是否有返回键
	 */
	public boolean isBackEnabled() {
		return true;
	}

	/**
	 * 离开本页
	 */
	public void onBack() {
		finish();
	}

	// ////////////////////////////////////////////////////////////
	// 跳转
	// ////////////////////////////////////////////////////////////

	/** 同 launchActivity */
	public void openActivity(Class<?> clazz) {
		launchActivity(clazz);
	}

	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
		// overridePendingTransition must follow startActivity for the animation to apply to that
		// launch.
		overridePendingTransition(R.anim.push_login_start_in, R.anim.push_login_start_out);
	}

	/**
	 * 关闭所有对话框；finish 为 true 时关闭本页
	 */
	public void close(boolean finish) {
		dismissDialogs();
		if (finish) {
			finish();
		}
	}

	/** 同 close */
	public void finishPage(boolean finish) {
		close(finish);
	}

	/** 检查新版本；autoUpdate 为 false 时已是最新也会提示 */
	public void checkVersion(boolean autoUpdate) {
		requestUpdateParams(autoUpdate);
	}

	/**
	 * 准备本页菜单
	 */
	public void initMenu() {
	}

	// ////////////////////////////////////////////////////////////
	// 对话框
	// ////////////////////////////////////////////////////////////

	/**
	 * 标题、正文、可否取消，然后显示。标题为空且 titleVisible / isShowTitle 时用应用名。
	 */
	private <D extends com.common.dialog.widget.AlertDialog> D show(D d, AlertDialogParams params) {
		String title = params.title;
		// The app name is used only when the title is empty and a flag asks for one; otherwise an
		// empty title is set. The message falls back to params.content when params.message is
		// null.
		if (TextUtils.isEmpty(title) && (params.titleVisible || params.isShowTitle)) {
			title = getString(R.string.app_name);
		}
		d.setTitle(title);
		d.setMessage(params.message != null ? params.message : params.content);
		d.setCancelable(params.cancelable);
		d.show();
		return d;
	}

	private AlertDialogParams message(String message) {
		AlertDialogParams params = new AlertDialogParams();
		params.message = message;
		return params;
	}

	private static void dismiss(DialogInterface d) {
		if (d != null) {
			d.dismiss();
		}
	}

	/** 两个按钮的提示框（取消、确定） */
	public com.ui.dialog.widget.AlertDialog showAlert(AlertDialogParams params) {
		// Each dialog kind has its own field, so a new alert replaces only the previous alert, not
		// a message dialog or a menu.
		dismiss(alertDialog);
		alertDialog = show(new com.ui.dialog.widget.AlertDialog(this), params);
		return alertDialog;
	}

	public com.ui.dialog.widget.AlertDialog showAlert(String message) {
		return showAlert(message(message));
	}

	public void dismissAlert() {
		dismiss(alertDialog);
		alertDialog = null;
	}

	/** 一个按钮（我知道了）的消息框 */
	public com.ui.dialog.widget.AlertDialog showMessage(String message) {
		com.ui.dialog.widget.AlertDialog d = showAlert(message);
		// Built through showAlert and then cut to one button, so it also replaces any open alert.
		d.setButtonCount(1);
		d.setButtonTexts(getString(R.string.dialog_know));
		return d;
	}

	/** 一个按钮（我知道了）的消息框 */
	public AlertDialog showMessageDialog(String message) {
		AlertDialog d = showAlertDialog(message(message));
		d.setButtonCount(1);
		d.setButtonTexts(getString(R.string.dialog_know));
		return d;
	}

	/** 同 showMessageDialog */
	public AlertDialog showMessage(int resId) {
		return showMessageDialog(getString(resId));
	}

	/** 同 showMessageDialog */
	public AlertDialog showAlertDialog(int resId) {
		return showMessageDialog(getString(resId));
	}

	/** 两个按钮的提示框（取消、确定） */
	public AlertDialog showAlertDialog(AlertDialogParams params) {
		dismiss(messageDialog);
		messageDialog = show(new AlertDialog(this), params);
		return messageDialog;
	}

	/** 同 showAlertDialog */
	public AlertDialog createAlertDialog(AlertDialogParams params) {
		return showAlertDialog(params);
	}

	/** 同 showAlertDialog */
	public AlertDialog showDialog(AlertDialogParams params) {
		return showAlertDialog(params);
	}

	/** 提示框，按钮文字依次为 buttons */
	public AlertDialog showDialog(AlertDialogParams params, String... buttons) {
		AlertDialog d = showAlertDialog(params);
		// The button count follows the number of texts, so two strings give a two-button dialog.
		d.setButtonCount(buttons.length);
		d.setButtonTexts(buttons);
		return d;
	}

	public void dismissMessageDialog() {
		dismiss(messageDialog);
		messageDialog = null;
	}

	/** 提示框（DialogProperty 也是 AlertDialogParams） */
	public com.dialog.widget.base.AlertDialog createDialog(AlertDialogParams params) {
		dismiss(propertyDialog);
		propertyDialog = show(new com.dialog.widget.base.AlertDialog(this), params);
		return propertyDialog;
	}

	/** 菜单：params.items 为条目，params.title 为标题 */
	public ListDialog showMenuDialog(AlertDialogParams params) {
		dismiss(menuDialog);
		// The entries come from params.items and the title from params.title. A DialogProperty
		// passed through showDialog is used the same way.
		menuDialog = new ListDialog(this, params.items);
		menuDialog.setTitle(params.title);
		menuDialog.setCancelable(params.cancelable);
		menuDialog.show();
		return menuDialog;
	}

	/** 同 showMenuDialog */
	public ListDialog showDialog(DialogProperty property) {
		return showMenuDialog(property);
	}

	public void dismissMenuDialog() {
		dismiss(menuDialog);
		menuDialog = null;
	}

	/** 条目列表，点击条目回调 callback */
	public ListDialog showReasonDialog(String[] items, ItemClickCallback callback) {
		dismiss(listDialog);
		listDialog = new ListDialog(this, items);
		listDialog.setOnItemClickListener(callback);
		listDialog.show();
		return listDialog;
	}

	/** 同 showReasonDialog */
	public ListDialog showListDialog(String[] items, ListDialog.ItemClickCallback callback) {
		return showReasonDialog(items, callback);
	}

	/** 关闭本页所有对话框 */
	@Override
	public void dismissDialog(boolean isFinishActivity) {
		// The flag is passed on to the base class, then each kind held here is dismissed and its
		// field cleared.
		super.dismissDialog(isFinishActivity);
		dismissAlert();
		dismissMessageDialog();
		dismiss(propertyDialog);
		propertyDialog = null;
		dismissMenuDialog();
		dismiss(listDialog);
		listDialog = null;
	}

	/** 同 dismissDialog() */
	public void dismissDialogs() {
		dismissDialog();
	}

	/**
	 * 一种提示方式：show 显示文字（或文字资源，可带格式参数），hide 收起。
	 */
	public class Notice {
		static final int DIALOG = 0;
		static final int TIPS = 1;
		static final int TOAST = 2;

		private final int kind;
		private android.app.Dialog shown;

		Notice(int kind) {
			this.kind = kind;
		}

		public void show(String text) {
			if (kind == DIALOG) {
				// The dialog kind closes its previous message first, and shown keeps the new one
				// so hide can close it.
				hide();
				shown = showMessage(text);
			} else if (kind == TIPS) {
				Tips.showTips(text);
			} else {
				// Toasts have no hide step, so hide() does nothing for this kind.
				ToastUtils.show(LoginTipsActivity.this, text);
			}
		}

		public void show(int resId, Object... args) {
			// With no arguments the plain string is used; show(id, 3) formats the value 3 into the
			// resource.
			show(args.length == 0 ? getString(resId) : getString(resId, args));
		}

		public void hide() {
			if (kind == DIALOG) {
				dismiss(shown);
				shown = null;
			} else if (kind == TIPS) {
				// removeTips clears whatever tip is on screen, even one that a different notice
				// put up.
				Tips.removeTips();
			}
		}
	}

	/**
	 * 浮动提示，可在 duration 毫秒后自动收起。
	 */
	public class TipsBar extends Notice {

		TipsBar() {
			super(Notice.TIPS);
		}

		public void show(int resId, long duration) {
			show(getString(resId));
			// The delayed hide is posted on the window's decor view. show(id, 2000) clears the tip
			// about two seconds later, including any tip shown in between.
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					hide();
				}
			}, duration);
		}
	}

}
