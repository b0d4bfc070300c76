/*
 * Describes a passenger for both JSON and XStream XML. The idCard and pType fields carry explicit
 * names in each format, and the class is aliased to the element passenger, the same alias
 * OrderPassenger uses. The two-argument constructor fills only idCard and type; every other field
 * keeps its Java default until a setter runs.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("passenger")
public class OpenPassenger extends ClientModel {
    /**
     * A boxed Long, so an unset id is null rather than 0.
     */
    private Long id;
    private String name;
    @JsonProperty("idcard")
    @XStreamAlias("idcard")
    private OpenPassengerIdCard idCard;
    /**
     * Serialised as ptype in both formats, while the accessors are getPType and setPType. type and
     * ticketType are separate ints with no link to this field.
     */
    @JsonProperty("ptype")
    @XStreamAlias("ptype")
    private int pType;
    private String birthday;
    private int height;
    private String country;
    private String sex;
    private int type;
    private int ticketType;

    /**
     * Leaves id and idCard null and every int at 0.
     */
    public OpenPassenger() {
    }

    public OpenPassenger(OpenPassengerIdCard idCard, int type) {
        this.idCard = idCard;
        this.type = type;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public int getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public OpenPassengerIdCard getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public int getPType() {
        return pType;
    }

    public String getSex() {
        return sex;
    }

    public int getTicketType() {
        return ticketType;
    }

    public int getType() {
        return type;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdCard(OpenPassengerIdCard idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPType(int pType) {
        this.pType = pType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
