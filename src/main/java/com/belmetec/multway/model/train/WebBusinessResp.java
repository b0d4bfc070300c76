/*
 * Answer to WebBusinessReq, found by name; payUrl is read through setPayUrl.
 */
package com.belmetec.multway.model.train;

/**
 * 网上支付：支付页的 HTML
 */
public class WebBusinessResp extends BaseResp12306 {

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
