/*
 * Resumes payment of an unfinished train order by chaining requests, where each handled response
 * type in handleResponse picks the next call. PayCheckNewResp leads to getPayWay, GetPayWayResp
 * leads to webBusiness, and WebBusinessResp leads to the payment page in the WebView. Before that,
 * the not-completed order query feeds a sequence number into continuePayNoComplete, and that
 * response leads to continuePay. Tapping the first list row starts it through initPay, and the
 * train query inside queryParams collects the sequence number, customer IP and timeout across
 * steps. When Alipay returns or the user backs out of the page, the orders for orderDate are
 * queried again, and a matching order leads through notifyTrainChange to a closing dialog that
 * hands queryParams back with PAY_FINISHED.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.dialog.widget.BaseDialog.DialogAction;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PayWayAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.QueryParams;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.NotifyTrainResp;
import com.belmetec.multway.model.PayLinkResp;
import com.belmetec.multway.model.train.BaseResp12306;
import com.belmetec.multway.model.train.ContinuePayNoCompleteMyOrderResp;
import com.belmetec.multway.model.train.GetPayWayResp;
import com.belmetec.multway.model.train.InitNoCompleteResp;
import com.belmetec.multway.model.train.OrderDBList;
import com.belmetec.multway.model.train.OrderDTODataList;
import com.belmetec.multway.model.train.PayCheckNewResp;
import com.belmetec.multway.model.train.PayForm;
import com.belmetec.multway.model.train.QueryMyOrderNoCompleteResp;
import com.belmetec.multway.model.train.QueryMyOrderResp;
import com.belmetec.multway.model.train.TrainData;
import com.belmetec.multway.model.train.WebBusinessResp;
import com.work.util.AppUtil;
import com.work.util.Logger;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 继续支付
 */
public class PayOrderActivity extends UpdateUser12306Activity implements AdapterView.OnItemClickListener {

    /**
     * Payment methods list; only its first row does anything.
     */
    private ListView orderList;
    /**
     * Hidden until a pay link or page arrives; its visibility decides whether finish closes the
     * screen or returns to the list.
     */
    private WebView payWebView;
    /**
     * Read from the "plan" extra and handed back under the same key on completion; several
     * response steps change its train query.
     */
    private QueryParams queryParams;
    /**
     * Date from the "date" extra, used to query the orders again after payment.
     */
    private String orderDate;

    /**
     * Lets the WebView hand Alipay app links to the installed Alipay app, waiting for its result
     * so the order can be checked afterwards.
     */
    class PayWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches URLs that start with "alipays" and contain "startApp" later on; every other
            // URL takes the default path below.
            if (url.indexOf("alipays") == 0 && url.indexOf("startApp") > 0) {
                try {
                    // When the Alipay package is missing, a tip is shown and the URL falls through
                    // to default loading; any exception also falls through.
                    if (AppUtil.isAppInstalled(PayOrderActivity.this, "com.eg.android.AlipayGphone")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        // Returning true stops the WebView from loading the link itself.
                        startActivityForResult(intent, alipayRequestCode);
                        return true;
                    } else {
                        dialog.show(R.string.tips_pay_alipay_exist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Hides the page and asks for the orders of orderDate; the QueryMyOrderResp branch of
     * handleResponse then checks whether this order went through.
     */
    private void reloadPayPage() {
        dialog.hide();
        payWebView.setVisibility(View.GONE);
        queryMyOrder(orderDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the check, since the outcome is judged from the order query
        // rather than from what Alipay returns.
        if (requestCode == alipayRequestCode) {
            reloadPayPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (position) {
            case 0:
                //通过12306支付-支付宝
                showProgress();
                initPay();
                break;

            default:
                break;
        }
    }

    /**
     * While the pay page is showing, a back press or finish call returns to the list and queries
     * again instead of closing. The NotifyTrainResp dialog can close the screen because
     * reloadPayPage hid the page before that query.
     */
    @Override
    public void finish() {
        if (payWebView.isShown()) {
            reloadPayPage();
        } else {
            super.finish();
        }
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException,
            JSONException {
        super.handleResponse(resp);
        if (resp.isSuccess()) {
            // A 12306 response with an empty cookie is taken as a lost session: isLoggedIn12306
            // runs and no further step is taken for this response.
            if (resp instanceof BaseResp12306) {
                if (TextUtils.isEmpty(((BaseResp12306) resp).getCookie())) {
                    Logger.d("cookie");
                    isLoggedIn12306();
                    return;
                }
            }
            if (resp instanceof PayLinkResp) {
                //支付接口
                PayLinkResp payLink = (PayLinkResp) resp;
                String url = payLink.getOrder().getPay();
                payWebView.setVisibility(View.VISIBLE);
                payWebView.loadUrl(url);
            } else if (resp instanceof InitNoCompleteResp) {
                //查询联系人
                checkPassenger12306();
            } else if (resp instanceof QueryMyOrderNoCompleteResp) {
                QueryMyOrderNoCompleteResp queryOrder = (QueryMyOrderNoCompleteResp) resp;
                TrainData trainData = queryOrder.getData();
                String sequenceNo = null;
                // The sequence number comes from the first order entry; missing data or an empty
                // list leaves it null and ends the chain with a failure dialog.
                if (trainData != null) {
                    List<OrderDBList> orderDBList = trainData.getOrderDBList();
                    if (orderDBList.size() > 0) {
                        sequenceNo = orderDBList.get(0).getSequence_no();
                    }
                }
                if (TextUtils.isEmpty(sequenceNo)) {
                    dismissProgress();
                    dialog.show(R.string.tips_order_pay_query_fail);
                    return;
                }

                // Stored in the train query because notifyTrainChange later reads it back from
                // there.
                queryParams.getTrainQuery().setSequenceNo(sequenceNo);
                continuePayNoComplete(queryParams.getTrainQuery());

            } else if (resp instanceof ContinuePayNoCompleteMyOrderResp) {
                continuePay();
            } else if (resp instanceof PayCheckNewResp) {
                //获取支付路由
                PayCheckNewResp result = (PayCheckNewResp) resp;
                // No pay form means no payment route, so progress is cleared with a toast.
                PayForm payForm = result.getData().getPayForm();
                if (payForm != null) {
                    getPayWay(payForm, queryParams.getTrainQuery());
                } else {
                    //跳转失败
                    ToastUtil.show(this, R.string.tips_order_pay_fail);
                    dismissProgress();
                }
            } else if (resp instanceof GetPayWayResp) {
                //获取支付链接
                GetPayWayResp payWay = (GetPayWayResp) resp;
                String payTime = payWay.getOrderTimeoutDate();
                String payIP = payWay.getMerCustomIp();
                // Both values are saved even when empty, but webBusiness runs only if both are
                // present.
                queryParams.getTrainQuery().setMerCustomIp(payIP);
                queryParams.getTrainQuery().setOrderTimeoutDate(payTime);
                if (!TextUtils.isEmpty(payTime) && !TextUtils.isEmpty(payIP)) {
                    webBusiness(queryParams.getTrainQuery());
                } else {
                    dismissProgress();
                    dialog.show(R.string.tips_order_pay_url_fail);
                }
            } else if (resp instanceof WebBusinessResp) {
                String payUrl = ((WebBusinessResp) resp).getPayUrl();
                payWebView.setVisibility(View.VISIBLE);
                // The returned string is rendered as HTML content, not opened as an address; links
                // inside it pass through PayWebClient.
                payWebView.loadData(payUrl, "text/html; charset=UTF-8", null);
            } else if (resp instanceof QueryMyOrderResp) {
                // The order is matched by the train code held in the train query (what
                // findMatchingOrder compares). With no match the progress is cleared and nothing is
                // shown.
                OrderDTODataList orderDTO = findMatchingOrder((QueryMyOrderResp) resp,
                        queryParams.getTrainQuery().getStationTrainCode());
                if (orderDTO != null) {
                    notifyTrainChange(queryParams.getTrainQuery().getSequenceNo(), orderDTO);
                } else {
                    dismissProgress();
                }
            } else if (resp instanceof NotifyTrainResp) {

                // Not cancelable, so its single button is the only way out; it resets pay state
                // and returns queryParams with PAY_FINISHED.
                AlertDialogParams params = new AlertDialogParams();
                params.cancelable = false;
                params.message = getString(R.string.tips_buy_result);
                showDialog(params).setButtonCount(1).setButtonTexts(new String[] {
                        getString(R.string.dialog_know)
                }).setActions(new DialogAction[] {
                    new DialogAction() {

                        @Override
                        public void onClick() {
                            resetPayState();
                            Intent data = new Intent();
                            data.putExtra("plan", queryParams);
                            setResult(RequestCodes.PAY_FINISHED, data);
                            finish();
                        }
                    }
                });
            }
        } else {
            // Any failed response shows the server message and stops the chain.
            dialog.show(resp.getMsg());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        orderList = (ListView) findView(R.id.list);
        payWebView = (WebView) findView(R.id.webview);
    }

    @Override
    public void initData() {
        super.initData();
        queryParams = (QueryParams) getIntent().getParcelableExtra("plan");
        orderDate = getIntent().getStringExtra("date");
        PayWayAdapter adapter = new PayWayAdapter(this);
        adapter.setMode(1);
        orderList.setAdapter(adapter);
        orderList.setOnItemClickListener(this);

        payWebView.setVisibility(View.GONE);
        // JavaScript is enabled for the payment pages, and PayWebClient is set so Alipay links are
        // intercepted.
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setDefaultTextEncodingName("UTF-8");//传UTF-8
        payWebView.setWebViewClient(new PayWebClient());
    }
}
