/*
 * Builds a request with no fields of its own; its payload is a bare ResponseBusiness with type
 * code 11.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;
import cn.gov.ralvivan.network.response.ResponseBusiness;

public class UpdateApkRequest extends BaseRequest<Business> {

	public UpdateApkRequest(){
		ResponseBusiness business = new ResponseBusiness(11);
		
		this.business = business;
	}
}
