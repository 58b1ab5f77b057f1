/*
 * Builds a request whose business payload is a plain ResponseBusiness carrying only the fixed code
 * 19.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;
import cn.gov.ralvivan.network.response.ResponseBusiness;

public class AdResourceRequest extends BaseRequest<Business> {
	public AdResourceRequest() {
		business = new ResponseBusiness(19);
	}
}
