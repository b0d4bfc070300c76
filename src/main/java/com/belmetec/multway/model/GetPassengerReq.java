package com.belmetec.multway.model;

/**
 * 常用乘客列表请求（只有账户）
 */
public class GetPassengerReq extends BaseReq {
}
