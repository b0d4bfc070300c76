/*
 * Adds one field, written as "code", to the fields inherited from BaseReq.
 */
package com.belmetec.multway.model;

/**
 * 取消订单请求：账户和订单号（红包为红包码）
 */
public class CancelOrderReq extends BaseReq {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
