/*
 * Adds no fields of its own; only BaseReq's agent, account and channel are sent.
 */
package com.belmetec.multway.model;

public class GetVerificationImgReq extends BaseReq {

}
