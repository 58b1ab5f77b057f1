/*
 * Packs the seven transaction values into a YLReqData. It then wraps that object in an
 * AppTransBusiness4Req built with codes 21 and 2101, and the wrapper becomes the business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

public class YlRequest extends BaseRequest<Business> {
	
	public YlRequest(String accNo, String txnType, int accType, int txnAmt, String msisdn, int remain, String cardType){
		YLReqData data = new YLReqData(this, accNo, txnType, accType, txnAmt, msisdn, remain, cardType);
		
		// YLReqData is not a Business, so this wrapper is what lets the data fit the business
		// field.
		Business pReqData =  new AppTransBusiness4Req<>(21, 2101, data);
		
		business = pReqData;
	}
}
