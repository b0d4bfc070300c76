/*
 * Base for request models, so every subclass sends agent, account and channel along with its own
 * fields. Jackson skips channel because it is marked @JsonIgnore.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class BaseReq extends ClientModel {

    /**
     * Holds the literal "AGENT_ID" until setAgent replaces it.
     */
    private String agent = "AGENT_ID";

    private String account;

    /**
     * Defaults to 100000 but never appears in Jackson output.
     */
    @JsonIgnore
    private int channel = 100000;

    public String getAccount() {
        return account;
    }

    public String getAgent() {
        return agent;
    }

    public int getChannel() {
        return channel;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
