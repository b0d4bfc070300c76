/*
 * Carries one search and booking session between screens as a Parcelable. It holds the endpoints
 * as SearchHistory, cities or date, sort and query type, the chosen plan and legs, seat, flight,
 * coach, location and station maps, passengers and contacts, and prices, fares and order
 * identifiers. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order; a field added to one but not the other, or moved, shifts every later read. Maps, plan,
 * insurance and coupon travel by Java serialization, other objects as Parcelables and passengers
 * as a typed list.
 */
package com.belmetec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmetec.android.db.Address;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.multway.model.client.OpenCoaches;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenFlight;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenLocation;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OpenStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 起点终点查询实体类
 */
public class QueryParams implements Parcelable {

    /**
     * 出发
     */
    private SearchHistory fromHistory;

    /**
     * 目的地
     */
    private SearchHistory toHistory;

    /**
     * 出发城市
     */
    private String origin;

    /**
     * 查询类型
     */
    private int queryType = 1;

    /**
     * 目的城市
     */
    private String destination;

    /**
     * 排序类型
     */
    private int sortType = 0;

    /**
     * 选择方案
     */
    private OpenPlan plan;

    private List<OpenLeg> legs;

    /**
     * 出发座位集合
     */
    private HashMap<String, List<OpenSeat>> departSeats = null;

    /**
     * 返程座位集合
     */
    private HashMap<String, List<OpenSeat>> returnSeats = null;

    /**
     * 航班号集合
     */
    private HashMap<String, OpenFlight> flightMap = null;

    /**
     * Written with writeSerializable, so every value placed here must be Serializable or writing
     * the parcel fails.
     */
    private HashMap<String, Object> extras = null;

    private HashMap<String, OpenCoaches> coaches;

    private HashMap<String, OpenLocation> locations;

    private int adultCount;

    /**
     * Starts as an empty string. A null set through setRemark survives parceling as null.
     */
    private String remark = "";

    private Address address;

    /**
     * The only map given a value up front, while the other maps stay null until set. After
     * parceling it is whatever was written, so setStationMap(null) comes back as null.
     */
    private HashMap<String, List<OpenStation>> stationMap = new HashMap<>();

    private OpenInsurance insurance;

    private Contacts contacts;

    private List<Passenger> passengers;

    private String phone;

    private double totalPrice;

    private OpenCoupon coupon;

    private double discount;

    /**
     * Defaults to 5.0 unless changed, and is written and restored like the other doubles.
     */
    private double searchRadius = 5.0;

    private int travelerType;

    private Query12306 trainQuery;

    private LegPriceDetail.ItemPriceDetail adultFare;

    private LegPriceDetail.ItemPriceDetail childFare;

    private LegPriceDetail.ItemPriceDetail infantFare;

    private String orderNo;

    private String sessionId;

    private double serviceFee;

    public QueryParams() {
    }


    /**
     * Called through CREATOR. Each read consumes exactly what the matching write produced, so a
     * type mismatch, such as readInt where writeString wrote, corrupts every field after it.
     */
    protected QueryParams(Parcel in) {
        fromHistory = in.readParcelable(SearchHistory.class.getClassLoader());
        toHistory = in.readParcelable(SearchHistory.class.getClassLoader());
        origin = in.readString();
        queryType = in.readInt();
        destination = in.readString();
        sortType = in.readInt();
        plan = (OpenPlan) in.readSerializable();
        // A fresh list is filled by readList. A null legs is written with a length of -1, and the
        // read loop then adds nothing, so it comes back as an empty list rather than null.
        legs = new ArrayList<>();
        in.readList(legs, OpenLeg.class.getClassLoader());
        // readSerializable returns Object and these generic casts are unchecked, so a wrongly
        // typed map only shows up when its entries are used.
        departSeats = (HashMap<String, List<OpenSeat>>) in.readSerializable();
        returnSeats = (HashMap<String, List<OpenSeat>>) in.readSerializable();
        flightMap = (HashMap<String, OpenFlight>) in.readSerializable();
        extras = (HashMap<String, Object>) in.readSerializable();
        coaches = (HashMap<String, OpenCoaches>) in.readSerializable();
        locations = (HashMap<String, OpenLocation>) in.readSerializable();
        adultCount = in.readInt();
        remark = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        stationMap = (HashMap<String, List<OpenStation>>) in.readSerializable();
        insurance = (OpenInsurance) in.readSerializable();
        contacts = in.readParcelable(Contacts.class.getClassLoader());
        // Unlike legs, createTypedArrayList returns null when null was written, so a null
        // passengers list stays null.
        passengers = in.createTypedArrayList(Passenger.CREATOR);
        phone = in.readString();
        totalPrice = in.readDouble();
        coupon = (OpenCoupon) in.readSerializable();
        discount = in.readDouble();
        searchRadius = in.readDouble();
        travelerType = in.readInt();
        // readParcelable returns null when null was written. The given class loader must be able
        // to find the concrete class.
        trainQuery = in.readParcelable(Query12306.class.getClassLoader());
        adultFare = in.readParcelable(LegPriceDetail.ItemPriceDetail.class.getClassLoader());
        childFare = in.readParcelable(LegPriceDetail.ItemPriceDetail.class.getClassLoader());
        infantFare = in.readParcelable(LegPriceDetail.ItemPriceDetail.class.getClassLoader());
        orderNo = in.readString();
        sessionId = in.readString();
        serviceFee = in.readDouble();
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public String getDestination() {
        return destination;
    }

    public int getSortType() {
        return sortType;
    }

    public HashMap<String, OpenCoaches> getCoaches() {
        return coaches;
    }

    public HashMap<String, OpenLocation> getLocations() {
        return locations;
    }

    public SearchHistory getFromHistory() {
        return fromHistory;
    }

    /**
     * Android looks up this public static field to rebuild QueryParams from a Parcel, for example
     * from an Intent extra.
     */
    public static final Creator<QueryParams> CREATOR = new Creator<QueryParams>() {
        @Override
        public QueryParams createFromParcel(Parcel in) {
            return new QueryParams(in);
        }

        @Override
        public QueryParams[] newArray(int size) {
            return new QueryParams[size];
        }
    };

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }

    public void setDepartSeats(HashMap<String, List<OpenSeat>> departSeats) {
        this.departSeats = departSeats;
    }

    public void setAdultFare(LegPriceDetail.ItemPriceDetail adultFare) {
        this.adultFare = adultFare;
    }

    public void setLegs(List<OpenLeg> legs) {
        this.legs = legs;
    }

    public void setCoupon(OpenCoupon coupon) {
        this.coupon = coupon;
    }

    public void setInsurance(OpenInsurance insurance) {
        this.insurance = insurance;
    }

    public void setPlan(OpenPlan plan) {
        this.plan = plan;
    }

    public void setTrainQuery(Query12306 trainQuery) {
        this.trainQuery = trainQuery;
    }

    public void setFromHistory(SearchHistory fromHistory) {
        this.fromHistory = fromHistory;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public SearchHistory getToHistory() {
        return toHistory;
    }

    public void setReturnSeats(HashMap<String, List<OpenSeat>> returnSeats) {
        this.returnSeats = returnSeats;
    }

    public void setChildFare(LegPriceDetail.ItemPriceDetail childFare) {
        this.childFare = childFare;
    }

    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public void setToHistory(SearchHistory toHistory) {
        this.toHistory = toHistory;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setTravelerType(int travelerType) {
        this.travelerType = travelerType;
    }

    public String getOrigin() {
        return origin;
    }

    public void setFlightMap(HashMap<String, OpenFlight> flightMap) {
        this.flightMap = flightMap;
    }

    public void setInfantFare(LegPriceDetail.ItemPriceDetail infantFare) {
        this.infantFare = infantFare;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public OpenPlan getPlan() {
        return plan;
    }

    /**
     * 查询日期(yyyy-MM-dd)。The search screens keep the date in origin: the home form writes it
     * here and the map pages read and page it through getOrigin/setOrigin.
     */
    public String getDate() {
        // getDate and getOrigin always return the same string; for example, setOrigin("A") makes
        // getDate() return "A".
        return origin;
    }

    public void setDate(String date) {
        // Writes the origin field too, so a date replaces any origin city set before, and the
        // other way round.
        this.origin = date;
    }

    /** Same as setFromHistory. */
    public void setFrom(SearchHistory from) {
        this.fromHistory = from;
    }

    /** Same as setToHistory. */
    public void setTo(SearchHistory to) {
        this.toHistory = to;
    }

    /** 查询类型；返程为 -1 */
    public void setType(int type) {
        // Writes queryType, which starts at 1 and is parceled with the other fields.
        this.queryType = type;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    public List<OpenLeg> getLegs() {
        // Returns the stored list itself, so changes made through it change this object.
        return legs;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStationMap(HashMap<String, List<OpenStation>> stationMap) {
        this.stationMap = stationMap;
    }

    public HashMap<String, List<OpenSeat>> getDepartSeats() {
        return departSeats;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setCoaches(HashMap<String, OpenCoaches> coaches) {
        this.coaches = coaches;
    }

    public HashMap<String, List<OpenSeat>> getReturnSeats() {
        return returnSeats;
    }

    public void setLocations(HashMap<String, OpenLocation> locations) {
        this.locations = locations;
    }

    public HashMap<String, OpenFlight> getFlightMap() {
        return flightMap;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public String getRemark() {
        // Empty until setRemark is called.
        return remark;
    }

    public Address getAddress() {
        return address;
    }

    public HashMap<String, List<OpenStation>> getStationMap() {
        // Never null on a new object, but may be null after setStationMap(null).
        return stationMap;
    }

    public OpenInsurance getInsurance() {
        return insurance;
    }

    public Contacts getContacts() {
        return contacts;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public String getPhone() {
        return phone;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public OpenCoupon getCoupon() {
        return coupon;
    }

    public double getDiscount() {
        return discount;
    }

    public double getSearchRadius() {
        // 5.0 unless set otherwise.
        return searchRadius;
    }

    public int getTravelerType() {
        return travelerType;
    }

    public Query12306 getTrainQuery() {
        return trainQuery;
    }

    public LegPriceDetail.ItemPriceDetail getAdultFare() {
        return adultFare;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so that nested Parcelables see the same write flags.
        dest.writeParcelable(fromHistory, flags);
        dest.writeParcelable(toHistory, flags);
        dest.writeString(origin);
        dest.writeInt(queryType);
        dest.writeString(destination);
        dest.writeInt(sortType);
        dest.writeSerializable(plan);
        // Each OpenLeg must be a type that Parcel.writeValue supports, such as Parcelable or
        // Serializable, or writing throws.
        dest.writeList(legs);
        dest.writeSerializable(departSeats);
        dest.writeSerializable(returnSeats);
        dest.writeSerializable(flightMap);
        // The extras values are serialized with the map, so one non-Serializable value fails the
        // whole write.
        dest.writeSerializable(extras);
        dest.writeSerializable(coaches);
        dest.writeSerializable(locations);
        dest.writeInt(adultCount);
        dest.writeString(remark);
        dest.writeParcelable(address, flags);
        dest.writeSerializable(stationMap);
        dest.writeSerializable(insurance);
        dest.writeParcelable(contacts, flags);
        // Each Passenger writes itself without a class name, so the read side must use
        // Passenger.CREATOR, as the constructor does.
        dest.writeTypedList(passengers);
        dest.writeString(phone);
        dest.writeDouble(totalPrice);
        dest.writeSerializable(coupon);
        dest.writeDouble(discount);
        dest.writeDouble(searchRadius);
        dest.writeInt(travelerType);
        dest.writeParcelable(trainQuery, flags);
        // The fare rows are rebuilt through ItemPriceDetail.CREATOR and keep their count.
        dest.writeParcelable(adultFare, flags);
        dest.writeParcelable(childFare, flags);
        dest.writeParcelable(infantFare, flags);
        dest.writeString(orderNo);
        dest.writeString(sessionId);
        // This is the last field written. A new field belongs after it here, and after the
        // serviceFee read in the constructor.
        dest.writeDouble(serviceFee);
    }

    public LegPriceDetail.ItemPriceDetail getChildFare() {
        return childFare;
    }

    public LegPriceDetail.ItemPriceDetail getInfantFare() {
        return infantFare;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
