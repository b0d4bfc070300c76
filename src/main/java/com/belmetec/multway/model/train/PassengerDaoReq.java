/*
 * Request carrying a fixed post body that no setter can change.
 */
package com.belmetec.multway.model.train;

public class PassengerDaoReq extends BaseReq12306 {
    
    private String postData = "_json_att=";

    public String getPostData()
    {
    	return postData;
    }
}
