/*
 * Bean for one rule entry, aliased to the XML element rule for XStream, holding the mode, code,
 * rules and aircode strings with plain accessors.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("rule")
public class OpenRule extends ClientModel {
    private String mode;
    /**
     * code and aircode start as empty strings, so their getters return non-null until a setter
     * stores null; mode and rules start as null.
     */
    private String code = "";
    private String rules;
    private String aircode = "";

    public String getAircode() {
        return aircode;
    }

    public String getCode() {
        return code;
    }

    public String getMode() {
        return mode;
    }

    public String getRules() {
        return rules;
    }

    public void setAircode(String aircode) {
        this.aircode = aircode;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public void setRules(String rules) {
        this.rules = rules;
    }
}
