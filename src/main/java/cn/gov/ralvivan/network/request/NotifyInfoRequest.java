/*
 * Builds a request whose business payload is a bare ResponseBusiness carrying the business code
 * the caller supplies.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;
import cn.gov.ralvivan.network.response.ResponseBusiness;

public class NotifyInfoRequest extends BaseRequest<Business> {
	public NotifyInfoRequest( int businessCode) {
		this.business = new ResponseBusiness(businessCode);
	}
}
