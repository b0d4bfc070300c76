/*
 * Start or end point of a plan query, sent field by field, so an unset id goes out as JSON null.
 * lat and lon are doubles that default to 0.0, so a point with no coordinates is sent as 0,0.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 方案查询的起点或终点：地点 id（没有时为 null）、名称、城市和坐标
 */
public class OpenPlanParam extends ClientModel {

    private String id;
    private String name;
    private String city;
    private double lat;
    private double lon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
