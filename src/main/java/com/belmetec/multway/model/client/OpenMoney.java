/*
 * Bean for one money record with code, ctime, price, remake, state, type and usedTime, each read
 * and written through plain accessors with no computation or checks.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

public class OpenMoney extends ClientModel {
    private String code;
    private String ctime;
    /**
     * Price is kept as a string, so no rounding or numeric validation happens here; callers that
     * parse it must handle null or non-numeric text.
     */
    private String price;
    private String remake;
    private int state;
    private int type;
    /**
     * Jackson reads and writes this field under the lowercase key usedtime, while Java code uses
     * getUsedTime and setUsedTime.
     */
    @JsonProperty("usedtime")
    private String usedTime;


    public String getCode() {
        return code;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPrice() {
        return price;
    }

    public String getRemake() {
        return remake;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }
}
