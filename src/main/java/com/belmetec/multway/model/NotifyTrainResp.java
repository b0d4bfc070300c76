package com.belmetec.multway.model;

/**
 * Adds nothing to BaseResp; the outcome is read through code, msg and isSuccess.
 */
public class NotifyTrainResp extends BaseResp {

}
