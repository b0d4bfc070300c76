package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

/**
 *
 * <p>描述 (实体):航班信息-航班动态-航班列表</p>
 */
public class OpenHits extends ClientModel {

    /**
     * Null until set.
     */
    private List<OpenSearchHit> hits;
    /**
     * Jackson reads the "max_score" key into this field. It is kept as a String, not a number.
     */
    @JsonProperty("max_score")
    private String              maxScore;
    /**
     * Nothing ties total to hits.size(). It reads 0 when absent.
     */
    private int                 total;

    /**
     * @return the 航班列表
     */
    public List<OpenSearchHit> getHits() {
        return hits;
    }

    /**
     * @return the max_score
     */
    public String getMaxScore() {
        return maxScore;
    }

    /**
     * @return the 航班总数
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param hits the 航班列表 to set
     */
    public void setHits(List<OpenSearchHit> hits) {
        this.hits = hits;
    }

    /**
     * @param maxScore the max_score to set
     */
    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    /**
     * @param total the 航班总数 to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

}
