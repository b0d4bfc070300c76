/*
 * Refund request for endorsed tickets: an order id, serialized by Jackson as orderid, plus a list
 * of trips.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.RetreatedEndorseTrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 改签退款请求实体
 */
public class RetreatedReq extends BaseReq {

    @JsonProperty("orderid")
    private String orderId; // 订单号
    private List<RetreatedEndorseTrip> trips;   //退款车次信息列表

    public void addTrip(RetreatedEndorseTrip trip) {
        // Creates the list on first add, so getTrips is null until addTrip or setTrips runs; after
        // setTrips, adds go into the caller's list.
        if (trips == null) {
            trips = new ArrayList<>();
        }
        trips.add(trip);
    }

    public String getOrderId() {
        return orderId;
    }

    public List<RetreatedEndorseTrip> getTrips() {
        return trips;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTrips(List<RetreatedEndorseTrip> trips) {
        this.trips = trips;
    }
}
