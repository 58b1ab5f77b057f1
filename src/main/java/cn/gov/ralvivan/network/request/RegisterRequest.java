/*
 * Builds a registration request whose business payload is a RegisterReqData holding the caller's
 * fields and business code.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

public class RegisterRequest extends BaseRequest<Business> {
	/**
	 * 注册申请
	 */
	public RegisterRequest(String msisdn, String validateCode, String passWord, int businessCode) {
		this.business = new RegisterReqData(this, msisdn, validateCode, passWord, businessCode);
	}
}
