/*
 * Read by ApiSender for GetMoneyReq. price stays text and is null when the reply omits it.
 */
package com.belmetec.multway.model;

/**
 * 领取到的红包金额
 */
public class GetMoneyResp extends BaseResp {

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
