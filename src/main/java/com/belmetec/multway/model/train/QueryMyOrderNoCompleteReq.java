/*
 * Request type adding no members; all behavior comes from BaseReq12306.
 */
package com.belmetec.multway.model.train;

public class QueryMyOrderNoCompleteReq extends BaseReq12306 {

}
