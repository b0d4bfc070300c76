/*
 * Shows the user's single withdrawal account in a pull-to-refresh list. Each pull down sends
 * SearchBankUserReq for the current user. The response becomes a one-item adapter when it carries
 * bank info; otherwise the list stays empty and shows a header row that opens PaymentAddActivity.
 * Coming back from that screen, with any result, triggers another refresh.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.PaymentAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.SearchBankUserReq;
import com.belmetec.multway.model.SearchBankUserResp;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 账号管理
 */
public class PaymentActivity extends PullToRefreshActivity {

    private PaymentAdapter bankAdapter;
    private ListView listView;
    private View headerView;

    /**
     * There is at most one account, so loading more on scroll is turned off.
     */
    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public View getContentView() {
        return createPullListView();
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException,
            JSONException {
        super.handleResponse(resp);
        if (resp.isSuccess()) {
            // Every successful response is cast to SearchBankUserResp, the only request this class
            // sends.
            SearchBankUserResp bank = (SearchBankUserResp) resp;
            if (!TextUtils.isEmpty(bank.getBankInfo())) {
                List<SearchBankUserResp> list = new ArrayList<SearchBankUserResp>();
                list.add(bank);
                bankAdapter = new PaymentAdapter(this, list);
            }
        }
        // Created only when no adapter exists, so a failed response or empty bank info keeps
        // whatever an earlier response built; on first load that is an empty adapter.
        if (bankAdapter == null) {
            bankAdapter = new PaymentAdapter(this, null);
        }
        if (bankAdapter.getCount() == 0) {
            // The header count check keeps repeated refreshes from adding the add-account row
            // twice.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
        } else {
            listView.removeHeaderView(headerView);
        }
        listView.setAdapter(bankAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        SearchBankUserReq req = new SearchBankUserReq();
        req.setAccount(getUser_2().getUsername());
        ActiveCenterApi.getInstance().send(req, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        listView = getListView();
        listView.setDividerHeight(0);
        getRefreshView().setBackgroundColor(Color.WHITE);

        // Inflated once here, then added to or removed from the list by handleResponse.
        headerView = getLayoutInflater().inflate(R.layout.header_add, null);
        final Intent add = new Intent(this, PaymentAddActivity.class);
        headerView.findViewById(R.id.label_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(add, RequestCodes.ACCOUNT_CHANGED);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        refreshData();
        initTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any returning screen, whatever the request or result code.
        refreshData();
    }
}
