/*
 * Query for a trip's details by its id, with from and to codes and a mode; orderCode names the
 * order to change and matters only for the endorsement mode.
 */
package com.belmetec.multway.model;

/**
 * 根据列车车票ID查询请求实体
 */
public class SearchStateByTripIdReq extends BaseReq {

    private String fromCode;    // 出发地
    /**
     * Defaults to 0, outside the listed values, so callers must set it explicitly.
     */
    private int mode;   // 接口业务模式。1: 车票; 2: 改签
    private String orderCode;   // 待改签订单code。只有当"mode=2:改签;"时该字段才有效
    private String toCode;  // 目的地
    private String tripId; // 列车的唯一标识

    public String getFromCode() {
        return fromCode;
    }

    public int getMode() {
        return mode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getToCode() {
        return toCode;
    }

    public String getTripId() {
        return tripId;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
    
}
