/*
 * Login payload that extends ResponseBusiness. It passes the business code to the superclass
 * constructor and adds msisdn, passWord and loginType, plus a final link back to the LoginRequest
 * that owns it. LoginRequest stores it directly as its business field, so the request and the
 * payload refer to each other.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class LoginReqData extends ResponseBusiness {
    final LoginRequest request;

	private String msisdn;
	private String passWord;
	private String loginType;
	    public LoginReqData(LoginRequest request, String msisdn, String passWord, String loginType,int code) {
			super(code);
	        this.request = request;
			this.msisdn = msisdn;
			this.passWord = passWord;
			this.loginType = loginType;
		}
		public String getLoginType() {
			return loginType;
		}
		public String getMsisdn() {
			return msisdn;
		}
		public String getPassWord() {
			return passWord;
		}
		public void setLoginType(String loginType) {
			this.loginType = loginType;
		}
		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}
		public void setPassWord(String passWord) {
			this.passWord = passWord;
		}
}
