/*
 * Carries one ticket price as a double; a missing fullPrice reads as 0.0, not null.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 汽车班次的票价
 */
public class OpenCoaches extends ClientModel {

    private double fullPrice;

    public double getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }
}
