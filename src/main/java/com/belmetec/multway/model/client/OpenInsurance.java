/*
 * One model serves the query, the answer and the order. ApiSender writes every field into a
 * request, so a query also sends id, buy, number and the rest, as null or 0 when unset. Reading a
 * reply goes through the setters, so passengers is only filled when the reply carries it.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import java.util.List;

/**
 * 保险：查询时带行程的起止和日期，回答带名称、单价和说明；下单时带 id、购买标记和份数；订单详情带投保乘客
 */
public class OpenInsurance extends ClientModel {

    private String id;
    private String name;
    private int price;
    /**
     * The wire name is "remakes" as spelled, so renaming the field or its accessors changes the
     * JSON.
     */
    private String remakes;
    private String from;
    private String to;
    private String startDate;
    private String endDate;
    /**
     * buy and number are ints, so leaving them unset sends 0.
     */
    private int buy;
    private int number;
    /**
     * Each entry is read as a TripPassenger through setPassengers.
     */
    private List<TripPassenger> passengers;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getRemakes() {
        return remakes;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getBuy() {
        return buy;
    }

    public int getNumber() {
        return number;
    }

    public List<TripPassenger> getPassengers() {
        return passengers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRemakes(String remakes) {
        this.remakes = remakes;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPassengers(List<TripPassenger> passengers) {
        this.passengers = passengers;
    }
}
