/*
 * Plan-search response holding endorsement records, inheriting QueryPlanResp with its
 * status-driven getMsg and isSuccess.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenEndorse;

import java.util.List;

/**
 * 车票改签响应实体
 */
public class QueryPlanEndorseResp extends QueryPlanResp {

    /**
     * Jackson fills this list from the JSON key data.
     */
    @JsonProperty("data")
    private List<OpenEndorse> endorses;    // 改签信息集合

    public List<OpenEndorse> getEndorses() {
        return endorses;
    }

    public void setEndorses(List<OpenEndorse> endorses) {
        this.endorses = endorses;
    }
}
