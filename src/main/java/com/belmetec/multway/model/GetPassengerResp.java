/*
 * Response holding a list of OpenPassenger entries, which stays null until setPassengers fills it.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPassenger;

import java.util.List;

public class GetPassengerResp extends BaseResp {

    private List<OpenPassenger> passengers;

    public List<OpenPassenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<OpenPassenger> passengers) {
        this.passengers = passengers;
    }
}
