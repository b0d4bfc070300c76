/*
 * Order-search response with orders grouped as lists under string keys; a lookup on an absent key
 * returns null.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenOrder;

import java.util.HashMap;
import java.util.List;

public class SearchOrderResp extends BaseResp {

    private HashMap<String, List<OpenOrder>> orders;

    public HashMap<String, List<OpenOrder>> getOrders() {
        return orders;
    }

    public void setOrders(HashMap<String, List<OpenOrder>> orders) {
        this.orders = orders;
    }
}
