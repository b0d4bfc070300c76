/*
 * Response holding a list of OpenAddress entries, which stays null until setAddresses or a
 * deserializer fills it.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenAddress;

import java.util.List;

public class GetAddressResp extends BaseResp {

    private List<OpenAddress> addresses;

    public List<OpenAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<OpenAddress> addresses) {
        this.addresses = addresses;
    }
}
