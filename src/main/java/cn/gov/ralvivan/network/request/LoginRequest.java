/*
 * Makes a login request whose business payload is a LoginReqData built with the fixed code 15.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

public class LoginRequest extends BaseRequest<Business> {
	public LoginRequest(String msisdn, String passWord, String loginType) {
		this.business = new LoginReqData(this, msisdn, passWord, loginType, 15);
	}
}
