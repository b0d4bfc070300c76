/*
 * Receives WeChat SDK callbacks and turns payment results into dialogs. onCreate builds the IWXAPI
 * and hands it the launch intent, and onNewIntent hands over each later intent. The SDK then calls
 * back into onReq or onResp on this activity. onResp acts only on responses of type 5: an errCode
 * of 0 opens a two-button dialog, and any other code opens a one-button dialog. Every button in
 * both dialogs finishes the activity.
 */
package com.belmetec.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.common.dialog.widget.AlertDialog;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.work.util.Logger;

public class WXPayEntryActivity extends BaseHomeActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and read again in onNewIntent, so onNewIntent depends on onCreate having run
     * first, which the Android lifecycle ensures.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created for this activity with a null app id argument.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // Passes the launching intent so the SDK can dispatch to onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the one the activity started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses lead to any action.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {//微信支付
        // Responses of any other type fall through, so no dialog is shown and the activity stays
        // open.
        if (baseResp.getType() == 5) {
            // Only errCode 0 takes this branch; any other value, including a negative one, goes to
            // the error dialog below.
            if (baseResp.errCode == 0) {
                AlertDialog dialog = showDialog(getString(R.string.tips_buy_order_result));
                // Because the dialog can be neither cancelled nor dismissed by an outside touch,
                // the user must press a button, and each button closes the page.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setButtonCount(2);
                dialog.setButtonTexts(new String[]{getString(R.string.dialog_know), getString(R.string.user_setting15)});
                dialog.setButtonActions(new DialogAction[]{new DialogAction() {
                    @Override
                    public void onClick() {
                        // Logs 1 for the first button and 2 for the second, so the log shows which
                        // button was pressed before the activity finishes.
                        Logger.log(WXPayEntryActivity.this, Integer.valueOf(1));
                        finish();
                    }
                }, new DialogAction() {
                    @Override
                    public void onClick() {
                        Logger.log(WXPayEntryActivity.this, Integer.valueOf(2));
                        finish();
                    }
                }});
            } else {
                //支付回调错误
                AlertDialog dialog = showDialog(getString(R.string.tips_buy_order_time));
                // One button; its callback closes the page.
                dialog.setButtonCount(1);
                dialog.setButtonActions(new DialogAction[]{new DialogAction() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }});
            }
        }
    }

    @Override
    protected int onInitContentView() {
        return 0;
    }
}
