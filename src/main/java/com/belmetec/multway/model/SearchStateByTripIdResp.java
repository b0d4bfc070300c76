/*
 * Response to a trip-id query, holding one info object and a list of attribute entries.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belmetec.multway.model.client.OpenAirInfo;
import com.belmetec.multway.model.client.OpenAirList;

import java.util.List;

/**
 * 根据列车车票ID查询响应实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchStateByTripIdResp extends BaseResp {

    private OpenAirInfo airInfo;    // 列车基本信息
    private List<OpenAirList> airList;    // 列车属性集合

    public OpenAirInfo getAirInfo() {
        return airInfo;
    }

    public List<OpenAirList> getAirList() {
        return airList;
    }

    public void setAirInfo(OpenAirInfo airInfo) {
        this.airInfo = airInfo;
    }

    public void setAirList(List<OpenAirList> airList) {
        this.airList = airList;
    }

}
