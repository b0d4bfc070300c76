/*
 * Request carrying a single OpenArea, which is null until setArea supplies one.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenArea;

public class GetAreaReq extends BaseReq {

    private OpenArea area;

    public OpenArea getArea() {
        return area;
    }

    public void setArea(OpenArea area) {
        this.area = area;
    }
}
