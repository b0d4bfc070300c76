/*
 * Holds an order's full details: timing, origin and destination, passengers, insurance, postal
 * info, trips, prices and two status codes. Jackson maps contacts, orderState and payState from
 * the lowercase keys linkusers, orderstate and paystate; other fields use their own names. All
 * prices are doubles and all times are strings, stored as received with no parsing or checks.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripAddress;

import java.util.List;

/**
 * 订单详情响应实体
 */
public class SearchOrderInfoResp extends BaseResp {

    /**
     * Times stay as strings, so ordering them or comparing them with the clock needs parsing by
     * the caller.
     */
    private String closeTime;   // 失效时间
    @JsonProperty("linkusers")
    private List<OpenContacts> contacts;   // 乘客信息
    /**
     * Prices are binary doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round or
     * convert before comparing amounts.
     */
    private double couponPrice; // 优惠券金额
    private String createTime;  // 创建时间
    private String from;    // 出发地
    private String fromTime;    // 出发时间
    private OpenInsurance insurance;  //保险信息
    private double minusPrice;  // 蛙蛙币抵扣金额
    /**
     * With no annotation, Jackson derives the key modifytime from getModifytime, keeping the
     * lowercase t.
     */
    private String modifytime;  // 最近的修改时间
    private double moneyPrice;  // 实付金额
    private String orderCode;   // 订单code
    /**
     * An absent orderstate key leaves the int at 0, which is indistinguishable from the listed 0
     * state, so callers cannot tell a missing value from that state.
     */
    @JsonProperty("orderstate")
    private int orderState; // 机票订单状态。0: 待支付; 1: 支付成功; 2: 已出票; 3=失败; 4: 已退款; 6: 待出票
    /**
     * Kept separately from orderState; nothing here keeps the two in step.
     */
    private String orderStateName;  // 机票订单状态名称
    /**
     * Same default rule: a missing paystate reads as 0.
     */
    @JsonProperty("paystate")
    private int payState;   // 支付状态。0: 待支付; 1: 支付成功; 2: 未支付; 3: 已取消
    private TripAddress postInfo;    // 邮寄信息
    /**
     * A per-person figure; no total is computed here from it and the passenger count.
     */
    private double price;   // 单人票价
    private String to;  // 目的地
    private String toTime;  // 目的地时间
    /**
     * Lists are null when the response omits them.
     */
    private List<Trip> trips; // 行程信息

    public String getCloseTime() {
        return closeTime;
    }

    public List<OpenContacts> getContacts() {
        return contacts;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFrom() {
        return from;
    }

    public String getFromTime() {
        return fromTime;
    }

    public OpenInsurance getInsurance() {
        return insurance;
    }

    public double getMinusPrice() {
        return minusPrice;
    }

    public String getModifytime() {
        return modifytime;
    }

    public double getMoneyPrice() {
        return moneyPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public int getPayState() {
        return payState;
    }

    public TripAddress getPostInfo() {
        return postInfo;
    }

    public double getPrice() {
        return price;
    }

    public String getTo() {
        return to;
    }

    public String getToTime() {
        return toTime;
    }
    
    public List<Trip> getTrips() {
        return trips;
    }
    
    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setContacts(List<OpenContacts> contacts) {
        this.contacts = contacts;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setInsurance(OpenInsurance insurance) {
        this.insurance = insurance;
    }

    public void setMinusPrice(double minusPrice) {
        this.minusPrice = minusPrice;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public void setMoneyPrice(double moneyPrice) {
        this.moneyPrice = moneyPrice;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPostInfo(TripAddress postInfo) {
        this.postInfo = postInfo;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }

}
