/*
 * Models one route plan offered to a client: identifiers, timing, endpoints and stops, ranking and
 * recommendation values, and the list of OpenLeg entries that make up the route. Apart from
 * getSeatState, every accessor just stores or returns its field. Plan-level values such as
 * numberOfLegs, transferTimes, startTime or from are therefore not derived from the legs and can
 * drift from them if only one side is updated. getSeatState falls back to state while seatState
 * still holds its -1 marker.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class OpenPlan extends ClientModel {
    private String planId;
    /**
     * Stored separately from legs, and nothing here keeps it equal to the size of the legs list.
     */
    private int numberOfLegs;
    private long timespan;
    /**
     * duration is text and timespan is a long, and each is set independently of the other.
     */
    private String duration;
    private int toTal;
    private String bottomPrice;
    /**
     * Null until setLegs is called. The stored list is returned as is, so changes a caller makes
     * to it are seen by this plan.
     */
    private List<OpenLeg> legs;
    private String startTime;
    private String endTime;
    private String from;
    private String to;
    private String fromStop;
    private String toStop;
    private String fromStopId;
    private String toStopId;
    private String fromStopCode;
    private String toStopCode;
    private double rank;
    private int recommendFlag;
    private int transferTimes;
    private int state;
    /**
     * -1 means no seat state has been set, and getSeatState then reports state instead.
     */
    private int seatState = -1;
    /**
     * A plain flag that affects no other field here.
     */
    private boolean checked;

    public String getBottomPrice() {
        return bottomPrice;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFrom() {
        return from;
    }

    public String getFromStop() {
        return fromStop;
    }

    public String getFromStopCode() {
        return fromStopCode;
    }

    public String getFromStopId() {
        return fromStopId;
    }

    public List<OpenLeg> getLegs() {
        return legs;
    }

    public int getNumberOfLegs() {
        return numberOfLegs;
    }

    public String getPlanId() {
        return planId;
    }

    public double getRank() {
        return rank;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    /**
     * For example, with state 2 and seatState never set, this returns 2. After setSeatState(0) it
     * returns 0 even if state later changes, and calling setSeatState(-1) brings the fallback
     * back.
     */
    public int getSeatState() {
        return seatState == -1 ? state : seatState;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns the raw state, unaffected by seatState.
     */
    public int getState() {
        return state;
    }

    public long getTimespan() {
        return timespan;
    }

    public String getTo() {
        return to;
    }

    public String getToStop() {
        return toStop;
    }

    public String getToStopCode() {
        return toStopCode;
    }

    public String getToStopId() {
        return toStopId;
    }

    public int getToTal() {
        return toTal;
    }

    public int getTransferTimes() {
        return transferTimes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBottomPrice(String bottomPrice) {
        this.bottomPrice = bottomPrice;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromStop(String fromStop) {
        this.fromStop = fromStop;
    }

    public void setFromStopCode(String fromStopCode) {
        this.fromStopCode = fromStopCode;
    }

    public void setFromStopId(String fromStopId) {
        this.fromStopId = fromStopId;
    }

    public void setLegs(List<OpenLeg> legs) {
        this.legs = legs;
    }

    public void setNumberOfLegs(int numberOfLegs) {
        this.numberOfLegs = numberOfLegs;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    /**
     * Any value other than -1 overrides state in getSeatState.
     */
    public void setSeatState(int seatState) {
        this.seatState = seatState;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToStop(String toStop) {
        this.toStop = toStop;
    }

    public void setToStopCode(String toStopCode) {
        this.toStopCode = toStopCode;
    }

    public void setToStopId(String toStopId) {
        this.toStopId = toStopId;
    }

    public void setToTal(int toTal) {
        this.toTal = toTal;
    }

    public void setTransferTimes(int transferTimes) {
        this.transferTimes = transferTimes;
    }
}
