/*
 * Builds one leg of an order for XStream XML under the element leg. It collects OrderPassenger
 * entries alongside the leg's id, mode, type, no and closeTime, plus the backNo and backSeat
 * strings. Passengers are added one at a time through addPassenger or replaced all at once through
 * setPassengers.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("leg")
public class OrderLeg extends ClientModel {
    /**
     * Starts as an empty ArrayList so addPassenger works on a new leg. After setPassengers(null),
     * addPassenger throws a NullPointerException.
     */
    private List<OrderPassenger> passengers = new ArrayList<>();


    private int id;
    private int mode;
    private int type;
    private String no;
    private String closeTime;
    private String backNo;
    private String backSeat;

    public void addPassenger(OrderPassenger passenger) {
        passengers.add(passenger);
    }

    public String getBackNo() {
        return backNo;
    }

    public String getBackSeat() {
        return backSeat;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public String getNo() {
        return no;
    }

    /**
     * Returns the live list, not a copy, so a caller's additions or removals change this leg.
     */
    public List<OrderPassenger> getPassengers() {
        return passengers;
    }

    public int getType() {
        return type;
    }

    public void setBackNo(String backNo) {
        this.backNo = backNo;
    }

    public void setBackSeat(String backSeat) {
        this.backSeat = backSeat;
    }


    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setNo(String no) {
        this.no = no;
    }

    public void setPassengers(List<OrderPassenger> passengers) {
        this.passengers = passengers;
    }

    public void setType(int type) {
        this.type = type;
    }
}
