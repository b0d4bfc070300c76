/*
 * Response carrying the created order as an OpenCreateOrder, which stays null until setOrder fills
 * it.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenCreateOrder;

public class CreateOrderResp extends BaseResp {


    private OpenCreateOrder order;

    public OpenCreateOrder getOrder() {
        return order;
    }

    public void setOrder(OpenCreateOrder order) {
        this.order = order;
    }
}
