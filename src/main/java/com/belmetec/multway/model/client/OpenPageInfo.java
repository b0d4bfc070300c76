/*
 * Paging counters read from a reply. total and from default to 0 when absent, so an empty page and
 * a missing block look alike.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 分页：结果总数和这一页的起始位置
 */
public class OpenPageInfo extends ClientModel {

    private int total;
    private int from;

    public int getTotal() {
        return total;
    }

    public int getFrom() {
        return from;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
