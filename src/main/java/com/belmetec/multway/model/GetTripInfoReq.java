/*
 * Posted to the GetTripInfo endpoint with both code and parentCode as JSON fields; either one left
 * unset goes out as null.
 */
package com.belmetec.multway.model;

/**
 * 行程详情请求：子订单号及其所属订单号
 */
public class GetTripInfoReq extends BaseReq {

    private String code;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
