package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenRule;

import java.util.List;

/**
 * Response holding a list of OpenRule entries, which stays null until setRules is called.
 */
public class GetRuleResp extends BaseResp {

    private List<OpenRule> rules;

    public List<OpenRule> getRules() {
        return rules;
    }

    public void setRules(List<OpenRule> rules) {
        this.rules = rules;
    }
}
