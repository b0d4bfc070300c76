/*
 * Withdrawal form for name, Alipay account and amount. The allowed maximum comes from the "price"
 * extra or, when that is missing or zero, from a cash query whose response sets it;
 * setupPriceInput then applies it to the amount hint and input filter. Submit checks the fields,
 * the MIN_CASH floor and the maximum before sending PostalCashReq, and the result dialog closes
 * the screen with ACCOUNT_CHANGED. onWindowFocusChanged blocks submitting when the maximum is
 * below MIN_CASH.
 */
package com.belmetec.android.activity;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.dialog.widget.AlertDialog;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.belmetec.android.R;
import com.belmetec.android.filter.PriceInputFilter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.stretch.PostalCashReq;
import com.belmetec.multway.model.stretch.PostalCashResp;
import com.belmetec.multway.model.stretch.QueryCashResp;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 提现
 */
public class PostalActivity extends UpdateUserActivity implements View.OnClickListener {

    private EditText nameEdit, alipayEdit, priceEdit;
    private Button submitButton;

    /**
     * Smallest amount accepted, used by both the submit check and the focus check.
     */
    private static int MIN_CASH = 10;
    /**
     * Zero until the extra or the cash query supplies it; amounts above it are refused on submit.
     */
    private double maxPrice;
    /**
     * False while the cash query is out. The limit check in onWindowFocusChanged waits for the
     * maximum.
     */
    private boolean maxKnown;

    /**
     * The hint shows the maximum and is also reused as the over-limit message in onClick.
     * setFilters replaces any filters the field had.
     */
    private void setupPriceInput() {
        maxKnown = true;
        priceEdit.setHint(getString(R.string.label_cash_hint, maxPrice));

        PriceInputFilter filter = new PriceInputFilter(maxPrice);
        filter.attach(priceEdit);
        InputFilter[] filters = new InputFilter[] { filter };
        priceEdit.setFilters(filters);

    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException,
            JSONException {
        super.handleResponse(resp);
        if (resp.isSuccess()) {
            if (resp instanceof QueryCashResp) {
                QueryCashResp queryCash = (QueryCashResp) resp;
                // The focus check is called by hand because the window already has focus when this
                // response arrives, so no focus change would run it.
                maxPrice = queryCash.getPrice();
                setupPriceInput();
                onWindowFocusChanged(hasWindowFocus());
            } else if (resp instanceof PostalCashResp) {
                AlertDialogParams params = new AlertDialogParams();
                params.message = resp.getMsg();
                params.cancelable = false;
                // This local dialog hides the inherited dialog field inside this branch.
                final AlertDialog dialog = showDialog(params).setButtonCount(1).setButtonTexts(new String[] {
                        getString(R.string.dialog_know)
                });
                // Both the button and the dismiss listener set ACCOUNT_CHANGED and finish, so the
                // screen closes however the dialog ends.
                dialog.setActions(new DialogAction[] {
                    new DialogAction() {

                        @Override
                        public void onClick() {
                            setResult(RequestCodes.ACCOUNT_CHANGED);
                            finish();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RequestCodes.ACCOUNT_CHANGED);
                        finish();
                    }
                });
            }
        } else {
            // A failed query or withdrawal shows the server message.
            dialog.show(resp.getMsg());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        nameEdit = (EditText) findView(R.id.name);
        alipayEdit = (EditText) findView(R.id.alipay);
        priceEdit = (EditText) findView(R.id.price);
        submitButton = (Button) findView(R.id.submit);
    }

    @Override
    public void initData() {
        super.initData();
        submitButton.setOnClickListener(this);
        // A positive extra skips the query; with 25.5, the hint shows 25.5 and no request is sent.
        maxPrice = getIntent().getDoubleExtra("price", 0);
        initTitle();
        if (maxPrice > 0) {
            setupPriceInput();
        } else {
            queryCash();
        }
    }

    @Override
    public void onClick(View view) {
        String name = nameEdit.getText().toString().trim();
        String alipay = alipayEdit.getText().toString().trim();
        // The amount is not trimmed, unlike the two text fields.
        String price = priceEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, nameEdit.getHint().toString());
            nameEdit.requestFocus();
        } else if (TextUtils.isEmpty(alipay)) {
            ToastUtil.show(this, alipayEdit.getHint().toString());
            alipayEdit.requestFocus();
        } else if (TextUtils.isEmpty(price)) {
            ToastUtil.show(this, R.string.tips_cash_number);
            priceEdit.requestFocus();
        } else {
            double cash = Double.parseDouble(price);
            // With maxPrice 50, an amount of 5 is refused with the minimum of 10, 60 is refused
            // with the hint text, and 30 is sent.
            if (cash < MIN_CASH) {
                dialog.show(R.string.tips_cash_min, MIN_CASH);
                priceEdit.requestFocus();
            } else if (cash > maxPrice) {
                dialog.show(priceEdit.getHint().toString());
                priceEdit.requestFocus();
            } else {

                PostalCashReq req = new PostalCashReq();
                req.setAccount(getUser_2().getUsername());
                PostalCashReq.PostalCashDetail detail = new PostalCashReq.PostalCashDetail();
                detail.setAlipay(alipay);
                detail.setName(name);
                detail.setPrice(Double.parseDouble(price));
                req.setPostalCash(detail);
                showProgress();
                ActiveCenterApi.getInstance().send(req, this);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs every time the window regains focus, and once the queried maximum arrives, so the
        // message can show more than once. The button is disabled while the maximum is under
        // MIN_CASH.
        if (hasFocus && maxKnown && maxPrice < MIN_CASH) {
            // Nothing in this class enables the button again, so it stays disabled for the life of
            // the screen.
            submitButton.setEnabled(false);
            String message = getString(R.string.tips_cash_max, MIN_CASH);
            dialog.show(message);
        }
    }

}
