package com.belmetec.multway.model;

/**
 * 查询热门城市请求实体
 */
public class SearchHotCityReq extends BaseReq {

}
