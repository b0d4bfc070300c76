package com.belmetec.multway.model;

/**
 * 获取通用数据请求实体
 */
public class UpdateConfigReq extends BaseReq {

}
