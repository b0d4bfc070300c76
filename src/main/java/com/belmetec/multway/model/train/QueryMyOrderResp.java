/*
 * Response type adding no members; all behavior comes from BaseResp12306.
 */
package com.belmetec.multway.model.train;

public class QueryMyOrderResp extends BaseResp12306 {

}
