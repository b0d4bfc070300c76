package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Request listing rules. The list is a public field as well as being reachable through its
 * accessors, and it starts empty, so addRule appends directly.
 */
public class GetRuleReq extends BaseReq {

    public List<OpenRule> rules = new ArrayList<>();

    public void addRule(OpenRule rule) {
        rules.add(rule);
    }

    public List<OpenRule> getRules() {
        return rules;
    }

    public void setRules(List<OpenRule> rules) {
        this.rules = rules;
    }
}
