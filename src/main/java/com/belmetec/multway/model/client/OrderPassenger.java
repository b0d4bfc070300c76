/*
 * Per-passenger order entry that XStream serialises as the element passenger. It holds cabin,
 * seatDis, a nullable Long id and two int fields whose XML names differ from the Java ones.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("passenger")
public class OrderPassenger extends ClientModel {
    private String cabin;
    /**
     * Written to XML as isOther, and starts at 1 rather than 0, so a new instance reports 1 until
     * setOther is called.
     */
    @XStreamAlias("isOther")
    private int other = 1;
    /**
     * Appears in XML under the name ctype rather than seatType.
     */
    @XStreamAlias("ctype")
    private int seatType;
    private String seatDis;
    private Long id;

    public String getCabin() {
        return cabin;
    }

    public Long getId() {
        return id;
    }

    public int getOther() {
        return other;
    }

    public String getSeatDis() {
        return seatDis;
    }

    public int getSeatType() {
        return seatType;
    }

    public void setCabin(String cabin) {
        this.cabin = cabin;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public void setSeatDis(String seatDis) {
        this.seatDis = seatDis;
    }


    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }
}
