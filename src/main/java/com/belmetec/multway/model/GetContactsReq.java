package com.belmetec.multway.model;

/**
 * 常用联系人列表请求（只有账户）
 */
public class GetContactsReq extends BaseReq {
}
