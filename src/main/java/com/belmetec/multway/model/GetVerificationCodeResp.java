package com.belmetec.multway.model;

/**
 * 我们是以code为0作为请求成功，其他都不算。
 */
public class GetVerificationCodeResp extends BaseResp {

}
