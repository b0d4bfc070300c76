/*
 * Request bean for a web business call built on BaseReq12306, carrying app id, bank id, client IP,
 * merchant signature, order timeout, train date and train type. All fields are plain strings
 * stored as given, and only bankId starts out with a value.
 */
package com.belmetec.multway.model.train;

public class WebBusinessReq extends BaseReq12306 {

    private String appId;
    /**
     * Preset so a request built without calling setBankId still carries a bank id; setBankId(null)
     * clears it.
     */
    private String bankId="33000010";
    private String customIp;
    private String merSignMsg;
    private String orderTimeOutDate;
    private String trainDate;
    private String trainsType;

    public String getAppId() {
        return appId;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCustomIp() {
        return customIp;
    }

    public String getMerSignMsg() {
        return merSignMsg;
    }

    public String getOrderTimeOutDate() {
        return orderTimeOutDate;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public String getTrainsType() {
        return trainsType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setCustomIp(String customIp) {
        this.customIp = customIp;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public void setOrderTimeOutDate(String orderTimeOutDate) {
        this.orderTimeOutDate = orderTimeOutDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public void setTrainsType(String trainsType) {
        this.trainsType = trainsType;
    }
}
