/*
 * Response describing one trip order. It holds contacts, several prices stored as doubles, from
 * and to strings, time strings, an order code, integer order and pay states with a state name, a
 * postal address, insurance and a list of trips. Jackson annotations on the fields rename three
 * JSON keys, linkusers, orderstate and paystate. No field is computed from another here; each one
 * only holds what was set or deserialized.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripAddress;

import java.util.List;

public class GetTripInfoResp extends BaseResp {

    /**
     * Jackson fills this from the JSON key linkusers.
     */
    @JsonProperty(value = "linkusers")
    private List<OpenContacts> contacts;

    /**
     * Each price field stays at 0.0 unless it is set. No relation between the prices is enforced
     * here.
     */
    private double couponPrice;

    private String from;

    private double minusPrice;

    private double moneyPrice;

    private double price;

    private String to;

    /**
     * The time fields are plain strings and are never parsed or checked for format here.
     */
    private String createTime;

    private String fromTime;

    private String orderCode;

    /**
     * Read from the key orderstate and left at 0 when unset; orderStateName is stored separately
     * and is not derived from this number.
     */
    @JsonProperty(value = "orderstate")
    private int orderState;

    private String orderStateName;

    /**
     * Read from the key paystate and left at 0 when the key is missing.
     */
    @JsonProperty(value = "paystate")
    private int payState;

    private String toTime;

    /**
     * Holds a TripAddress and stays null until setPostInfo is called.
     */
    private TripAddress postInfo;

    private OpenInsurance insurance;

    private List<Trip> trips;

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
