/*
 * Request bean for submitting an order, holding the departure and arrival station names, the train
 * date and the opaque secretStr, each as a String with plain accessors over BaseReq12306.
 */
package com.belmetec.multway.model.train;

/**
 * 提交下单请求
 */
public class SubmitOrderReq extends BaseReq12306 {

    //出发地（中文）
    private String queryFromStationName;

    private String queryToStationName;
    //车次（加密字样）
    private String secretStr;

    /**
     * Date kept as text; this class neither parses it nor checks its format.
     */
    private String trainDate;

    public String getQueryFromStationName() {
        return this.queryFromStationName;
    }

    public String getQueryToStationName() {
        return this.queryToStationName;
    }

    public String getSecretStr() {
        return this.secretStr;
    }

    public String getTrainDate() {
        return this.trainDate;
    }

    public void setQueryFromStationName(String queryFromStationName) {
        this.queryFromStationName = queryFromStationName;
    }

    public void setQueryToStationName(String queryToStationName) {
        this.queryToStationName = queryToStationName;
    }

    public void setSecretStr(String secretStr) {
        this.secretStr = secretStr;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }
}
