/*
 * Address request on top of UserManager, holding a list that starts empty so addAddress works
 * right away.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenAddress;

import java.util.ArrayList;
import java.util.List;

public class UserAddressReq extends UserManager {

    private List<OpenAddress> addresses = new ArrayList<>();

    /**
     * Requires a non-null list; after setAddresses(null) this throws NullPointerException.
     */
    public void addAddress(OpenAddress address) {
        addresses.add(address);
    }

    public List<OpenAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<OpenAddress> addresses) {
        this.addresses = addresses;
    }

}
