/*
 * Builds and sends the requests an activity needs to book and pay for 12306 train tickets, and
 * keeps passenger lists in step between the local database, the account server and 12306. Most
 * TrainApi requests carry the cookie stored under the key "cookie" in Logger. Most of them name
 * this activity as the ApiCallback, so subclasses handle the responses and start the next step.
 * requireLogin guards steps that need that cookie and opens Login12306Activity when it is empty.
 * Passenger sync shares the passengers list and failCount with PassengerSyncCallback, which calls
 * onSyncFinished once every upload has answered.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.belmetec.android.R;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.util.UrlParamsEncoder;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.android.model.Query12306;
import com.belmetec.android.model.QueryParams;
import com.belmetec.multway.api.NoInfoApiClient;
import com.belmetec.multway.api.PassengerApi;
import com.belmetec.multway.api.TrainApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetPassengerReq;
import com.belmetec.multway.model.NotifyTrainReq;
import com.belmetec.multway.model.UserPassengerReq;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPassenger;
import com.belmetec.multway.model.client.OpenPassengerIdCard;
import com.belmetec.multway.model.train.AddPassenger12306Req;
import com.belmetec.multway.model.train.CheckOrderInfoReq;
import com.belmetec.multway.model.train.ConfirmSingleForQueueReq;
import com.belmetec.multway.model.train.ContinuePayNoCompleteMyOrderReq;
import com.belmetec.multway.model.train.DeletePassenger12306Req;
import com.belmetec.multway.model.train.DynamicReq;
import com.belmetec.multway.model.train.GetCookieReq;
import com.belmetec.multway.model.train.GetPassenger12306Req;
import com.belmetec.multway.model.train.GetPayWayReq;
import com.belmetec.multway.model.train.GetQueueCountReq;
import com.belmetec.multway.model.train.GetValidateImgReq;
import com.belmetec.multway.model.train.InitDoReq;
import com.belmetec.multway.model.train.InitNoCompleteReq;
import com.belmetec.multway.model.train.Login12306Req;
import com.belmetec.multway.model.train.OrderDTODataList;
import com.belmetec.multway.model.train.PassengerDaoReq;
import com.belmetec.multway.model.train.PayCheckNewReq;
import com.belmetec.multway.model.train.PayForm;
import com.belmetec.multway.model.train.QueryMyOrderNoCompleteReq;
import com.belmetec.multway.model.train.QueryMyOrderReq;
import com.belmetec.multway.model.train.QueryMyOrderResp;
import com.belmetec.multway.model.train.QueryOrderWaitTimeReq;
import com.belmetec.multway.model.train.QueryTrainReq;
import com.belmetec.multway.model.train.SubmitOrderReq;
import com.belmetec.multway.model.train.Ticket;
import com.belmetec.multway.model.train.TrainData;
import com.belmetec.multway.model.train.ValidateImgCodeReq;
import com.belmetec.multway.model.train.WebBusinessReq;
import com.belmetec.multway.network.ApiCallback;
import com.work.util.Logger;
import com.common.dialog.widget.BaseDialog.DialogAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 更新用户到手机上一些通用的和12306交互的功能抽象
 */
public class UpdateUser12306Activity extends UpdateUserActivity {

    /**
     * Request codes for activities started for result come from this counter. Field initializers
     * run in textual order, so loginRequestCode gets REQUEST_CODE_12306_BASE, alipayRequestCode
     * gets base + 1, and the counter is left at base + 2 for any later field that takes a code the
     * same way.
     */
    protected int requestCodeCounter = RequestCodes.REQUEST_CODE_12306_BASE;

    protected int loginRequestCode = requestCodeCounter++;

    /** 打开支付宝付款的请求码 */
    protected int alipayRequestCode = requestCodeCounter++;

    /** 旧请求层：12306 乘客列表、删除本地乘客的结果码 */
    public static final int REQUEST_PASSENGER_LIST = 337;
    public static final int REQUEST_DELETE_LOCAL_PASSENGER = 338;

    /**
     * 以旧请求层取乘客：账户的乘客（结果中的 passengers），已登录 12306 时再取 12306 的乘客
     * （REQUEST_PASSENGER_LIST，结果中的 data.normal_passengers）。
     */
    protected void requestPassengers() {
        // buildUrl appends the encoded account query to the URL, and the same query is also sent
        // as the body, turned into bytes with the platform default charset by getBytes. This post
        // carries no result code, unlike the 12306 request below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", getUser_2().getUsername());
        String query = UrlParamsEncoder.encode(params);
        post(RequestCodes.buildUrl("getpassenger", query), null, query.getBytes());
        // Without a stored cookie, only the account passengers are requested.
        String cookie = Logger.getString("cookie");
        if (!TextUtils.isEmpty(cookie)) {
            params = new HashMap<String, String>();
            params.put("cookie", cookie);
            query = UrlParamsEncoder.encode(params);
            requestPost(RequestCodes.buildUrl("getpassenger12306", query), null, query.getBytes(), REQUEST_PASSENGER_LIST);
        }
    }


    protected void requestCookie() {
        GetCookieReq getCookieReq = new GetCookieReq();
        TrainApi.getInstance().request(getCookieReq, this);
    }

    /**
     * Does nothing when no cookie is stored, so the caller gets neither a response nor a login
     * prompt in that case.
     */
    protected void loadPassengers12306() {
        String cookie = Logger.getString("cookie");
        if (!TextUtils.isEmpty(cookie)) {
            GetPassenger12306Req req = new GetPassenger12306Req();
            req.setCookie(cookie);
            TrainApi.getInstance().request(req, this);
        }
    }

    protected void loadPassengers() {
        GetPassengerReq req = new GetPassengerReq();
        req.setAccount(getUser_2().getUsername());
        PassengerApi.getInstance().request(req, this);
    }

    /**
     * Unlike loadPassengers12306, this sends the request even when the cookie is empty.
     */
    protected void queryPassenger12306() {
        showProgress(R.string.tips_order_query_passenger_12306);
        String cookie = Logger.getString("cookie");
        PassengerDaoReq passengerDaoReq = new PassengerDaoReq();
        passengerDaoReq.setCookie(cookie);
        TrainApi.getInstance().request(passengerDaoReq, this, false);
    }

    protected void checkOrderResult12306() {
        showProgress(R.string.tips_order_check_result_12306);
        String cookie = Logger.getString("cookie");
        InitDoReq req = new InitDoReq();
        req.setCookie(cookie);
        TrainApi.getInstance().request(req, this, true);
    }

    /**
     * When no cookie is stored, queryInitNoComplete hides the progress shown here. Otherwise the
     * progress stays up until the response is handled.
     */
    protected void initPay() {
        showProgress(R.string.tips_order_pay_init);
        queryInitNoComplete(this);
    }

    /**
     * Same progress rule as initPay, through queryMyOrderNoComplete.
     */
    protected void checkPassenger12306() {
        showProgress(R.string.tips_order_check_passenger_12306);
        queryMyOrderNoComplete(this);
    }

    protected void continuePay() {
        showProgress(R.string.tips_order_pay_continue);
        String cookie = Logger.getString("cookie");
        PayCheckNewReq req = new PayCheckNewReq();
        req.setCookie(cookie);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * This is not a pure check. With no cookie it goes through requireLogin, which shows the login
     * prompt and, on click, starts Login12306Activity with REQUEST_CODE_LOGIN_12306.
     */
    public boolean isLoggedIn12306() {
        return requireLogin(RequestCodes.REQUEST_CODE_LOGIN_12306);
    }

    /**
     * Returns the first order whose train_code_page equals trainNo and whose first ticket has
     * status code "a". Returns null when the response has no data or no order matches. Only the
     * first ticket of each order is examined.
     */
    protected OrderDTODataList findMatchingOrder(QueryMyOrderResp response, String trainNo) {
        TrainData trainData = response.getData();
        if (trainData != null) {
            List<OrderDTODataList> dataList = trainData.getOrderDTODataList();
            for (OrderDTODataList orderDTODataList : dataList) {
                if (orderDTODataList.getTrain_code_page().equals(trainNo)) {
                    // 只比较一张票的信息即可
                    Ticket ticket = (Ticket) orderDTODataList.getTickets().get(0);
                    if ("a".equals(ticket.getTicket_status_code())) {
                        return orderDTODataList;
                    }
                }
            }
        }
        return null;
    }

    protected void loadValidateImage(int imgType) {
        String cookie = Logger.getString("cookie");
        GetValidateImgReq req = new GetValidateImgReq();
        req.setCookie(cookie);
        req.setType(imgType);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * The 12306 record is matched by id type, name and id number. The passenger is passed after
     * the callback so it comes back on the response, the same way PassengerSyncCallback reads it
     * with getPositionParams(0).
     */
    public void deletePassenger12306(Passenger passenger) {
        String cookie = Logger.getString("cookie");
        DeletePassenger12306Req removePassengerReq = new DeletePassenger12306Req();
        removePassengerReq.setCookie(cookie);
        removePassengerReq.setIdType(passenger.getIdType());
        removePassengerReq.setName(passenger.getName());
        removePassengerReq.setIdNo(passenger.getIdNo());
        TrainApi.getInstance().request(removePassengerReq, this, passenger);
    }

    /**
     * 更新乘车人的信息到云端
     */
    public void syncPassenger(Passenger passenger, ApiCallback callback) {
        // Copies the local passenger into an OpenPassengerIdCard plus OpenPassenger pair. The
        // update flag handed to the OpenPassenger constructor is the one syncPassengers sets to 1
        // before calling here. PType must be a decimal string: otherwise Integer.parseInt throws
        // NumberFormatException out of this method before anything is sent.
        UserPassengerReq req = new UserPassengerReq();
        req.setAccount(getUser_2().getUsername());
        OpenPassengerIdCard idCard = new OpenPassengerIdCard();
        idCard.setIdNo(passenger.getIdNo());
        idCard.setId(passenger.getIdType());
        idCard.setLastName(passenger.getLastName());
        idCard.setFirstName(passenger.getFirstName());
        idCard.setExpDate(passenger.getExpDate());
        OpenPassenger openPassenger = new OpenPassenger(idCard, passenger.getUpdate());
        openPassenger.setId(passenger.getId());
        openPassenger.setName(passenger.getName());
        openPassenger.setPType(Integer.parseInt(passenger.getPType()));
        openPassenger.setTicketType(passenger.getTicketType());
        openPassenger.setSex(passenger.getSex());
        openPassenger.setBirthday(passenger.getBirthday());
        openPassenger.setCountry(passenger.getNationality());
        openPassenger.setHeight(passenger.getHeight());
        req.addPassenger(openPassenger);
        // The passenger becomes position param 0 on the response, which PassengerSyncCallback uses
        // to remove it from the pending list.
        PassengerApi.getInstance().request(req, callback, passenger);
    }

    /**
     * Submits the queued order using the passenger strings, keys, validate code, left ticket, key
     * check flag and train location already collected in query.
     */
    protected void confirmSingleForQueue(Query12306 query) {
        String cookie = Logger.getString("cookie");
        String passenger1 = query.getPassenger1();
        String passenger2 = query.getPassenger2();
        ConfirmSingleForQueueReq req = new ConfirmSingleForQueueReq();
        req.setCookie(cookie);
        req.setPassenger1(passenger1);
        req.setPassenger2(passenger2);
        req.setTrainLocation(query.getTrainLocation());
        req.setKeys(query.getKeys());
        req.setValidateCode(query.getValidateCode());
        req.setLeftTicket(query.getLeftTicket());
        req.setKeyCheckIsChange(query.getKeyCheckIsChange());
        showProgress(R.string.tips_order_id);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * Sends the secretStr and train date from query, and takes the station names from the leg
     * rather than from query.
     */
    protected void submitOrder(Query12306 query, OpenLeg leg) {
        SubmitOrderReq req = new SubmitOrderReq();
        req.setCookie(Logger.getString("cookie"));
        req.setSecretStr(query.getSecretStr());
        req.setTrainDate(query.getTrainDate());
        req.setQueryFromStationName(leg.getFromStop());
        req.setQueryToStationName(leg.getToStop());
        showProgress(R.string.tips_order_check_passenger_12306);
        TrainApi.getInstance().request(req, this, false);
    }

    /**
     * The keys and validate code come from the train query inside params. The passengers list is
     * sent as given.
     */
    protected void checkOrderInfo(QueryParams params, List<CheckOrderInfoReq.Passenger> passengers) {
        showProgress(R.string.tips_order_ok_ing);
        String validateCode = params.getTrainQuery().getValidateCode();
        String cookie = Logger.getString("cookie");
        CheckOrderInfoReq orderInfoReq = new CheckOrderInfoReq();
        orderInfoReq.setCookie(cookie);
        orderInfoReq.setValidateCode(validateCode);
        orderInfoReq.setPassengers(passengers);
        orderInfoReq.setKeys(params.getTrainQuery().getKeys());
        TrainApi.getInstance().request(orderInfoReq, this);
    }

    /**
     * The train date is formatted from the leg's start time. The seat type is the given
     * passenger's cabin code, so this one passenger's cabin decides the seat type whose queue is
     * counted.
     */
    protected void getQueueCount(OpenLeg leg, QueryParams params, CheckOrderInfoReq.Passenger passenger) {
        String cookie = Logger.getString("cookie");
        GetQueueCountReq req = new GetQueueCountReq();
        req.setCookie(cookie);
        req.setTrainDate(DateFormatter.formatDate(leg.getStartTime()));
        req.setStationTrainCode(params.getTrainQuery().getStationTrainCode());
        req.setTrainNo(params.getTrainQuery().getTrainNo());
        req.setKeys(params.getTrainQuery().getKeys());
        req.setFromStationTelecode(leg.getFromStopCode());
        req.setToStationTelecode(leg.getToStopCode());
        req.setLeftTicket(params.getTrainQuery().getLeftTicket());
        req.setTrainLocation(params.getTrainQuery().getTrainLocation());
        req.setSeatType(passenger.getCabinCode());
        TrainApi.getInstance().request(req, this);
    }

    /**
     * Sends the query only when a cookie exists. Otherwise requireLogin prompts, and the login
     * activity answers with REQUEST_CODE_QUERY_TRAIN. An empty or null loadAction leaves the
     * action unset.
     */
    protected void queryTrain(OpenLeg leg, String loadAction) {
        if (requireLogin(RequestCodes.REQUEST_CODE_QUERY_TRAIN)) {
            showProgress(R.string.tips_order_query_12306);
            String cookie = Logger.getString("cookie");
            QueryTrainReq queryTrainReq = new QueryTrainReq();
            queryTrainReq.setCookie(cookie);
            queryTrainReq.setDate(DateFormatter.formatDate(leg.getStartTime()));
            queryTrainReq.setSCode(leg.getFromStopCode());
            queryTrainReq.setECode(leg.getToStopCode());
            if (!TextUtils.isEmpty(loadAction)) {
                queryTrainReq.setAction(loadAction);
            }
            TrainApi.getInstance().request(queryTrainReq, this, false);
        }
    }

    /**
     * The pay form fields are copied into query before the request. webBusiness later reads
     * transType, appId and merSignMsg back from query, and this is where they are filled from the
     * pay form.
     */
    protected void getPayWay(PayForm payForm, Query12306 query) {
        final String tranData = payForm.getTranData();
        final String transType = payForm.getTransType();
        final String merSignMsg = payForm.getMerSignMsg();
        final String appId = payForm.getAppId();
        query.setTranData(tranData);
        query.setTransType(transType);
        query.setMerSignMsg(merSignMsg);
        query.setAppId(appId);
        showProgress(R.string.tips_order_pay_url);
        GetPayWayReq req = new GetPayWayReq();
        req.setCookie(Logger.getString("cookie"));
        req.setPayForm(payForm);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * With no cookie, no request is sent and the callback is never called. The progress that
     * initPay showed is hidden instead, so the screen does not stay busy.
     */
    public void queryInitNoComplete(ApiCallback callback) {
        String cookie = Logger.getString("cookie");
        if (!TextUtils.isEmpty(cookie)) {
            InitNoCompleteReq req = new InitNoCompleteReq();
            req.setCookie(cookie);
            TrainApi.getInstance().request(req, callback);
        } else {
            hideProgress();
        }
    }

    /**
     * Goes through NoInfoApiClient without a cookie and reports the order id together with the
     * matched 12306 order.
     */
    protected void notifyTrainChange(String orderId, OrderDTODataList dataList) {
        NotifyTrainReq req = new NotifyTrainReq();
        req.setOrderId(orderId);
        req.setOrderDTODataList(dataList);
        showProgress(R.string.tips_order_pay_change_state);
        NoInfoApiClient.getInstance().request(req, this);
    }

    /**
     * Unlike validateCode, this variant also sends keys and shows progress.
     */
    protected void validateImgCode(String code, String keys) {
        ValidateImgCodeReq req = new ValidateImgCodeReq(code);
        req.setCookie(Logger.getString("cookie"));
        req.setKeys(keys);
        showProgress(R.string.tips_order_validate_ing);
        TrainApi.getInstance().request(req, this);
    }

    protected void login12306(String username, String password, String validateCode) {
        Login12306Req req = new Login12306Req();
        req.setCookie(Logger.getString("cookie"));
        req.setUsername(username);
        req.setPassword(password);
        req.setValidateCode(validateCode);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * mustDate is reformatted by DateFormatter before sending. Any extra params are passed after
     * the callback, so they come back with the response.
     */
    protected void queryMyOrder(String mustDate, Object... params) {
        String date = DateFormatter.formatDate(mustDate);
        QueryMyOrderReq queryMyOrderReq = new QueryMyOrderReq();
        queryMyOrderReq.setCookie(Logger.getString("cookie"));
        queryMyOrderReq.setDate(date);
        showProgress(R.string.tips_order_check_passenger_12306);
        TrainApi.getInstance().request(queryMyOrderReq, this, params);
    }

    /**
     * 同步本地不存在的乘机人，全部请求返回后调用 onSyncFinished
     */
    protected void syncPassengers(List<Passenger> dataList) {
        // Only passengers missing from the local database, matched by name and id number, are
        // uploaded. Each one is flagged update = 1 before syncPassenger, so the flag reaches the
        // OpenPassenger that method builds. This also changes the caller's objects.
        List<Passenger> notExistPassengers = new ArrayList<>();
        PassengerDao passengerDao = PassengerDao.getSessionDao(this);
        for (Passenger passenger : dataList) {
            boolean exist = passengerDao.isPassengerExist(passenger.getName(), passenger.getIdNo());
            if (!exist) {
                passenger.setUpdate(1); // 需要同步到服务器上
                notExistPassengers.add(passenger);
            }
        }
        // The pending list is a copy, so the callback can shrink it without touching dataList, and
        // failCount restarts at 0 for this round. Example: three missing passengers, one failed
        // upload; when onSyncFinished runs, passengers is empty and failCount is 1. With none
        // missing, onSyncFinished runs at once and no progress is shown.
        if (notExistPassengers.size() > 0) {
            showProgress(R.string.tips_passenger_sync_12306);
            passengers = new ArrayList<>();
            passengers.addAll(notExistPassengers);
            failCount = 0;
            PassengerSyncCallback callback = new PassengerSyncCallback();
            for (Passenger notExistPassenger : notExistPassengers) {
                syncPassenger(notExistPassenger, callback);
            }
        } else {
            onSyncFinished();
        }
    }

    /**
     * 两组乘客互相同步：本应用的乘客（group）加到 12306 常用联系人（12306 已有的由 12306 拒绝），
     * 12306 的乘客（others）里本地没有的上传到账户，上传全部返回后调用 onSyncFinished
     */
    protected void syncPassengers(List<Passenger> group, List<Passenger> others) {
        // Passengers whose source is 12306 are skipped, and each other passenger goes through
        // addPassenger12306, which checks the login again for each one. These adds answer to this
        // activity, not to PassengerSyncCallback, so onSyncFinished does not wait for them.
        for (Passenger passenger : group) {
            if (passenger.getSource() != 12306) {
                addPassenger12306(passenger);
            }
        }
        syncPassengers(others);
    }

    /**
     * 12306线上添加乘机人到列表中
     */
    protected void addPassenger12306(final Passenger passenger) {
        // Any exception while building or sending is printed and not rethrown, so a caller's loop
        // moves on to the next passenger.
        try {
            if (isLoggedIn12306()) {
                String cookie = Logger.getString("cookie");
                showProgress(R.string.tips_add_passenger_sync_12306);
                final AddPassenger12306Req req = new AddPassenger12306Req();
                req.setSex(passenger.getSex());
                req.setName(passenger.getName());
                req.setCookie(cookie);
                req.setBirthday(passenger.getBirthday());
                req.setCountryCode(passenger.getNationality());
                req.setIdType(passenger.getIdType());
                req.setPassengerIdNo(passenger.getIdNo());
                req.setPassengerType(passenger.getPType());
                TrainApi.getInstance().request(req, this, passenger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the queue wait time for the order keys. Once getWaitCount exceeds 3, the request is
     * delayed 1500 ms on a Handler bound to the calling thread's looper. Example: a wait count of
     * 3 sends at once, while 4 waits 1.5 s.
     */
    protected void waitOrderQueue(Query12306 query) {
        String cookie = Logger.getString("cookie");
        String keys = query.getKeys();
        final QueryOrderWaitTimeReq waitTimeReq = new QueryOrderWaitTimeReq();
        waitTimeReq.setCookie(cookie);
        waitTimeReq.setKeys(keys);
        showProgress(R.string.tips_order_wait);
        if (query.getWaitCount() > 3) {
            final int delayMillis = 1500;
            // 放慢节奏
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TrainApi.getInstance().request(waitTimeReq, UpdateUser12306Activity.this);
                }
            }, delayMillis);
        } else {
            TrainApi.getInstance().request(waitTimeReq, this);
        }
    }

    /**
     * Same no-cookie rule as queryInitNoComplete: no request is sent, the callback is never
     * called, and progress is hidden.
     */
    public void queryMyOrderNoComplete(ApiCallback callback) {
        String cookie = Logger.getString("cookie");
        if (!TextUtils.isEmpty(cookie)) {
            QueryMyOrderNoCompleteReq req = new QueryMyOrderNoCompleteReq();
            req.setCookie(cookie);
            TrainApi.getInstance().request(req, callback);
        } else {
            hideProgress();
        }
    }

    /**
     * Builds the payment page request from fields held in query, including the pay form values
     * that getPayWay stored there.
     */
    protected void webBusiness(Query12306 query) {
        WebBusinessReq req = new WebBusinessReq();
        req.setCookie(Logger.getString("cookie"));
        req.setTrainDate(query.getTrainDate());
        req.setTrainsType(query.getTransType());
        req.setAppId(query.getAppId());
        req.setMerSignMsg(query.getMerSignMsg());
        req.setCustomIp(query.getCustomIp());
        req.setOrderTimeOutDate(query.getOrderTimeOutDate());
        showProgress(R.string.tips_order_pay_url);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * Returns true when a cookie is stored. Otherwise it shows a one-button dialog and returns
     * false at once. Clicking the button dismisses the dialog and starts Login12306Activity for
     * result, so the outcome arrives under requestCode.
     */
    public boolean requireLogin(final int requestCode) {
        String cookie = Logger.getString("cookie");
        if (TextUtils.isEmpty(cookie)) {
            AlertDialogParams params = new AlertDialogParams();
            params.message = getResources().getString(R.string.login_12306_rest_login);
            showAlertDialog(params).setButtonTexts(new String[]{getResources().getString(R.string.dialog_login_rest)})
                    .setButtonCount(1).setButtonActions(new DialogAction[]{new DialogAction() {
                @Override
                public void onClick() {
                    UpdateUser12306Activity.this.dismissDialog();
                    Intent intent = new Intent(UpdateUser12306Activity.this, Login12306Activity.class);
                    startActivityForResult(intent, requestCode);
                }
            }});
            return false;
        }
        return true;
    }

    /**
     * Number of unsuccessful upload responses in the current syncPassengers round. It is reset to
     * 0 each time a round with uploads starts.
     */
    public int failCount = 0;

    /**
     * Uses this activity as the callback, so PassengerSyncCallback neither counts nor waits for
     * this response.
     */
    public void syncPassengerUpdate(Passenger passenger) {
        syncPassenger(passenger, this);
    }

    /**
     * Passengers still waiting for an upload response in the current sync round.
     * PassengerSyncCallback shares it and removes entries from it.
     */
    private List<Passenger> passengers;

    /**
     * Empty hook for subclasses. It is called when a sync round's last upload answers, or at once
     * when there is nothing to upload.
     */
    public void onSyncFinished(){}

    /**
     * 支付流程结束：收起进度和提示
     */
    protected void resetPayState() {
        hideProgress();
        dismissDialogs();
    }

    /**
     * Each response removes its passenger (position param 0) from the pending list and adds to
     * failCount if it was unsuccessful. On the last response it hides progress and calls
     * onSyncFinished. Removal uses the list's equality match, so a response whose passenger is not
     * in the list does not shrink it.
     */
    class PassengerSyncCallback implements ApiCallback {

        @Override
        public void handleResponse(BaseResp resp) {
            Passenger passenger = (Passenger) resp.getPositionParams(0);
            passengers.remove(passenger);
            if (!resp.isSuccess()) {
                failCount++;
            }
            if (passengers.size() == 0) {
                hideProgress();
                onSyncFinished();
            }
        }

    }

    /**
     * Continues paying an unfinished order by the sequence number held in query.
     */
    protected void continuePayNoComplete(Query12306 query) {
        showProgress(R.string.tips_order_pay_continue);
        String cookie = Logger.getString("cookie");
        ContinuePayNoCompleteMyOrderReq req = new ContinuePayNoCompleteMyOrderReq();
        req.setCookie(cookie);
        req.setSequenceNo(query.getSequenceNo());
        TrainApi.getInstance().request(req, this);
    }

    /**
     * Sends only the code and the cookie, with no keys and no progress.
     */
    protected void validateCode(String code) {
        String cookie = Logger.getString("cookie");
        ValidateImgCodeReq req = new ValidateImgCodeReq(code);
        req.setCookie(cookie);
        TrainApi.getInstance().request(req, this);
    }

    /**
     * Sends the dynamic value with no callback, so no response reaches this activity.
     */
    protected void showDynamicTips(String dynamic) {
        DynamicReq req = new DynamicReq();
        req.setDynamic(dynamic);
        req.setCookie(Logger.getString("cookie"));
        TrainApi.getInstance().request(req, null);
    }
}
