/*
 * Drives the booking of one train leg: it shows the leg's details and a passenger list, then runs
 * a chain of requests in which each response handled by handleResponse issues the next call. The
 * chain looks up the train and loads passengers, submits the order and collects order keys, shows
 * a picture check for the user to answer, then checks the order, gets the queue count, confirms
 * the queue and polls until an order id appears, when PayOrderActivity opens. queryParams and its
 * Query12306 carry the state between steps, and openLeg holds the leg chosen in initData. Failures
 * either show a message or reload the check image so the user can retry from that point.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dialog.widget.base.AlertDialog;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerAdapter;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.Query12306;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.view.ImageValidate;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.train.BaseResp12306;
import com.belmetec.multway.model.train.CheckOrderInfoReq;
import com.belmetec.multway.model.train.CheckOrderInfoResp;
import com.belmetec.multway.model.train.ConfirmSingleForQueueResp;
import com.belmetec.multway.model.train.GetQueueCountResp;
import com.belmetec.multway.model.train.GetValidateImgResp;
import com.belmetec.multway.model.train.InitDoResp;
import com.belmetec.multway.model.train.PassengerDaoResp;
import com.belmetec.multway.model.train.QueryOrderWaitTimeResp;
import com.belmetec.multway.model.train.QueryTrainResp;
import com.belmetec.multway.model.train.SubmitOrderResp;
import com.belmetec.multway.model.train.TrainData;
import com.belmetec.multway.model.train.ValidateImgCodeResp;
import com.pull.refresh.view.load.AVLoadingIndicatorView;
import com.work.util.Logger;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class Order12306CreateActivity extends UpdateUser12306Activity implements View.OnClickListener {
    /**
     * Shared state for the whole chain: its trainQuery is set once findTrain matches, then filled
     * with keys, ticket data, the check code and passenger fields as responses arrive.
     */
    private QueryParams queryParams;
    /**
     * The first leg of the plan with mode 2, set in initData; it feeds every train query, the
     * submit and queue count calls, and the pay screen's date.
     */
    private OpenLeg openLeg;

    private ImageView trainIcon;
    private TextView trainNoView;
    private TextView dateView;
    private TextView startStopView;
    private TextView endStopView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView dayView;
    private ListView listView;
    private PassengerAdapter passengerAdapter;
    private ImageValidate validateView;
    private TextView reloadView;
    private AVLoadingIndicatorView progressView;
    private Button submitButton;

    /**
     * Counts check-image failures. It starts at 1, so the second missing image (1 to 2, then 2 to
     * 3) reaches the relogin threshold. Later failures pass 3 without meeting it again until
     * onActivityResult resets the count to 1 after relogin.
     */
    private int validateRetryCount = 1;

    /**
     * Returns false unconditionally; before acting, the reload and submit clicks check the booking
     * session through isLoggedIn12306.
     */
    @Override
    public boolean isLoginRequired()
    {
        return false;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        listView = (ListView) findView(R.id.list);

        // Inflated without a parent and added as the list header, so the train details scroll
        // together with the passengers.
        View headerView = getLayoutInflater().inflate(R.layout.order12306_item_train, null);
        trainNoView = (TextView) headerView.findViewById(R.id.no);
        trainIcon = (ImageView) headerView.findViewById(R.id.no_icon);
        dateView = (TextView) headerView.findViewById(R.id.date);
        startStopView = (TextView) headerView.findViewById(R.id.start_stop);
        endStopView = (TextView) headerView.findViewById(R.id.end_stop);
        startTimeView = (TextView) headerView.findViewById(R.id.start_time);
        endTimeView = (TextView) headerView.findViewById(R.id.end_time);
        dayView = (TextView) headerView.findViewById(R.id.day);

        listView.addHeaderView(headerView);

        validateView = (ImageValidate) findView(R.id.validate);
        reloadView = (TextView) findView(R.id.reload);
        progressView = (AVLoadingIndicatorView) findView(R.id.progress);
        submitButton = (Button) findView(R.id.submit);
    }

    @Override
    public void initData()
    {
        super.initData();
        // The "plan" extra must hold a non-empty list, and only its first entry is booked. The
        // code after the loop expects that entry to have a mode 2 leg.
        List<QueryParams> list = (List<QueryParams>) getIntent().getSerializableExtra("plan");
        queryParams = list.get(0);
        List<OpenLeg> legs = queryParams.getPlan().getLegs();
        for (OpenLeg leg : legs) {
            // mode 2 is the train leg
            if (leg.getMode() == 2) {
                openLeg = leg;
                break;
            }
        }
        String trainNo = openLeg.getRouteId();
        trainNoView.setText(trainNo);
        // Codes starting with C, D or G get the plane_zg icon and all others get plane_zk; for
        // example "G123" takes the first and "K45" the second.
        if (trainNo.startsWith("C") || trainNo.startsWith("D") || trainNo.startsWith("G")) {
            trainIcon.setImageResource(R.drawable.plane_zg);
        }
        else {
            trainIcon.setImageResource(R.drawable.plane_zk);
        }

        String startTime = openLeg.getStartTime();
        String endTime = openLeg.getEndTime();
        // formatDate's result has its dashes replaced with slashes before display.
        dateView.setText(DateFormatter.formatDate(startTime).replace("-", "/"));
        startStopView.setText(openLeg.getFromStop());
        endStopView.setText(openLeg.getToStop());
        dayView.setText(DateFormatter.formatDays(startTime, endTime));
        startTimeView.setText(DateFormatter.formatTime(startTime));
        endTimeView.setText(DateFormatter.formatTime(endTime));

        // A passenger list passed in is used as it is. Otherwise the plan's passengers are used,
        // and a cache key is set from the train code and the from and to stop codes, e.g.
        // "G123_AAA_BBB".
        List passengerList = (List) getIntent().getSerializableExtra("passenger");
        if (passengerList == null) {
            passengerAdapter = new PassengerAdapter(this, queryParams.getPassengers());

            String key = trainNo + "_" + openLeg.getFromStopCode() + "_" + openLeg.getToStopCode();
            passengerAdapter.setCacheKey(key);
        }
        else {
            passengerAdapter = new PassengerAdapter(this, passengerList);
        }
        listView.setAdapter(passengerAdapter);
        passengerAdapter.bindListView(listView);

        reloadView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Stays disabled until an image arrives in the GetValidateImgResp branch.
        validateView.setEnabled(false);

        // Starts the chain; the first query runs with no url, and a url is passed only when a
        // QueryTrainResp asks for a repeat.
        queryTrain(openLeg, null);

    }

    /**
     * Dispatches each response by type to the next step of the chain. An unsuccessful response of
     * any type stops the chain and shows its message. A booking response with an empty cookie
     * stops it and calls isLoggedIn12306. Each branch either issues the next request, leaving
     * progress shown, or calls hideProgress when the chain ends or waits for the user.
     */
    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException
    {
        super.handleResponse(resp);
        if (!resp.isSuccess()) {
            hideProgress();
            progressView.setVisibility(View.GONE);
            tips.show(resp.getMsg());
        }
        else if (resp instanceof BaseResp12306) {
            if (TextUtils.isEmpty(((BaseResp12306) resp).getCookie())) {
                hideProgress();
                progressView.setVisibility(View.GONE);
                Logger.d("cookie");
                isLoggedIn12306();
            }
            else if (resp instanceof QueryTrainResp) {
                // Status true means the list arrived: the matching train is stored and passengers
                // are loaded. Status false with a url repeats the query at that url, and without
                // one it ends with a failure tip.
                QueryTrainResp response = (QueryTrainResp) resp;
                if (response.isStatus()) {
                    Query12306 query = findTrain(response);
                    if (query != null) {
                        queryParams.setTrainQuery(query);
                        queryPassenger12306();
                    }
                    else {
                        hideProgress();
                        tips.show(R.string.tips_order_query_12306_fail);
                    }
                }
                else {
                    String url = response.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        queryTrain(openLeg, url);
                    }
                    else {
                        hideProgress();
                        tips.show(R.string.tips_order_query_12306_fail);
                    }
                }
            }
            else if (resp instanceof PassengerDaoResp) {
                // The passenger response's content is not read; it only moves the chain on to
                // submitting the order with the matched train.
                submitOrder(queryParams.getTrainQuery(), openLeg);
            }
            else if (resp instanceof SubmitOrderResp) {
                SubmitOrderResp submitOrderResp = (SubmitOrderResp) resp;
                // A successful submit shows and enables the reload link, because from here on the
                // user may need a new check image, then asks for the order result.
                if (submitOrderResp.isStatus()) {
                    reloadView.setEnabled(true);
                    reloadView.setVisibility(View.VISIBLE);
                    checkOrderResult12306();
                }
                else {
                    hideProgress();
                    String message = submitOrderResp.getMsg();
                    tips.show(message);
                    reloadView.setEnabled(false);
                    reloadView.setVisibility(View.INVISIBLE);
                }
            }
            else if (resp instanceof InitDoResp) {
                hideProgress();
                InitDoResp initDoResp = (InitDoResp) resp;

                // dynamicJs is shown only when present. keys, leftTicket and keyCheckIsChange must
                // all be non-empty to go on, because they are stored on the trainQuery before the
                // check image loads.
                String dynamicJs = initDoResp.getDynamicJs();
                if (!TextUtils.isEmpty(dynamicJs)) {
                    showDynamicTips(dynamicJs);
                }

                String keys = initDoResp.getKeys();
                String leftTicket = initDoResp.getLeftTicket();
                String keyIschange = initDoResp.getKeyCheckIsChange();
                if (!TextUtils.isEmpty(keys) && !TextUtils.isEmpty(leftTicket) && !TextUtils.isEmpty(keyIschange)) {
                    queryParams.getTrainQuery().setKeys(keys);
                    queryParams.getTrainQuery().setLeftTicket(leftTicket);
                    queryParams.getTrainQuery().setKeyCheckIsChange(keyIschange);

                    loadValidateImage(2);
                }
                else {
                    tips.show(R.string.tips_order_check_result_12306_fail);
                }
            }
            else if (resp instanceof GetValidateImgResp) {
                GetValidateImgResp getValidateImgResp = (GetValidateImgResp) resp;

                progressView.setVisibility(View.GONE);

                // A null bitmap shows a placeholder and counts a failure. The view stays disabled,
                // so the user can retry only through the reload link.
                Bitmap bitmap = getValidateImgResp.getBitmap();
                if (bitmap != null) {
                    validateView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    validateView.setImageBitmap(bitmap);
                    validateView.setEnabled(true);
                }
                else {
                    validateView.setScaleType(ImageView.ScaleType.FIT_XY);
                    validateView.setImageResource(R.drawable.empty_photo);
                    validateRetryCount++;
                    // repeated image failures ask the user to log in again
                    if (validateRetryCount == 3) {
                        Logger.d("token");
                        requireLogin(RequestCodes.REQUEST_RELOGIN);
                    }
                }

            }
            else if (resp instanceof ValidateImgCodeResp) {
                ValidateImgCodeResp validateImgCodeResp = (ValidateImgCodeResp) resp;
                boolean isValidateSuccess = validateImgCodeResp.isValidateSuccess();
                if (isValidateSuccess) {
                    // The tag holds the answer that onClick stored just before sending it, so the
                    // code saved here is the one that was checked.
                    String code = (String) validateView.getTag();
                    queryParams.getTrainQuery().setValidateCode(code);

                    checkOrderInfo(queryParams, passengerAdapter.getSelectedPassengers());
                }
                else {
                    // A wrong answer ends progress and loads a new image, which the user must
                    // answer before submitting again.
                    ToastUtil.show(this, R.string.tips_validate_12306_fail);

                    hideProgress();
                    loadValidateImage(2);
                }
            }
            else if (resp instanceof CheckOrderInfoResp) {
                CheckOrderInfoResp checkOrderInfoResp = (CheckOrderInfoResp) resp;
                // Passenger fields are stored before submitStatus is read, so they are kept even
                // when the check fails.
                queryParams.getTrainQuery().setPassenger1(checkOrderInfoResp.getPassenger1());
                queryParams.getTrainQuery().setPassenger2(checkOrderInfoResp.getPassenger2());

                boolean submitStatus = checkOrderInfoResp.getData().isSubmitStatus();
                if (submitStatus) {
                    // Needs at least one selected passenger; only the first, cast to
                    // CheckOrderInfoReq.Passenger, goes into the queue count request.
                    getQueueCount(openLeg, queryParams, (CheckOrderInfoReq.Passenger) passengerAdapter.getSelectedPassengers().get(0));
                }
                else {
                    ToastUtil.show(this, R.string.tips_order_submit_fail);
                    hideProgress();
                    loadValidateImage(2);
                }
            }
            else if (resp instanceof GetQueueCountResp) {
                // The queue count's content is not read; the chain goes on to confirm the queued
                // order.
                confirmSingleForQueue(queryParams.getTrainQuery());
            }
            else if (resp instanceof ConfirmSingleForQueueResp) {
                ConfirmSingleForQueueResp confirmSingleForQueueResp = (ConfirmSingleForQueueResp) resp;
                boolean submitStatus = confirmSingleForQueueResp.getData().isSubmitStatus();
                if (submitStatus) {
                    waitOrderQueue(queryParams.getTrainQuery());
                }
                else {
                    ToastUtil.show(this, R.string.tips_order_submit_fail);
                    hideProgress();
                    loadValidateImage(2);
                }
            }
            else if (resp instanceof QueryOrderWaitTimeResp) {
                QueryOrderWaitTimeResp queryOrderWaitTimeResp = (QueryOrderWaitTimeResp) resp;
                // An order id that is non-empty and is not the text "null" ends the chain.
                // Otherwise, while the trainQuery reports isNoComplete, the wait is polled again.
                // If a message arrives it is shown instead and polling ends. With no data or a
                // failed status and nothing pending, a one-button service error dialog appears.
                if (queryOrderWaitTimeResp.isStatus()) {
                    TrainData data = queryOrderWaitTimeResp.getData();
                    if (data != null) {
                        String orderId = data.getOrderId();
                        if (!TextUtils.isEmpty(orderId) && !"null".equals(orderId)) {
                            hideProgress();
                            // The pay screen gets the plan and the leg's start time, and the same
                            // intent is set as this screen's result with REQUEST_SUBMIT before
                            // finishing.
                            Intent intent = new Intent(this, PayOrderActivity.class);
                            intent.putExtra("plan", queryParams);
                            intent.putExtra("date", openLeg.getStartTime());
                            startActivity(intent);
                            setResult(RequestCodes.REQUEST_SUBMIT, intent);
                            finish();
                        }
                        else if (queryParams.getTrainQuery().isNoComplete()) {
                            String message = queryOrderWaitTimeResp.getMsg();
                            if (TextUtils.isEmpty(message)) {
                                waitOrderQueue(queryParams.getTrainQuery());
                            }
                            else {
                                hideProgress();
                                tips.show(message);
                            }
                        }
                        else {
                            hideProgress();
                        }
                    }
                    else if (queryParams.getTrainQuery().isNoComplete()) {
                        waitOrderQueue(queryParams.getTrainQuery());
                    }
                    else {
                        hideProgress();
                        AlertDialogParams alertDialogParams = new AlertDialogParams();
                        alertDialogParams.message = getString(R.string.service_fail_500);
                        AlertDialog alertDialog = (AlertDialog) createDialog(alertDialogParams).setStyle(1);
                        alertDialog.setButtons(new String[]{getString(R.string.dialog_know)});
                    }
                }
                else {
                    if (queryParams.getTrainQuery().isNoComplete()) {
                        waitOrderQueue(queryParams.getTrainQuery());
                    }
                    else {
                        hideProgress();
                        AlertDialogParams alertDialogParams = new AlertDialogParams();
                        alertDialogParams.message = getString(R.string.service_fail_500);
                        AlertDialog alertDialog = (AlertDialog) createDialog(alertDialogParams).setStyle(1);
                        alertDialog.setButtons(new String[]{getString(R.string.dialog_know)});
                    }
                }
            }
        }
    }

    /**
     * Acts on requestCode only; resultCode and data are not read. After REQUEST_SUBMIT the submit
     * click is replayed with the answer currently selected. After relogin the image is reloaded
     * and the failure count returns to 1. REQUEST_QUERY restarts the chain from the train query.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_SUBMIT) {
            submitButton.performClick();
        }
        else if (requestCode == RequestCodes.REQUEST_RELOGIN) {
            // performClick runs through onClick, so nothing loads while the progress view is
            // showing or when the session check fails.
            reloadView.performClick();
            validateRetryCount = 1;
        }
        else if (requestCode == RequestCodes.REQUEST_QUERY) {
            queryTrain(openLeg, null);
        }
    }

    /**
     * Returns a Query12306 for the first entry whose station train code equals the leg's route id,
     * or null when none matches or the list is empty. It keeps train_no as the train number, plus
     * the station train code, yp_info, secretStr and location code, which later steps read from
     * the trainQuery.
     */
    private Query12306 findTrain(QueryTrainResp response)
    {

        List<QueryTrainResp.QueryData> data = response.getQueryData();

        String routeId = openLeg.getRouteId();
        for (QueryTrainResp.QueryData item : data) {
            QueryTrainResp.QueryData.QueryLeftNewDTO queryLeftNewDTO = item.getQueryLeftNewDTO();
            String id = queryLeftNewDTO.getStation_train_code();
            String token = queryLeftNewDTO.getTrain_no();
            String stationTrainCode = queryLeftNewDTO.getStation_train_code();
            String ypInfoDetail = queryLeftNewDTO.getYp_info();
            String secretStr = item.getSecretStr();
            if (id.equals(routeId)) {
                Query12306 query12306 = new Query12306();
                query12306.setTrainNo(token);
                query12306.setStationTrainCode(stationTrainCode);
                query12306.setYpInfo(ypInfoDetail);
                query12306.setSecretStr(secretStr);
                query12306.setLocationCode(queryLeftNewDTO.getLocation_code());

                return query12306;
            }
        }

        return null;
    }

    /**
     * Both actions first require isLoggedIn12306 to return true. Reload is ignored while the
     * progress view is shown, so two image loads do not overlap. Submit needs a selected answer
     * and stores it as the view's tag before sending it with the trainQuery token, because the
     * ValidateImgCodeResp branch reads the answer back from that tag.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.reload:
                if (progressView.isShown()) {
                    return;
                }
                if (isLoggedIn12306()) {
                    loadValidateImage(2);
                }
                break;
            case R.id.submit:
                if (isLoggedIn12306()) {
                    String validate = validateView.getValidate();
                    if (TextUtils.isEmpty(validate)) {
                        ToastUtil.show(this, R.string.login_validate_select);
                    }
                    else {
                        validateView.setTag(validate);
                        validateImgCode(validate, queryParams.getTrainQuery().getToken());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows progress, clears the old image and disables the view before the base class loads a new
     * one. The visible progress makes reload clicks ignored until the GetValidateImgResp branch
     * hides it.
     */
    @Override
    protected void loadValidateImage(int retryCount)
    {
        progressView.setVisibility(View.VISIBLE);
        validateView.setImageBitmap(null);
        validateView.setEnabled(false);
        super.loadValidateImage(retryCount);
    }
}
