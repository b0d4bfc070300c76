/*
 * Order request holding contacts, a coupon, insurance and a list of trips. The class has no alias,
 * so XStream names its element by default naming; only the contacts field is renamed, to linkuser.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OrderTrip;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢票(订单下单)请求对象
 *
 */

public class GrabTrainTicketReq extends BaseReq {

    /**
     * XStream writes the contacts under the name linkuser.
     */
    @XStreamAlias(value = "linkuser")
    private OpenContacts contacts;

    private OpenCoupon coupon;

    private OpenInsurance insurance;

    /**
     * Starts as an empty list, so addTrip needs no setup; getTrips returns this same live list.
     */
    private List<OrderTrip> trips = new ArrayList<>();

    /**
     * Appends without any duplicate check. After setTrips(null), this call throws a
     * NullPointerException.
     */
    public void addTrip(OrderTrip trip) {
        trips.add(trip);
    }

    public OpenContacts getContacts() {
        return contacts;
    }

    public OpenCoupon getCoupon() {
        return coupon;
    }

    public OpenInsurance getInsurance() {
        return insurance;
    }

    public List<OrderTrip> getTrips() {
        return trips;
    }

    public void setContacts(OpenContacts contacts) {
        this.contacts = contacts;
    }

    public void setCoupon(OpenCoupon coupon) {
        this.coupon = coupon;
    }

    public void setInsurance(OpenInsurance insurance) {
        this.insurance = insurance;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later addTrip calls also change
     * that list.
     */
    public void setTrips(List<OrderTrip> trips) {
        this.trips = trips;
    }
}
