/*
 * Response holding a list of OpenArea entries together with an integer level.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenArea;

import java.util.List;

public class GetAreaResp extends BaseResp {

    private List<OpenArea> areas;

    /**
     * Stays 0 unless setLevel is called; the code gives no meaning to any particular value.
     */
    private int level;

    public List<OpenArea> getAreas() {
        return areas;
    }

    public int getLevel() {
        return level;
    }

    public void setAreas(List<OpenArea> areas) {
        this.areas = areas;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
