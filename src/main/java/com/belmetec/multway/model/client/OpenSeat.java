/*
 * Holds one seat option: code, display name, several prices, discount, remaining count and flags.
 * Identity rests on name and code alone. equals compares those two with a null-tolerant helper,
 * and hashCode hashes their concatenation. Seats that differ only in price, remain or state
 * therefore count as the same entry in sets and maps. The name field is exchanged with JSON under
 * the key displayName.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

public class OpenSeat extends ClientModel {
    private String code;
    private int discount;
    private int level;
    private double lowerBerthPrice;
    private double middleBerthPrice;
    @JsonProperty("displayName")
    private String name;
    private String policyId;
    private double policyRate;
    private double price;
    private double priceCHD;
    private double priceINF;
    private int remain;
    private String remarks;
    private boolean special;
    private int state;
    /**
     * A selection flag left out of equals and hashCode, so toggling it does not change a seat's
     * identity.
     */
    private boolean isChecked;
    private String cabinRules;

    /**
     * Returns false for null or for any object that is not an OpenSeat; subclass instances pass
     * instanceof and are compared by name and code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OpenSeat)) {
            return false;
        }
        OpenSeat seat = (OpenSeat) o;
        return sameText(this.getName(), seat.getName()) && sameText(this.getCode(), seat.getCode());
    }

    /**
     * Two nulls count as equal and a null against a non-null counts as unequal, so equals never
     * calls a method on a null name or code.
     */
    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The return type is Object while the field and setCabinRules use String, so callers who need
     * text must cast the result.
     */
    public Object getCabinRules() {
        return cabinRules;
    }

    public String getCode() {
        return code;
    }

    public int getDiscount() {
        return discount;
    }

    public int getLevel() {
        return level;
    }

    public double getLowerBerthPrice() {
        return lowerBerthPrice;
    }

    public double getMiddleBerthPrice() {
        return middleBerthPrice;
    }

    public String getName() {
        return name;
    }

    public String getPolicyId() {
        return policyId;
    }

    public double getPolicyRate() {
        return policyRate;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceCHD() {
        return priceCHD;
    }

    public double getPriceINF() {
        return priceINF;
    }

    public int getRemain() {
        return remain;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getState() {
        return state;
    }

    /**
     * Agrees with equals, because equal names and codes give equal strings and so equal hashes.
     * Concatenation turns null into the text null, so a null name does not throw. Different pairs
     * can still share a hash: name ab with code c gives the same hash as name a with code bc, and
     * equals tells them apart.
     */
    @Override
    public int hashCode() {
        return (this.name + this.code).hashCode();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setCabinRules(String cabinRules) {
        this.cabinRules = cabinRules;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLowerBerthPrice(double lowerBerthPrice) {
        this.lowerBerthPrice = lowerBerthPrice;
    }

    public void setMiddleBerthPrice(double middleBerthPrice) {
        this.middleBerthPrice = middleBerthPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setPolicyRate(double policyRate) {
        this.policyRate = policyRate;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceCHD(double priceCHD) {
        this.priceCHD = priceCHD;
    }

    public void setPriceINF(double priceINF) {
        this.priceINF = priceINF;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setState(int state) {
        this.state = state;
    }
}
