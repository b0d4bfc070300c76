/*
 * Holds one leg of a route plan as a mutable bean, with getters and setters over identifier, stop,
 * agency, timing and ordering fields and no validation or derived values. OpenPlan keeps a list of
 * these in its legs field. Its own from, to and stop fields share names with the leg-level ones
 * but are never computed from them. Every field starts at its Java default except goOrBack, which
 * starts at -1; isBackPlan and seatPosition are set explicitly to false and 0, which match their
 * defaults.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class OpenLeg extends ClientModel {
    /**
     * legDuration is text and timespan is a separate long; setting either does not update the
     * other, and neither is derived from startTime or endTime.
     */
    private String legDuration;
    private int mode;
    private String routeId;
    private String agencyId;
    private String tripId;
    private int legType;
    private int station;
    /**
     * Start and end times are stored as strings with no parsing, so ordering or subtracting them
     * is left to callers.
     */
    private String startTime;
    private String endTime;
    private long timespan;
    /**
     * from and to sit beside fromStop/toStop and the id and code pairs; each is set on its own, so
     * a leg can carry a stop name with a null id or code.
     */
    private String from;
    private String to;
    private int state;
    private String fromStop;
    private String toStop;
    private String agencyName;
    private String agencyUrl;
    private String transferDetail;
    private String fromStopId;
    private String fromStopCode;
    private String toStopId;
    private String toStopCode;
    private int number;
    private String customTitle;
    /**
     * legOrder has no check for duplicates or gaps; the legs in OpenPlan's list stay in the list's
     * own order unless callers sort by this value.
     */
    private int legOrder;
    private boolean isBackPlan = false;
    /**
     * Stays -1 until setGoOrBack is called, so it marks a leg whose goOrBack was never assigned,
     * unless -1 is passed in explicitly.
     */
    private int goOrBack = -1;
    /**
     * The explicit 0 is the same as the int default, so a new leg reports 0.
     */
    private int seatPosition = 0;

    public String getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgencyUrl() {
        return agencyUrl;
    }

    public String getCustomTitle() {
        return customTitle;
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

    public int getGoOrBack() {
        return goOrBack;
    }

    public String getLegDuration() {
        return legDuration;
    }

    public int getLegOrder() {
        return legOrder;
    }

    public int getLegType() {
        return legType;
    }

    public int getMode() {
        return mode;
    }

    public int getNumber() {
        return number;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getSeatPosition() {
        return seatPosition;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public int getStation() {
        return station;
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

    public String getTransferDetail() {
        return transferDetail;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * The getter isBackPlan paired with the setter setBackPlan gives bean introspection a boolean
     * property named backPlan, not isBackPlan.
     */
    public boolean isBackPlan() {
        return isBackPlan;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setAgencyUrl(String agencyUrl) {
        this.agencyUrl = agencyUrl;
    }

    public void setBackPlan(boolean isBackPlan) {
        this.isBackPlan = isBackPlan;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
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

    public void setGoOrBack(int goOrBack) {
        this.goOrBack = goOrBack;
    }

    public void setLegDuration(String legDuration) {
        this.legDuration = legDuration;
    }

    public void setLegOrder(int legOrder) {
        this.legOrder = legOrder;
    }

    public void setLegType(int legType) {
        this.legType = legType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setSeatPosition(int seatPosition) {
        this.seatPosition = seatPosition;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStation(int station) {
        this.station = station;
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

    public void setTransferDetail(String transferDetail) {
        this.transferDetail = transferDetail;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
