/*
 * Holds shared configuration from the server: three note or policy URLs, three int values under
 * list names, and a train-grade dictionary. Unknown keys are ignored during Jackson parsing, so
 * the reply may carry more fields than are declared.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belmetec.multway.model.client.OpenTrainData;

/**
 * 获取通用数据响应实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateConfigResp extends BaseResp {

    /**
     * URLs are plain strings, not validated here.
     */
    private String buyNotesUrl; // 购买须知跳转url
    /**
     * These int fields default to 0 when their keys are absent.
     */
    private int getAreaAll; // api列表
    private int getIndustry;    // 行业列表
    private String grabNotesUrl;    // 抢票说明
    private int searchHotCity;  // 热门城市列表
    private OpenTrainData trainData;    // 列车等级字典
    private String userNotesUrl;    // 隐私政策路径

    public String getBuyNotesUrl() {
        return buyNotesUrl;
    }

    /**
     * The doubled get comes from the field name; Jackson derives the property getAreaAll from this
     * getter, matching the JSON key.
     */
    public int getGetAreaAll() {
        return getAreaAll;
    }

    public int getGetIndustry() {
        return getIndustry;
    }

    public String getGrabNotesUrl() {
        return grabNotesUrl;
    }

    public int getSearchHotCity() {
        return searchHotCity;
    }

    public OpenTrainData getTrainData() {
        return trainData;
    }

    public String getUserNotesUrl() {
        return userNotesUrl;
    }

    public void setBuyNotesUrl(String buyNotesUrl) {
        this.buyNotesUrl = buyNotesUrl;
    }

    public void setGetAreaAll(int getAreaAll) {
        this.getAreaAll = getAreaAll;
    }

    public void setGetIndustry(int getIndustry) {
        this.getIndustry = getIndustry;
    }

    public void setGrabNotesUrl(String grabNotesUrl) {
        this.grabNotesUrl = grabNotesUrl;
    }

    public void setSearchHotCity(int searchHotCity) {
        this.searchHotCity = searchHotCity;
    }

    public void setTrainData(OpenTrainData trainData) {
        this.trainData = trainData;
    }

    public void setUserNotesUrl(String userNotesUrl) {
        this.userNotesUrl = userNotesUrl;
    }

}
