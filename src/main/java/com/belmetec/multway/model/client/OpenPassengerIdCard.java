/*
 * Document model whose fields carry their wire names in @JsonProperty, which applies to both
 * writing and reading: lastName travels as "last_name", firstName as "first_name", idNo as "idno"
 * and expDate as "expdate".
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 乘客证件；id 为证件类型代码
 */
public class OpenPassengerIdCard extends ClientModel {

    private String id;
    /**
     * Renaming these fields in Java keeps the wire names, because the annotations fix them.
     */
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("idno")
    private String idNo;
    /**
     * expDate is plain text, and no date format is checked here.
     */
    @JsonProperty("expdate")
    private String expDate;

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }
}
