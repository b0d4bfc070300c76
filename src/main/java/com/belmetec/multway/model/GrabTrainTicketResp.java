/*
 * Response carrying one OpenCreateOrder, which stays null until setOrder is called.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenCreateOrder;

public class GrabTrainTicketResp extends BaseResp {

    private OpenCreateOrder order;

    public OpenCreateOrder getOrder() {
        return order;
    }

    public void setOrder(OpenCreateOrder order) {
        this.order = order;
    }
}
