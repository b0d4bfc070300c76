/*
 * Carries the per-leg mode and route summary that OpenOrder lists in its modeLeg field, plus two
 * air-company strings, as a bare bean of getters and setters with no logic.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class OpenModeLeg extends ClientModel {
    private int mode;
    private String routeId;
    /**
     * Code and name are separate fields, and neither is ever derived from the other.
     */
    private String airCompany;
    private String airCompanyName;

    public String getAirCompany() {
        return airCompany;
    }

    public String getAirCompanyName() {
        return airCompanyName;
    }

    public int getMode() {
        return mode;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setAirCompany(String airCompany) {
        this.airCompany = airCompany;
    }

    public void setAirCompanyName(String airCompanyName) {
        this.airCompanyName = airCompanyName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

}
