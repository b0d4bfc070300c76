/*
 * A latitude and longitude pair held as doubles; a reply missing either leaves it at 0.0, which is
 * itself a valid coordinate.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 站点的位置
 */
public class OpenLocation extends ClientModel {

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
