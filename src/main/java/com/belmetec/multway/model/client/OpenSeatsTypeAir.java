/*
 * Filter option with a code and name from the server. @JsonIgnore keeps selection out of the JSON
 * both when writing and when reading, so it starts false on read and is never sent.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 筛选项：航空公司、舱位、车型或席别的代码和名称。selection is the filter list's own state.
 */
public class OpenSeatsTypeAir extends ClientModel {

    private String code;
    private String name;
    @JsonIgnore
    private boolean selection;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
