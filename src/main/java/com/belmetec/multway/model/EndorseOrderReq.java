/*
 * Request naming an order by id, together with the trips it covers. Jackson writes orderId under
 * the key orderid. The trips list is created only when first needed.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.RetreatedEndorseTrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Endorse Order Request Object.
 *
 */
public class EndorseOrderReq extends BaseReq {

    @JsonProperty(value = "orderid")
    private String orderId;

    /**
     * Null until the first addTrip or setTrips call, so getTrips can return null for a request
     * that has no trips.
     */
    private List<RetreatedEndorseTrip> trips;

    public void addTrip(RetreatedEndorseTrip trip) {
        // Creates the list on first use, so callers can add trips without calling setTrips first.
        if (null == trips) {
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
