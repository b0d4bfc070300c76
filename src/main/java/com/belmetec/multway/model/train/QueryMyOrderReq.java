/*
 * date is sent as text exactly as set, and no format is applied here.
 */
package com.belmetec.multway.model.train;

/**
 * 12306 上已完成的订单（按乘车日期）
 */
public class QueryMyOrderReq extends BaseReq12306 {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
