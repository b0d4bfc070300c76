/*
 * Plain data holder filled from a reply through its setters. All three fields are strings, and any
 * the reply omits stay null.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 活动中心的一个活动
 */
public class OpenActive extends ClientModel {

    /**
     * The wire names match the field names, because no annotation renames them.
     */
    private String title;
    private String contentUrl;
    private String activityImgUrl;

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }
}
