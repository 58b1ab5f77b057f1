/*
 * Builds a password-reset request by wrapping the three strings in a ResetPwdReqData with type
 * code 18 and storing it as the business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

public class ResetPwdRequest extends BaseRequest<Business> {
	
	public ResetPwdRequest(String msisdn, String passWord, String newPassWord){
		
		Business pReqData = new ResetPwdReqData(this, msisdn, passWord, newPassWord, 18);
		
		business = pReqData;
	}
}
