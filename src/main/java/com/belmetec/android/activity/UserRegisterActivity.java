/*
 * Handles both new-account registration and password reset by SMS code; the Type intent extra
 * picks the mode (1 registers, any other value resets). Tapping the code link checks the mobile
 * and requests a code; on success a 60-second countdown runs on handler before the link can be
 * used again. A content observer on the SMS store scans recent messages for the code and fills it
 * in through the same handler. Submitting checks every field and posts mobile, code, password and
 * type. onResult tells the two requests apart by event code, and a successful submit returns the
 * username to the caller and finishes.
 */
package com.belmetec.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.ActionProcessButton;

import java.util.HashMap;

public class UserRegisterActivity extends BaseHomeActivity implements View.OnClickListener {

    private EditText mUsername;
    private EditText mValidate;
    private EditText mPassword;
    private EditText mPassword1;
    private ActionProcessButton mSubmit;
    private TextView mGetValidate;
    /**
     * Countdown seconds before a new code can be requested; runnable lowers it once per second and
     * resets it to 60 when it reaches zero.
     */
    private int time = 60;
    /**
     * Registered in onInitValue and unregistered in onDestroy.
     */
    private SmsObserver mSmsObserver;
    /**
     * Root of the SMS content provider; it is both observed and queried.
     */
    private static final Uri contentUri = Uri.parse("content://sms");
    private int type = 1;//1:注册，其他：忘记密码

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mUsername = (EditText) findViewByIds(R.id.username);
        mValidate = (EditText) findViewByIds(R.id.validate);
        mPassword = (EditText) findViewByIds(R.id.password);
        mPassword1 = (EditText) findViewByIds(R.id.password1);
        mGetValidate = (TextView) findViewByIds(R.id.get_validate);
        mSubmit = (ActionProcessButton) findViewByIds(R.id.register);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Defaults to 1 when the extra is absent; the same value is sent with both the code
        // request and the submit.
        type = getIntent().getIntExtra("Type", 1);
        if (type == 1) {
            setTitleName(R.string.login_register);
        } else {
            setTitleName(R.string.login_register_forget);
            // In reset mode the button's idle, loading and complete texts are all replaced.
            mSubmit.setText(R.string.login_complete);
            mSubmit.setCompleteText(getResources().getString(R.string.login_complete));
            mSubmit.setLoadingText(getResources().getString(R.string.login_reset_ing));
        }
        mSubmit.setOnClickListener(this);
        mGetValidate.setOnClickListener(this);

        // 获取短信的observer
        mSmsObserver = new SmsObserver(handler);
        // Passing true also observes descendant URIs, so a change anywhere under the SMS root
        // triggers a scan. Callbacks arrive on handler, which also writes the code into the field.
        getContentResolver().registerContentObserver(contentUri, true, mSmsObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_validate:
                String mobile = mUsername.getText().toString().trim();
                if (!SysUtil.isMobile(mobile)) {
                    ToastUtil.show(this, R.string.login_phone);
                    mUsername.requestFocus();
                } else {
                    // The link is disabled before the request so repeated taps cannot send
                    // several. It is enabled again only by the error path in onResult or when the
                    // countdown ends.
                    mGetValidate.setEnabled(false);
                    mGetValidate.setText(R.string.get_validate2);
                    mGetValidate.setTextColor(getResources().getColor(R.color.color_999999));
                    // The mobile is taken from mUsername, which holds the phone number on this
                    // screen.
                    requestValidateParams(mobile);
                    mValidate.requestFocus();
                }
                break;
            default:
                // Only mSubmit and mGetValidate have this listener, so this branch is reached by
                // the submit button.
                requestRegisterParams();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestValidateParams(String mobile) {
        HashMap<String, Object> paramMap = new HashMap<>();

        paramMap.put("Agentcode", "YOUR_AGENT_CODE");
        paramMap.put("Usermobile", mobile);
        paramMap.put("Number", 1);
        // Type carries the register or reset mode, so the code request matches the later submit.
        paramMap.put("Type", type);
        String params = XmlParamsUtil.getXmlParams(paramMap);
        // Tagged with Event.GetCode so onResult can tell this reply apart from the submit reply.
        requestGet(Event.getRootUrl("GetValadateImg", params), null, Event.GetCode);
    }

    /**
     * 注册账户
     */
    private void requestRegisterParams() {
        String mobile = mUsername.getText().toString().trim();
        String validate = mValidate.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String password1 = mPassword1.getText().toString().trim();

        // Checks stop at the first failure; the mobile must pass SysUtil.isMobile, not just be
        // non-empty.
        if (!SysUtil.isMobile(mobile)) {
            ToastUtil.show(this, mUsername.getHint().toString());
            mUsername.requestFocus();
        } else if (TextUtils.isEmpty(validate)) {
            ToastUtil.show(this, mValidate.getHint().toString());
            mValidate.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, mPassword.getHint().toString());
            mPassword.requestFocus();
        } else if (TextUtils.isEmpty(password1)) {
            ToastUtil.show(this, mPassword1.getHint().toString());
            mPassword1.requestFocus();
        } else if (!password.equals(password1)) {
            // A password mismatch shows a message but moves no focus.
            ToastUtil.show(this, R.string.login_reset_password);
        } else {
            HashMap<String, Object> xmlMap = new HashMap<>();

            xmlMap.put("Usermobile", mobile);
            xmlMap.put("Valadatenum", validate);
            xmlMap.put("Userpwd", password);
            xmlMap.put("Type", type);

            String param = XmlParamsUtil.getXmlParams(xmlMap);
            // Unlike the code request, the XML is sent as a POST body, encoded with the platform
            // default charset, and tagged Event.SubmitCode.
            requestPost(Event.getRootUrl("ValadateValImg"), null, param.getBytes(), Event.SubmitCode);
            // Half progress marks the request as in flight; onResult either finishes the activity
            // or enables the locked inputs again.
            mSubmit.setProgress(50);
            mSubmit.setEnabled(false);
            mUsername.setEnabled(false);
            mValidate.setEnabled(false);
            mPassword.setEnabled(false);
        }
    }

    /**
     * 更新mValidate显示的文字
     */
    Handler handler = new Handler() {

        // msg.obj carries the code found by SmsObserver. The handler was created on the activity's
        // thread, so it may touch the view here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mValidate.setText((String) msg.obj);
        }
    };

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        String code = (String) params.get("Code");
        // Success here is the string "OK", not the "0" that the other screens' replies use.
        if ("OK".equals(code)) {
            if (params.eventCode == Event.SubmitCode) {
                mSubmit.setProgress(100);
                if (type == 1)
                    ToastUtil.show(this, R.string.login_register_success);
                else
                    ToastUtil.show(this, R.string.login_reset_success);
                Intent intent = new Intent();
                intent.putExtra("Username", mUsername.getText().toString().trim());
                // The trimmed mobile goes back under the Username extra, with Event.CheckCode as
                // the result code.
                setResult(Event.CheckCode, intent);
                finish();
            } else {
                mGetValidate.setText(R.string.get_validate3);
                // Starts the countdown one second later; runnable keeps posting itself again.
                handler.postDelayed(runnable, 1000);
            }
        } else {
            ToastUtil.show(this, (String) params.get("Error"));
            // A failed code request shows an error label in red and enables the link again, then
            // restores the normal label and colour after two seconds. A failed submit instead
            // unlocks the fields that requestRegisterParams disabled.
            if (Event.GetCode == params.eventCode) {
                mGetValidate.setText(R.string.get_validate4);
                mGetValidate.setTextColor(getResources().getColor(R.color.red_error));
                mGetValidate.setEnabled(true);
                mGetValidate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGetValidate.setText(R.string.get_validate1);
                        mGetValidate.setTextColor(getResources().getColor(R.color.title_color));
                    }
                }, 2000);
            } else {
                mSubmit.setEnabled(true);
                mUsername.setEnabled(true);
                mValidate.setEnabled(true);
                mPassword.setEnabled(true);
            }
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: starting from 60, the first tick shows "59 S" and the sixtieth shows "0 S";
            // the next tick finds 0, restores the link and resets time.
            if (time > 0) {
                time--;
                mGetValidate.setText(time + " S");
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
                mGetValidate.setEnabled(true);
                mGetValidate.setText(R.string.get_validate1);
                mGetValidate.setTextColor(getResources().getColor(R.color.title_color));
                // Reset so the next successful code request counts down from 60 again.
                time = 60;
            }
        }
    };

    /**
     * 短信监听处理
     */
    private String getSmsValidate() {
        // Only messages from the last ten minutes are read, newest first, so the most recent
        // matching message decides the result.
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"address", "body"};
        //条件 -10分钟
        String where = "date > " + (System.currentTimeMillis() - 10 * 60 * 1000);
        //时间倒序
        Cursor mCursor = cr.query(contentUri, projection, where, null, "date desc");

        // A null cursor returns null without scanning.
        if (null == mCursor)
            return null;
        try {
        while (mCursor.moveToNext()) {
            mCursor.getString(mCursor.getColumnIndex("address"));
            //这里获取自己短信服务号码中的验证码
            String number = mCursor.getString(mCursor.getColumnIndex("body"));
            // The first message whose body contains the validate_name string decides the result.
            // The text between the marker and the next comma is returned if it parses as an
            // integer; otherwise null is returned without checking older messages.
            if (number.indexOf(getString(R.string.validate_name)) != -1) {
                String smsCode = com.belmetec.android.util.TextUtils.getcut(number, "验证码为", ",", 0);
                try {
                    Integer.parseInt(smsCode);
                    return smsCode;
                }catch (Exception e) {
                    return null;
                }
            }
        }
        } finally {
            // The finally block closes the cursor on every exit, including the early returns
            // inside the loop.
            mCursor.close();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown and the SMS observer so neither acts on this activity after it
        // is destroyed.
        handler.removeCallbacks(runnable);
        getContentResolver().unregisterContentObserver(mSmsObserver);
    }

    /**
     * 短信监听
     */
    class SmsObserver extends ContentObserver {

        /**
         * Change callbacks are delivered on the given handler, here the activity's handler.
         */
        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every SMS change rescans the provider; only a non-empty code is passed to handler,
            // which writes it into mValidate.
            String validate = getSmsValidate();
            if (!TextUtils.isEmpty(validate)) {
                Message message = new Message();
                message.obj = validate;
                handler.sendMessage(message);
            }
        }
    }

}
