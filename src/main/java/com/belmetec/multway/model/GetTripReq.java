package com.belmetec.multway.model;

/**
 * 我的行程请求（只有账户）
 */
public class GetTripReq extends BaseReq {
}
