/*
 * Response holding a contact list. Jackson maps the JSON key linkusers onto the contacts field,
 * and the list is null until it is set.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.client.OpenContacts;

import java.util.List;

public class GetContactsResp extends BaseResp {

    @JsonProperty(value = "linkusers")
    private List<OpenContacts> contacts;

    public List<OpenContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<OpenContacts> contacts) {
        this.contacts = contacts;
    }
}
