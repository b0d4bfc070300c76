/*
 * Bundles a train-plan search: departure and arrival locations, a search time, and filter and
 * option objects. The filter and option getters create a default object on first access, so
 * callers can fill them in without null checks.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPlanParam;
import com.belmetec.multway.model.client.SearchFilter;
import com.belmetec.multway.model.client.SearchOptions;

/**
 * 查询列车方案请求实体
 */
public class QueryPlanReq extends BaseReq {

    private OpenPlanParam arrivalLoc;   // 到达地
    private OpenPlanParam departLoc;    // 出发地
    private SearchFilter searchFilter;  // 列车筛选
    private SearchOptions searchOptions;    // 列车查询
    private String searchTime;  // 查询时间

    public OpenPlanParam getArrivalLoc() {
        return arrivalLoc;
    }

    public OpenPlanParam getDepartLoc() {
        return departLoc;
    }

    public SearchFilter getSearchFilter() {
        // Lazily creates and keeps a default filter; setting null through setSearchFilter just
        // makes the next get build a new empty one.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    public SearchOptions getSearchOptions() {
        // Same lazy default as the filter, so this getter never returns null.
        if (searchOptions == null) {
            searchOptions = new SearchOptions();
        }
        return searchOptions;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setArrivalLoc(OpenPlanParam arrivalLoc) {
        this.arrivalLoc = arrivalLoc;
    }

    public void setDepartLoc(OpenPlanParam departLoc) {
        this.departLoc = departLoc;
    }

    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setSearchOptions(SearchOptions searchOptions) {
        this.searchOptions = searchOptions;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

}
