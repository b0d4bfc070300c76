/*
 * A form to add or edit one emergency contact: a name, a mobile number and an SMS text of at most
 * 100 characters. When the launching intent carries a SOSEmergencyPeople under "detail", the form
 * is prefilled and a save updates that record. Otherwise a save inserts a new record tagged with
 * the current username. Fields are checked in order, name, mobile, SMS, then login, and the first
 * failure shows a toast and focuses that field.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.SOSEmergencyPeople;
import com.belmetec.android.db.SOSEmergencyPeopleDao;
import com.work.util.MobileValidator;
import com.work.util.ToastUtil;

public class SOSEmergencyAddActivity extends LoginTipsActivity implements TextWatcher, View.OnClickListener {

    private EditText            nameInput;

    private EditText            mobileInput;

    private EditText            smsInput;

    private TextView            smsCountText;

    private SOSEmergencyPeople  editingPeople;

    @Override
    public void initView() {
        super.initView();
        nameInput = (EditText) findView(R.id.name);
        mobileInput = (EditText) findView(R.id.mobile);
        smsCountText = (TextView) findView(R.id.number);
        smsInput = (EditText) findView(R.id.sms);
        smsInput.addTextChangedListener(this);
        findView(R.id.submit).setOnClickListener(this);
        // The counter starts at 0; onTextChanged keeps it in step from then on.
        smsCountText.setText(getString(R.string.at_sms_number, 0));
        onInitFinished();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Null means a new contact; a non-null record switches both the title and the save path to
        // editing.
        editingPeople = (SOSEmergencyPeople) intent.getSerializableExtra("detail");
        if (editingPeople != null) {
            nameInput.setText(editingPeople.getName());
            mobileInput.setText(editingPeople.getMobile());
            // Setting the SMS text fires onTextChanged, which updates the counter for the
            // prefilled message.
            smsInput.setText(editingPeople.getContent());
            setHeaderTitle(R.string.activity_sosemergencyadd_editor);
        }
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String sms = smsInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            // The field's hint doubles as the error message.
            ToastUtil.show(this, nameInput.getHint().toString());
            nameInput.requestFocus();
        } else if (!MobileValidator.isMobile(mobile)) {
            ToastUtil.showRes(this, R.string.tips_mobile);
            mobileInput.requestFocus();
        } else if (TextUtils.isEmpty(sms)) {
            ToastUtil.show(this, smsInput.getHint().toString());
            smsInput.requestFocus();
        } else if (checkLogin(LoginTips.dialog)) {
            if (editingPeople == null) {
                SOSEmergencyPeopleDao dao = SOSEmergencyPeopleDao.getSessionDao(this);
                // The last argument is the current username, which the list and SOS screens filter
                // on as Remark.
                SOSEmergencyPeople people = new SOSEmergencyPeople(name, mobile, sms, getCurrentUser().getUsername());
                long id = dao.insert(people);
                // The screen closes only when the insert returns a positive row id; otherwise it
                // stays open with no message.
                if (id > 0l) {
                    ToastUtil.showRes(this, R.string.tips_user_save_success);
                    finish();
                }
            } else {
                editingPeople.setName(name);
                editingPeople.setMobile(mobile);
                editingPeople.setContent(sms);
                // The edited fields of the record passed in through the intent are written back
                // with update.
                SOSEmergencyPeopleDao.getSessionDao(this).update(editingPeople);
                ToastUtil.showRes(this, R.string.tips_user_save_success);
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sms, int start, int before, int count) {
        // Over 100 characters, setText truncates the text and fires this method again. Example: a
        // 120-character paste becomes 100 characters, and the second call sets the counter to 100
        // and moves the cursor to the end.
        if (sms.length() > 100) {
            smsInput.setText(sms.subSequence(0, 100));
        } else {
            smsCountText.setText(getString(R.string.at_sms_number, sms.length()));
            smsInput.setSelection(sms.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
