/*
 * Order request that XStream annotations map to an element named Order. It carries contacts,
 * delivery, insurance, coupon, address, a train user and a list of trips. The trips list starts
 * empty, so addTrip works at once, and getTrips returns that same list object. tripType defaults
 * to 1.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenAddress;
import com.belmetec.multway.model.client.OpenContacts;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenDelivery;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenTrainUser;
import com.belmetec.multway.model.client.OrderTrip;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("Order")
public class CreateOrderReq extends BaseReq {

    /**
     * XStream writes the contacts under the name linkuser.
     */
    @XStreamAlias("linkuser")
    private OpenContacts contacts;

    private OpenDelivery delivery;

    /**
     * Written as triptype; it stays 1 unless setTripType changes it.
     */
    @XStreamAlias("triptype")
    private int tripType = 1;

    private OpenInsurance insurance;

    private OpenCoupon coupon;

    private OpenAddress address;

    /**
     * With no alias, XStream uses the field name train_user, even though the accessors are named
     * TrainUser.
     */
    private OpenTrainUser train_user;

    /**
     * Starts as an empty list, so addTrip needs no setup; getTrips hands out this live list, so
     * callers can change it directly.
     */
    private List<OrderTrip> trips = new ArrayList<>();

    /**
     * Appends without any duplicate check. After setTrips(null), this call throws a
     * NullPointerException.
     */
    public void addTrip(OrderTrip trip) {
        trips.add(trip);
    }

    public OpenAddress getAddress() {
        return address;
    }

    public OpenContacts getContacts() {
        return contacts;
    }

    public OpenCoupon getCoupon() {
        return coupon;
    }

    public OpenDelivery getDelivery() {
        return delivery;
    }

    public OpenInsurance getInsurance() {
        return insurance;
    }

    public OpenTrainUser getTrainUser() {
        return train_user;
    }

    public int getTripType() {
        return tripType;
    }

    public List<OrderTrip> getTrips() {
        return trips;
    }

    public void setAddress(OpenAddress address) {
        this.address = address;
    }

    public void setContacts(OpenContacts contacts) {
        this.contacts = contacts;
    }

    public void setCoupon(OpenCoupon coupon) {
        this.coupon = coupon;
    }

    public void setDelivery(OpenDelivery delivery) {
        this.delivery = delivery;
    }

    public void setInsurance(OpenInsurance insurance) {
        this.insurance = insurance;
    }

    public void setTrainUser(OpenTrainUser trainUser) {
        this.train_user = trainUser;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    /**
     * Stores the caller's list reference instead of copying it, so later addTrip calls also change
     * the caller's list.
     */
    public void setTrips(List<OrderTrip> trips) {
        this.trips = trips;
    }
}
