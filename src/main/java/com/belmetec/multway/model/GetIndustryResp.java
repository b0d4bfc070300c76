package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenArea;

import java.util.List;

/**
 * Response holding a list of OpenArea entries named areas, the same shape as GetAllAreaResp.
 */
public class GetIndustryResp extends BaseResp {

    private List<OpenArea> areas;

    public List<OpenArea> getAreas() {
        return areas;
    }

    public void setAreas(List<OpenArea> areas) {
        this.areas = areas;
    }
}
