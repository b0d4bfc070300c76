/*
 * Holds the result of a train-plan search: paging, departure and arrival names and ids, plan and
 * recommended-plan lists, a dictionary, and lookup maps for flights, coaches, seats, locations and
 * trains keyed by string. An OpenStatus object carries the outcome, and getMsg and isSuccess copy
 * its message and code into the inherited fields before delegating, so status wins over any code
 * or message set directly. QueryPlanEndorseResp reuses this behaviour by extending the class.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenCoaches;
import com.belmetec.multway.model.client.OpenDictionary;
import com.belmetec.multway.model.client.OpenFlight;
import com.belmetec.multway.model.client.OpenLocation;
import com.belmetec.multway.model.client.OpenPageInfo;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.multway.model.client.OpenStatus;

import java.util.HashMap;
import java.util.List;

/**
 * 查询列车方案响应实体
 */
public class QueryPlanResp extends BaseResp {

    private OpenPageInfo pageInfo;  // 分页信息
    private String arrLocId;    // 到达地id
    private String arrLocName;  // 到达地名称
    private String bookInfos;   // 订阅集合
    private String depLocId;    // 出发地id
    private String depLocName;  // 出发地名称
    /**
     * Either list may be null when the response omits it; nothing here substitutes an empty list.
     */
    private List<OpenPlan> plans;   // 方案集合
    private List<OpenPlan> recommends;  // 推荐方案集合
    private OpenDictionary dictionary;  // 列车等级词典
    private String searchDateTime;  // 查询时间
    private String searchId;    // 查询id
    private OpenStatus status;  // 查询状态

    private String planGroupId;

    /**
     * These maps are typed as HashMap, not Map, so the setters accept only HashMap instances; a
     * lookup on an absent key returns null.
     */
    private HashMap<String, OpenFlight> flights;
    private HashMap<String, OpenCoaches> coaches;
    private HashMap<String, List<OpenSeat>> trainSeats;
    private HashMap<String, List<OpenSeat>> flightSeats;
    private HashMap<String, OpenLocation> locations;
    /**
     * Values are plain Object, so a caller reading a train entry must check or cast its type
     * before use.
     */
    private HashMap<String, Object> trains;  // { trainCode:trainInfo }

    public String getArrLocId() {
        return arrLocId;
    }

    public String getArrLocName() {
        return arrLocName;
    }

    public String getBookInfos() {
        return bookInfos;
    }

    public HashMap<String, OpenCoaches> getCoaches() {
        return coaches;
    }

    public String getDepLocId() {
        return depLocId;
    }

    public String getDepLocName() {
        return depLocName;
    }

    public OpenDictionary getDictionary() {
        return dictionary;
    }

    public HashMap<String, List<OpenSeat>> getFlightSeats() {
        return flightSeats;
    }

    public HashMap<String, OpenFlight> getFlights() {
        return flights;
    }

    public HashMap<String, OpenLocation> getLocations() {
        return locations;
    }

    /**
     * Reading the message has a side effect, so any caller that invokes this getter, including a
     * getter-based serializer, updates the stored value.
     */
    @Override
    public String getMsg() {
        // A non-null status overrides msg: each call writes status.getMessage() into the inherited
        // field, replacing anything set with setMsg, even when that message is null.
        if (getStatus() != null) {
            setMsg(getStatus().getMessage());
        }
        // With no status, the inherited message is returned untouched.
        return super.getMsg();
    }

    public OpenPageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPlanGroupId() {
        return planGroupId;
    }

    public List<OpenPlan> getPlans() {
        return plans;
    }

    public List<OpenPlan> getRecommends() {
        return recommends;
    }

    public String getSearchDateTime() {
        return searchDateTime;
    }

    public String getSearchId() {
        return searchId;
    }

    public OpenStatus getStatus() {
        return status;
    }

    public HashMap<String, List<OpenSeat>> getTrainSeats() {
        return trainSeats;
    }

    public HashMap<String, Object> getTrains() {
        return trains;
    }

    @Override
    public boolean isSuccess() {
        // Before the inherited check runs, the status code replaces the stored code, so success
        // follows OpenStatus; for example, after setCode with one value and a status carrying
        // another, the status value is the code stored when super.isSuccess runs.
        if (getStatus() != null) {
            setCode(getStatus().getCode());
        }
        return super.isSuccess();
    }

    public void setArrLocId(String arrLocId) {
        this.arrLocId = arrLocId;
    }

    public void setArrLocName(String arrLocName) {
        this.arrLocName = arrLocName;
    }

    public void setBookInfos(String bookInfos) {
        this.bookInfos = bookInfos;
    }

    public void setCoaches(HashMap<String, OpenCoaches> coaches) {
        this.coaches = coaches;
    }

    public void setDepLocId(String depLocId) {
        this.depLocId = depLocId;
    }

    public void setDepLocName(String depLocName) {
        this.depLocName = depLocName;
    }

    public void setDictionary(OpenDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void setFlightSeats(HashMap<String, List<OpenSeat>> flightSeats) {
        this.flightSeats = flightSeats;
    }

    public void setFlights(HashMap<String, OpenFlight> flights) {
        this.flights = flights;
    }

    public void setLocations(HashMap<String, OpenLocation> locations) {
        this.locations = locations;
    }

    public void setPageInfo(OpenPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPlanGroupId(String planGroupId) {
        this.planGroupId = planGroupId;
    }

    public void setPlans(List<OpenPlan> plans) {
        this.plans = plans;
    }

    public void setRecommends(List<OpenPlan> recommends) {
        this.recommends = recommends;
    }

    public void setSearchDateTime(String searchDateTime) {
        this.searchDateTime = searchDateTime;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setStatus(OpenStatus status) {
        this.status = status;
    }

    public void setTrainSeats(HashMap<String, List<OpenSeat>> trainSeats) {
        this.trainSeats = trainSeats;
    }

    public void setTrains(HashMap<String, Object> trains) {
        this.trains = trains;
    }
}
