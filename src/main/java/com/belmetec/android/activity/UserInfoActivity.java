/*
 * Lets the signed-in user view and edit name, mobile, sex and birthday, then saves them to the
 * server. onInitValue loads the stored user and wires up the sex picker and the birthday date
 * dialog. onResume fills the fields from that user, so it relies on user having been set first.
 * The save button checks the name and mobile, builds an XML parameter map and sends a SaveUserInfo
 * request. onResult copies the server's returned record into the same user object, updates it in
 * the local database and shows a confirmation dialog.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.date.time.library.date.DatePickerDialog;
import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.factory.DateManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoActivity extends BaseHomeActivity implements View.OnClickListener, OnOpenItemClick, DatePickerDialog.OnDateSetListener {
    private TextView mBirthday;
    private TextView mSex;
    private EditText mMobile;
    private EditText mUsername;
    /**
     * Display labels for sex: index 0 is sent as code 1 and index 1 as code 2 on save, and a
     * server code n maps back to index n - 1 in onResult.
     */
    private final String[] mSexs = new String[] {"男", "女"};
    private DateManager mBirthdayDate;
    /**
     * Local user record loaded in onInitValue; onResume reads it, and onResult writes server
     * values into it before saving it to the database.
     */
    private User user;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mUsername = (EditText) findViewByIds(R.id.username);
        mMobile = (EditText) findViewByIds(R.id.mobile);
        mSex = (TextView) findViewByIds(R.id.sex);
        mBirthday = (TextView) findViewByIds(R.id.birthday);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置姓名
        String name = user.getName();
        if (!TextUtils.isEmpty(name)) {
            mUsername.setText(name);
        }
        //设置手机号
        String mobile = user.getMobile();
        // Falls back to the login username when no mobile is stored, and shows the value only if
        // it passes the mobile check, so a username that is not a phone number leaves the field
        // empty.
        if (TextUtils.isEmpty(mobile))
            mobile = user.getUsername();
        if (!TextUtils.isEmpty(mobile)) {
            if (SysUtil.isMobile(mobile)) {
                mMobile.setText(mobile);
            }
        }
        //设置性别、生日（不显示的话再次保存会把性别存成“女”、生日清空）
        if (!TextUtils.isEmpty(user.getSex()))
            mSex.setText(user.getSex());
        if (!TextUtils.isEmpty(user.getBirthDay()))
            mBirthday.setText(user.getBirthDay());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("我的信息");
        setRightView(R.string.save);

        mSex.setOnClickListener(this);
        mBirthday.setOnClickListener(this);

        // Current-time calendar passed to DateManager as its starting date, with this activity set
        // as the listener for the chosen date.
        final Calendar calendar = Calendar.getInstance();
        mBirthdayDate = new DateManager(this, null, calendar);
        mBirthdayDate.setTitle(getResources().getString(R.string.date_birthday));
        mBirthdayDate.setOnDateSetListener(this);

        // onResume reads this object, so it must be non-null before the first onResume runs.
        user = getUser_2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex:
                // The chosen index comes back through onOpenItemClick, because this activity is
                // passed as the listener.
                showPickerPopup(mSexs, this);
                break;
            case R.id.birthday:
                mBirthdayDate.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mSexs directly, so only 0 or 1 are valid.
        mSex.setText(mSexs[position]);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1; for example, a pick of 2000, 0, 15 is
        // formatted as year 2000, month 1, day 15.
        mBirthday.setText(DateUtil.getOnlySelectTime(year, monthOfYear + 1, dayOfMonth));
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Name and mobile are trimmed; sex and birthday are read untrimmed from the display
        // labels.
        String username = mUsername.getText().toString().trim();
        String mobile = mMobile.getText().toString().trim();
        String sex = mSex.getText().toString();
        String birthday = mBirthday.getText().toString();

        // Checks run in order and stop at the first failure, which shows that field's hint as the
        // message and focuses the field; the request is sent only when all checks pass.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, mUsername.getHint().toString());
            mUsername.requestFocus();
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, mMobile.getHint().toString());
            mMobile.requestFocus();
        } else if (!SysUtil.isMobile(mobile)) {
            ToastUtil.show(this, R.string.login_phone);
            mMobile.requestFocus();
        } else {
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The account is chosen by the stored login username, not by the edited mobile, so
            // changing the mobile does not change which account is updated.
            paramsMap.put("Username", getUser_2().getUsername());
            HashMap<String, Object> userInfoMap = new HashMap<>();
            userInfoMap.put("Membername", username);
            // Any text other than the first label, including text that was never set, is sent as
            // 2.
            userInfoMap.put("Membersex", sex.equals(mSexs[0]) ? 1 : 2);
            userInfoMap.put("Birthday", birthday);
            userInfoMap.put("Mobile", mobile);
            paramsMap.put("Userinfo", userInfoMap);
            // The serialized parameters go to Event.getRootUrl together with the method name, and
            // the request is sent as a GET; the reply arrives in onResult.
            String params = XmlParamsUtil.getXmlParams(paramsMap);
            showProgressLoading();
            requestGet(Event.getRootUrl("SaveUserInfo", params), null);
        }
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        // Code "0" means success; any other code shows the server's Error text and leaves the
        // local record unchanged.
        if ("0".equals(params.get("Code"))) {
            // The first element of the Userinfo array is taken as the saved record. Name and
            // mobile are read from it in every case, while birthday and sex are applied only when
            // present.
            JSONArray mUserArray = (JSONArray) params.get("Userinfo");
            JSONObject mUserJson = mUserArray.getJSONObject(0);

            user.setName(mUserJson.getString("Membername"));
            if (mUserJson.has("Birthday"))
                user.setBirthDay(mUserJson.getString("Birthday"));
            user.setMobile(mUserJson.getString("Mobile"));
            if (mUserJson.has("Membersex"))
                user.setSex(mSexs[Integer.parseInt(mUserJson.getString("Membersex")) - 1]);
            // Saving here keeps the local record in step with the server, so the next onResume
            // shows the saved values.
            getUserDao().update(user);
            DialogSetting ds = new DialogSetting();
            ds.content = getString(R.string.tips_user_save_success);
            showDialog(ds).btnNum(1).btnText(getResources().getString(R.string.dialog_know)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog(true);
                }
            });
        } else {
            ToastUtil.show(this, (String) params.get("Error"));
        }
    }
}
