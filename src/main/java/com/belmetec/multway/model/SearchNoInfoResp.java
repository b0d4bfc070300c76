/*
 * Via-stations response holding stop lists in a map keyed by string; a lookup on a key absent from
 * the map returns null.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenStation;

import java.util.HashMap;
import java.util.List;

/**
 * 查询途径站点响应实体
 */
public class SearchNoInfoResp extends BaseResp {

    private HashMap<String, List<OpenStation>> station;

    public HashMap<String, List<OpenStation>> getStation() {
        return station;
    }

    public void setStation(HashMap<String, List<OpenStation>> station) {
        this.station = station;
    }

}
