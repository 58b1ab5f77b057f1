/*
 * Wraps the old number, new number and validation code in an UpdatePhoneReqData with type code 16
 * and stores it as the business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

public class UpdatePhoneRequest extends BaseRequest<Business>{
	
	public UpdatePhoneRequest(String msisdn, String newMsisdn, String validateCode){
		Business pReqData = new UpdatePhoneReqData(this, msisdn, newMsisdn, validateCode, 16);
		
		business = pReqData;
	}
}
