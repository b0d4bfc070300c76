/*
 * Signs the user in with a mobile number and password through a POST to the Login service. The
 * returned token and profile are copied into the current User. While the request runs, the button
 * shows progress and the inputs are locked; a failed reply unlocks them. Register and
 * forgot-password both open UserRegisterActivity with a Type extra. A CheckCode result carrying
 * "Username" refills the mobile field.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.ActionProcessButton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：手机号 + 密码。成功后把用户存进 UserDao，setResult(Event.LoginCode) 并关闭；
 * 注册、找回密码进 UserRegisterActivity，回来时填上它返回的手机号。
 */
public class LoginActivity extends BaseHomeActivity implements View.OnClickListener {
    private EditText mUsername;
    private EditText mPassword;
    private ActionProcessButton mSubmit;
    /**
     * Indexed by Membersex minus one: "1" gives index 0 and "2" gives index 1. Any other value
     * leaves the stored sex unchanged.
     */
    private final String[] mSexs = new String[]{"男", "女"};

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mUsername = (EditText) findViewByIds(R.id.username);
        mPassword = (EditText) findViewByIds(R.id.password);
        mSubmit = (ActionProcessButton) findViewByIds(R.id.login);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.login_title);
        mSubmit.setLoadingText(getString(R.string.login_ing));
        mSubmit.setCompleteText(getString(R.string.login_success));
        mSubmit.setOnClickListener(this);
        findViewByIds(R.id.register).setOnClickListener(this);
        findViewByIds(R.id.forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                // 注册
                launchRegister(1);
                break;
            case R.id.forget:
                // 忘记密码
                launchRegister(2);
                break;
            // Only mSubmit, register and forget get this listener, so the default case is the
            // login button.
            default:
                requestLoginParams();
                break;
        }
    }

    /**
     * Type 1 means register and 2 means reset. onActivityResult matches on the result code, not on
     * this request code.
     */
    private void launchRegister(int type) {
        Intent intent = new Intent(this, UserRegisterActivity.class);
        intent.putExtra("Type", type);
        startActivityForResult(intent, Event.CheckCode);
    }

    /**
     * 登录
     */
    private void requestLoginParams() {
        String mobile = mUsername.getText().toString().trim();
        // The password is trimmed, so surrounding spaces never reach the server.
        String password = mPassword.getText().toString().trim();

        // The mobile check runs first, so its message wins when both fields are bad.
        if (!SysUtil.isMobile(mobile)) {
            ToastUtil.show(this, R.string.login_phone);
            mUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, mPassword.getHint().toString());
            mPassword.requestFocus();
        } else {
            HashMap<String, Object> xmlMap = new HashMap<>();
            xmlMap.put("Username", mobile);
            xmlMap.put("Userpwd", password);
            String params = XmlParamsUtil.getXmlParams(xmlMap);
            // The XML body is sent as bytes from getBytes(), which uses the platform default
            // charset.
            requestPost(Event.getRootUrl("Login"), null, params.getBytes(), Event.SubmitCode);
            // Progress is 50 while waiting, 100 on success and 0 on failure. The inputs are locked
            // so that the username onResult reads back is the one that was sent.
            mSubmit.setProgress(50);
            mSubmit.setEnabled(false);
            mUsername.setEnabled(false);
            mPassword.setEnabled(false);
        }
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if ("OK".equals(params.get("Code"))) {
            // Only the first element of Userinfo is used. getUser_2() must be non-null here, and
            // the username comes from the field, not from the reply.
            JSONObject info = ((JSONArray) params.get("Userinfo")).getJSONObject(0);
            User user = getUser_2();
            user.setUsername(mUsername.getText().toString().trim());
            user.setToken((String) params.get("Token"));
            user.setName(info.optString("Membername"));
            user.setMobile(info.optString("Mobile"));
            user.setBirthDay(info.optString("Birthday"));
            String sex = info.optString("Membersex");
            if ("1".equals(sex) || "2".equals(sex))
                user.setSex(mSexs[Integer.parseInt(sex) - 1]);
            // The stored token is what LoginTipsActivity.isLogin checks, so this update is what
            // makes the user count as logged in.
            getUserDao().update(user);
            mSubmit.setProgress(100);
            ToastUtil.show(this, R.string.login_success);
            setResult(Event.LoginCode);
            finish();
        } else {
            mSubmit.setProgress(0);
            mSubmit.setEnabled(true);
            mUsername.setEnabled(true);
            mPassword.setEnabled(true);
            ToastUtil.show(this, params.getErrorMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册或重置密码成功：填上手机号，接着输入密码
        if (resultCode == Event.CheckCode && data != null) {
            mUsername.setText(data.getStringExtra("Username"));
            mPassword.setText("");
            mPassword.requestFocus();
        }
    }
}
