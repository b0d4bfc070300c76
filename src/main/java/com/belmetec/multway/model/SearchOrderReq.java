/*
 * Posted as SearchOrder. A searchCode left null is still written, as JSON null.
 */
package com.belmetec.multway.model;

/**
 * 订单列表请求；searchCode 为 null（全部）、WITHINTHREEMONTHS、TOYEAR 或 BEFORETOYEAR
 */
public class SearchOrderReq extends BaseReq {

    private String searchCode;

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }
}
