/*
 * Holds the search criteria for endorsement (ticket change) plans: stop codes, departure date,
 * train number and a code named airCode, all kept as plain strings with getters and setters.
 */
package com.belmetec.multway.model;

/**
 * 车票改签请求实体
 */
public class QueryPlanEndorseReq extends BaseReq {

    private String airCode; // 机场
    /**
     * Kept as a raw string; no format is parsed or checked here, so its form is up to the caller.
     */
    private String fromDate;    // 出发日期
    private String fromStopCode;    // 出发地
    private String toStopCode;  // 目的地
    private String trainNo; // 车次号

    public String getAirCode() {
        return airCode;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getFromStopCode() {
        return fromStopCode;
    }

    public String getToStopCode() {
        return toStopCode;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setAirCode(String airCode) {
        this.airCode = airCode;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setFromStopCode(String fromStopCode) {
        this.fromStopCode = fromStopCode;
    }

    public void setToStopCode(String toStopCode) {
        this.toStopCode = toStopCode;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }
}
