/*
 * Response returning an order id. The @JsonProperty on the setter makes Jackson read the JSON key
 * orderid into orderId.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EndorseOrderResp extends BaseResp {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    @JsonProperty(value = "orderid")
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
