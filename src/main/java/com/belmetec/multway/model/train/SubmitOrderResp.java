/*
 * Adds a data string, set through setData, to the base response.
 */
package com.belmetec.multway.model.train;

public class SubmitOrderResp extends BaseResp12306 {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
