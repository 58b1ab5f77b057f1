/*
 * Wraps the phone number and operation type in a VerifyCodeReqData with type code 12 and makes it
 * the business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

public class VerifyCodeRequest extends BaseRequest<Business> {

	public VerifyCodeRequest(String msisdn, int opertype){
		Business pReqData = new VerifyCodeReqData(this, msisdn, opertype, 12);
		business = pReqData;
	}
}
