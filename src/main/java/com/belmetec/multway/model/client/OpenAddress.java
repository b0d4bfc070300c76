/*
 * Address model used in both directions. ApiSender writes it field by field into requests and
 * fills it from replies through setters. Because the writer uses fields, type goes out even though
 * it has no setter.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 寄送地址；flag 为 "1" 的是默认地址。
 * The area code is "areacode" on the wire: the getter is getAreacode, the setter setAreaCode.
 */
public class OpenAddress extends ClientModel {

    /**
     * Boxed, so an address can be sent with id null rather than 0.
     */
    private Long id;
    private String name;
    private String tel;
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String area;
    private String areacode;
    private String address;
    /**
     * Kept as a String, so a default address matches the text "1", not the number 1.
     */
    private String flag;
    /**
     * Only the constructor sets it, because there is no setter.
     */
    private String type;

    /**
     * Lets Jackson create the object when reading a reply, with type left null.
     */
    public OpenAddress() {
    }

    /** type：这次提交对地址做的操作 */
    public OpenAddress(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getArea() {
        return area;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getAddress() {
        return address;
    }

    public String getFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areacode) {
        this.areacode = areacode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
