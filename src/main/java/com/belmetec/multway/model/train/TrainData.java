/*
 * Holds the decoded reply of a train ticket booking call and extends ClientModel. Jackson fills
 * the fields from JSON: @JsonProperty maps the snake_case and all-lowercase keys onto camel-case
 * fields, and every other field is matched by its own name through its setter. Nested orders,
 * payment form, order cache and passengers sit in typed lists and objects, while the many flag,
 * message and wait fields carry the service's status replies. Getters and setters store and return
 * references exactly as given, with no checks, defaults or copies.
 */
package com.belmetec.multway.model.train;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

/**
 * @Desc 12306订票结果
 */
public class TrainData extends ClientModel {

    private List<OrderDTODataList> orderDTODataList;
    private PayForm payForm;
    private OrderCacheDTO orderCacheDTO;
    private String otherMsg;
    /**
     * Primitive fields like this one, flag, waitCount and waitTime cannot be null, so when the
     * JSON omits the key they keep 0 or false, which cannot be told apart from an explicit zero or
     * false.
     */
    private int count;
    @JsonProperty("dj_passengers")
    private List<?> djPassengers;
    private String errMsg;
    /**
     * The JSON key is all lowercase, so without this annotation Jackson would look for errorCode
     * and leave this field null.
     */
    @JsonProperty("errorcode")
    private String errorCode;
    private String exMsg;
    private String existError;
    private boolean flag;
    /**
     * Backs two accessor pairs below, which Jackson sees as the properties exist and isExist; a
     * JSON key with either name writes this same field.
     */
    private boolean isExist;
    private String loginAddress;
    private String loginCheck;
    private String message;
    private String msg;
    private String noLogin;
    @JsonProperty("normal_passengers")
    private List<NormalPassenger> normalPassengers;
    private List<OrderDBList> orderDBList;
    private String orderId;
    /**
     * Kept as text even though it holds a number, so callers must parse it, and a missing key
     * leaves it null.
     */
    @JsonProperty("order_total_number")
    private String orderTotalNumber;
    @JsonProperty("other_isOpenClick")
    private List<String> otherIsOpenClick;
    private boolean queryOrderWaitTimeStatus;
    private long requestId;
    private String result;
    private String smokeStr;
    private boolean submitStatus;
    @JsonProperty("to_page")
    private String toPage;
    private String tourFlag;
    @JsonProperty("two_isOpenClick")
    private List<String> twoIsOpenClick;
    private int waitCount;
    private int waitTime;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object;
     * every list getter here works the same way.
     */
    public List<OrderDTODataList> getOrderDTODataList() {
        return orderDTODataList;
    }

    public void setOrderDTODataList(List<OrderDTODataList> orderDTODataList) {
        this.orderDTODataList = orderDTODataList;
    }

    public PayForm getPayForm() {
        return payForm;
    }

    public void setPayForm(PayForm payForm) {
        this.payForm = payForm;
    }

    public OrderCacheDTO getOrderCacheDTO() {
        return orderCacheDTO;
    }

    public void setOrderCacheDTO(OrderCacheDTO orderCacheDTO) {
        this.orderCacheDTO = orderCacheDTO;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<?> getDjPassengers() {
        return djPassengers;
    }

    public void setDjPassengers(List<?> djPassengers) {
        this.djPassengers = djPassengers;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getExMsg() {
        return exMsg;
    }

    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    public String getExistError() {
        return existError;
    }

    public void setExistError(String existError) {
        this.existError = existError;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean isExist) {
        this.isExist = isExist;
    }

    /**
     * Second accessor pair over isExist, matching a key literally named isExist while setExist
     * matches exist; if a reply holds both keys, whichever Jackson applies last decides the value.
     */
    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public String getLoginAddress() {
        return loginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public String getLoginCheck() {
        return loginCheck;
    }

    public void setLoginCheck(String loginCheck) {
        this.loginCheck = loginCheck;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNoLogin() {
        return noLogin;
    }

    public void setNoLogin(String noLogin) {
        this.noLogin = noLogin;
    }

    public List<NormalPassenger> getNormalPassengers() {
        return normalPassengers;
    }

    public void setNormalPassengers(List<NormalPassenger> normalPassengers) {
        this.normalPassengers = normalPassengers;
    }

    public List<OrderDBList> getOrderDBList() {
        return orderDBList;
    }

    public void setOrderDBList(List<OrderDBList> orderDBList) {
        this.orderDBList = orderDBList;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTotalNumber() {
        return orderTotalNumber;
    }

    public void setOrderTotalNumber(String orderTotalNumber) {
        this.orderTotalNumber = orderTotalNumber;
    }

    public List<String> getOtherIsOpenClick() {
        return otherIsOpenClick;
    }

    public void setOtherIsOpenClick(List<String> otherIsOpenClick) {
        this.otherIsOpenClick = otherIsOpenClick;
    }

    public boolean isQueryOrderWaitTimeStatus() {
        return queryOrderWaitTimeStatus;
    }

    public void setQueryOrderWaitTimeStatus(boolean queryOrderWaitTimeStatus) {
        this.queryOrderWaitTimeStatus = queryOrderWaitTimeStatus;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSmokeStr() {
        return smokeStr;
    }

    public void setSmokeStr(String smokeStr) {
        this.smokeStr = smokeStr;
    }

    public boolean isSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(boolean submitStatus) {
        this.submitStatus = submitStatus;
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }

    public String getTourFlag() {
        return tourFlag;
    }

    public void setTourFlag(String tourFlag) {
        this.tourFlag = tourFlag;
    }

    public List<String> getTwoIsOpenClick() {
        return twoIsOpenClick;
    }

    public void setTwoIsOpenClick(List<String> twoIsOpenClick) {
        this.twoIsOpenClick = twoIsOpenClick;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

}
