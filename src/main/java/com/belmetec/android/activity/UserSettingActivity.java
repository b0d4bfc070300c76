/*
 * Settings screen that shows the app version and sends taps on its rows to other screens, most of
 * them only after a login check. initViews wires every row to onClick, and onResume shows the
 * logout row only while a user is logged in. Results from child screens reach onActivityResult,
 * which passes RESULT_FORWARD back to this screen's own caller.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.custom.dialog.base.ActionDialog.DialogAction;
import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.work.util.AppUtil;
import com.work.util.ToastUtil;

public class UserSettingActivity extends PullToRefreshActivity implements View.OnClickListener {

	/**
	 * Kept as a field because onResume toggles its visibility every time the screen comes back.
	 */
	private View existLayout;

	@Override
	public void initViews() {
		super.initViews();
		((TextView) findView(R.id.version)).setText(getString(R.string.app_version, AppUtil.getInstance(this).getVersionName()));
		existLayout = findView(R.id.exist_layout);
		existLayout.setOnClickListener(this);
		findViewById(R.id.password_layout).setOnClickListener(this);
		findViewById(R.id.train_layout).setOnClickListener(this);
		findViewById(R.id.contacts_layout).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		findViewById(R.id.version_layout).setOnClickListener(this);
		findViewById(R.id.sos_layout).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Nothing is fetched here, so the refresh is completed at once and the pull indicator does
		// not stay spinning.
		completeRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pass this result on to the caller
		if (resultCode == RequestCodes.RESULT_FORWARD) setResult(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; only the branches that open a screen set its class, and the
		// version and exit branches never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.password_layout:
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				intent.setClass(this, UserResetPasswordActivity.class);
				// Every child screen is opened with request code 0, so onActivityResult tells
				// results apart only by resultCode.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.train_layout:
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				intent.setClass(this, Login12306Activity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.contacts_layout:
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				// 管理模式（点一项即修改），不是下单时的选择
				intent.putExtra("Select", false);
				intent.setClass(this, ContactsActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.address_layout:
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				// 管理模式（点一项即修改），不是下单时的选择
				intent.putExtra("Select", false);
				intent.setClass(this, AddressActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.version_layout:
			checkVersion(false);
			break;
		case R.id.exist_layout:
			AlertDialogParams params = new AlertDialogParams();
			params.cancelable = false;
			params.message = getString(R.string.dialog_login_exit);
			// The first action only closes the dialog; the second logs out, shows a toast and
			// calls setLoginChanged(true).
			showAlertDialog(params).setActions(new DialogAction[] { new DialogAction() {
				@Override
				public void onAction() {
					dismissDialog();
				}
			}, new DialogAction() {
				@Override
				public void onAction() {
					logout();
					ToastUtil.show(UserSettingActivity.this, R.string.dialog_login_exit_success);
					setLoginChanged(true);
				}
			} });
			break;
		case R.id.sos_layout:
			if (checkLogin(LoginTipsActivity.LoginTips.dialog)) {
				intent.setClass(this, SOSActivity.class);
				// Started without a result, so nothing the SOS screen returns reaches
				// onActivityResult.
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a login or logout done on another screen is reflected when
		// the user comes back.
		existLayout.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
	}

}
