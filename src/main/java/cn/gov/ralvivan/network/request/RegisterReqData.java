/*
 * Registration payload built on ResponseBusiness: the given business code goes to the superclass
 * constructor. It keeps msisdn, validateCode and passWord here, along with a final reference to
 * the owning RegisterRequest. Fields are stored as passed, and setters change them without checks.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class RegisterReqData extends ResponseBusiness {
    final RegisterRequest request;

	private String msisdn;
	private String validateCode;
	private String passWord;	    
	    public RegisterReqData(RegisterRequest request, String msisdn, String validateCode, String passWord, int code) {
			super(code);
	        this.request = request;
			this.msisdn = msisdn;
			this.validateCode = validateCode;
			this.passWord = passWord;
		}
		public String getMsisdn() {
			return msisdn;
		}
		public String getPassWord() {
			return passWord;
		}
		public String getValidateCode() {
			return validateCode;
		}
		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}
		public void setPassWord(String passWord) {
			this.passWord = passWord;
		}
		public void setValidateCode(String validateCode) {
			this.validateCode = validateCode;
		}
}
