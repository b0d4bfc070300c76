/*
 * Nearby-station search response, carrying the hit data, whether the search timed out, and its
 * duration in milliseconds.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenHits;

/**
 * 根据经纬度查询附近站点响应实体
 */
public class SearchLocationResp extends BaseResp {

    private OpenHits hits;  // 最后的查询处理结果数据
    /**
     * Jackson maps timed_out here; as a primitive, a missing key leaves false.
     */
    @JsonProperty("timed_out")
    private boolean timedOut;   // 表示es请求处理是否在可接受的时间范围内结束
    /**
     * Left at 0 when the JSON omits it.
     */
    private int took;   // 表示整个搜索请求花费的毫秒数

    public OpenHits getHits() {
        return hits;
    }

    public int getTook() {
        return took;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setHits(OpenHits hits) {
        this.hits = hits;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void setTook(int took) {
        this.took = took;
    }

}
