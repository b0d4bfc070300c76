/*
 * Hot-city query response; Jackson fills hotCities from the JSON key hotCitys, so renaming the key
 * on either side breaks the mapping.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenHotCity;

import java.util.List;

/**
 * 查询热门城市响应实体
 */
public class SearchHotCityResp extends BaseResp {

    @JsonProperty("hotCitys")
    private List<OpenHotCity> hotCities;    // 热门城市集合

    public List<OpenHotCity> getHotCities() {
        return hotCities;
    }

    public void setHotCities(List<OpenHotCity> hotCities) {
        this.hotCities = hotCities;
    }

}
