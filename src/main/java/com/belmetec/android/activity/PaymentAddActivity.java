/*
 * Form that binds an Alipay account to the user's name. Submit checks that both fields are filled,
 * locks the form and sends SaveBankUserReq. handleResponse unlocks the form; on success it shows
 * the saved account and finishes with PAYMENT_SAVED once that dialog is dismissed, and on failure
 * it toasts the server message.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.view.ActionProcessButton;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.SaveBankUserReq;
import com.belmetec.multway.model.SaveBankUserResp;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class PaymentAddActivity extends LoginTipsActivity implements View.OnClickListener {

    private EditText nameEdit, alipayEdit;
    private ActionProcessButton submitButton;

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException,
            JSONException {
        super.handleResponse(resp);
        // Unlocked before branching so the form is usable again after either outcome.
        submitButton.setProgress(0);
        nameEdit.setEnabled(true);
        alipayEdit.setEnabled(true);
        submitButton.setEnabled(true);
        if (resp.isSuccess()) {
            SaveBankUserResp result = (SaveBankUserResp) resp;
            AlertDialogParams params = new AlertDialogParams();
            // The message is formatted with the account info returned by the server, not the typed
            // text.
            params.message = getString(R.string.tips_alipay_success, result.getBankInfo());
            showDialog(params).setButtonCount(1).setButtonTexts(new String[] { getString(R.string.at_ok) })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Set on dismiss, so closing the dialog by any means reports the save.
                            setResult(RequestCodes.PAYMENT_SAVED);
                            finish();
                        }
                    });
        } else {
            ToastUtil.show(this, resp.getMsg());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        nameEdit = (EditText) findView(R.id.name);
        alipayEdit = (EditText) findView(R.id.alipay);
        submitButton = (ActionProcessButton) findView(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTitle();
    }

    @Override
    public void onClick(View view) {
        String name = nameEdit.getText().toString().trim();
        String alipay = alipayEdit.getText().toString().trim();

        // The hints double as error prompts; the name is checked before the account, and focus
        // moves to the first empty field.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, nameEdit.getHint().toString());
            nameEdit.requestFocus();
        } else if (TextUtils.isEmpty(alipay)) {
            ToastUtil.show(this, alipayEdit.getHint().toString());
            alipayEdit.requestFocus();
        } else {

            SaveBankUserReq req = new SaveBankUserReq();
            req.setAccount(getUser_2().getUsername());
            req.setBankInfo(alipay);
            // Both type fields are fixed at 1 for every save from this screen.
            req.setBankType(1);
            req.setName(name);
            req.setType(1);
            // Progress 50 and disabled fields mark the pending request until handleResponse resets
            // progress to 0.
            submitButton.setProgress(50);
            nameEdit.setEnabled(false);
            alipayEdit.setEnabled(false);
            submitButton.setEnabled(false);
            ActiveCenterApi.getInstance().send(req, this);
        }
    }

}
