/*
 * Summarises one order for client display: codes, state and payment flags, price, times,
 * endpoints, and a list of OpenModeLeg entries for the modes used. Values are stored as given,
 * with no cross-checks between the summary fields and the leg list. Only the two state fields have
 * lowercase JSON keys set through Jackson annotations, so they are the only place where the JSON
 * shape differs from the Java names.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class OpenOrder extends ClientModel {
    private String createTime;
    private String orderCode;
    private int duration;
    /**
     * Price is a double here, unlike the string price in OpenMoney and OpenPlan's string
     * bottomPrice, so converting between them is up to callers.
     */
    private double price;
    /**
     * Jackson maps the JSON key orderstate to this field. orderStateName is a separate string not
     * derived from this number, so the two can disagree if only one is set.
     */
    @JsonProperty("orderstate")
    private int orderState;
    private String orderStateName;
    /**
     * Mapped to the JSON key paystate; it is a plain int with no range check.
     */
    @JsonProperty("paystate")
    private int payState;
    private int passengerSize;
    private int travelType;
    private int planType;
    private String fromTime;

    private String from;
    private String to;
    private String toTime;
    /**
     * The modes text and the modeLeg list are independent, and setting one does not update the
     * other.
     */
    private String modes;
    private String travelName;
    /**
     * Null until setModeLeg is called. getModeLeg returns the stored reference, so callers
     * iterating it must handle null, and any change they make to the list shows in this order.
     */
    private List<OpenModeLeg> modeLeg;

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getFrom() {
        return from;
    }

    public String getFromTime() {
        return fromTime;
    }

    public List<OpenModeLeg> getModeLeg() {
        return modeLeg;
    }

    public String getModes() {
        return modes;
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

    public int getPassengerSize() {
        return passengerSize;
    }

    public int getPayState() {
        return payState;
    }

    public int getPlanType() {
        return planType;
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

    public String getTravelName() {
        return travelName;
    }

    public int getTravelType() {
        return travelType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setModeLeg(List<OpenModeLeg> modeLeg) {
        this.modeLeg = modeLeg;
    }

    public void setModes(String modes) {
        this.modes = modes;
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

    public void setPassengerSize(int passengerSize) {
        this.passengerSize = passengerSize;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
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

    public void setTravelName(String travelName) {
        this.travelName = travelName;
    }

    public void setTravelType(int travelType) {
        this.travelType = travelType;
    }

}
