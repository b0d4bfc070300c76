/*
 * Answer to GetTripReq, found by name. orders is filled through its setter and is null when the
 * reply has none.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.TripOrder;
import java.util.List;

/**
 * 我的行程：各段行程的订单
 */
public class GetTripResp extends BaseResp {

    private List<TripOrder> orders;

    public List<TripOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<TripOrder> orders) {
        this.orders = orders;
    }
}
