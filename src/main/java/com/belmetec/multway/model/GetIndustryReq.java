package com.belmetec.multway.model;

/**
 * Adds nothing to BaseReq; only agent, account and channel are sent.
 */
public class GetIndustryReq extends BaseReq {

}
