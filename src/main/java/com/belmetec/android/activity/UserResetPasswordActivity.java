/*
 * Changes the logged-in user's password. The submit button checks that the old password and both
 * new password fields are filled and that the new ones match. It then locks the form and posts the
 * username, old password and new password as XML to ChangePwd. onResult shows a success dialog for
 * code "0"; otherwise it unlocks the form, resets the button's progress and shows the server's
 * error.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belmetec.android.R;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.ActionProcessButton;
import com.belmetec.android.view.dialog.BaseAlertDialog;

import java.util.HashMap;

public class UserResetPasswordActivity extends BaseHomeActivity implements View.OnClickListener {
    private EditText mUsedPassword;
    private EditText mPassword;
    private EditText mPassword1;
    private ActionProcessButton mSubmit;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.user_setting7);
        mUsedPassword = (EditText) findViewByIds(R.id.used_password);
        mPassword = (EditText) findViewByIds(R.id.password);
        mPassword1 = (EditText) findViewByIds(R.id.password1);
        mSubmit = (ActionProcessButton) findViewByIds(R.id.submit);
        // The submit button is the only view with this listener, so onClick needs no id check.
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String used_password = mUsedPassword.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String password1 = mPassword1.getText().toString().trim();

        // The first failing check wins: its hint is shown and its field gets focus.
        if (TextUtils.isEmpty(used_password)) {
            ToastUtil.show(this, mUsedPassword.getHint().toString());
            mUsedPassword.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, mPassword.getHint().toString());
            mPassword.requestFocus();
        } else if (TextUtils.isEmpty(password1)) {
            ToastUtil.show(this, mPassword1.getHint().toString());
            mPassword1.requestFocus();
        } else if (!password.equals(password1)) {
            ToastUtil.show(this, R.string.login_reset_password);
        } else {
            // Progress 50 and the disabled inputs mark the request as in flight until onResult.
            mSubmit.setProgress(50);
            mUsedPassword.setEnabled(false);
            mPassword.setEnabled(false);
            mPassword1.setEnabled(false);
            mSubmit.setEnabled(false);
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The account is identified by the stored login username.
            paramsMap.put("Username", getUser_2().getUsername());
            paramsMap.put("Userpwd", used_password);
            paramsMap.put("NewUserpwd", password);
            String params = XmlParamsUtil.getXmlParams(paramsMap);

            // The body is the XML string's bytes in the platform default charset; no event code is
            // passed.
            requestPost(Event.getRootUrl("ChangePwd"), null, params.getBytes());
        }
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        // Progress is set to 100 before the code is checked; the failure branch sets it back to 0.
        mSubmit.setProgress(100);
        if ("0".equals(params.get("Code"))) {
            DialogSetting ds = new DialogSetting();
            ds.isShowTitle = false;
            ds.content = "密码重置成功。";
            showDialog(ds).btnNum(1).btnText(getResources().getString(R.string.dialog_know)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog(true);
                }
            });
        } else {
            mUsedPassword.setEnabled(true);
            mPassword.setEnabled(true);
            mPassword1.setEnabled(true);
            mSubmit.setEnabled(true);
            mSubmit.setProgress(0);
            ToastUtil.show(this, (String) params.get("Error"));
        }
    }
}
