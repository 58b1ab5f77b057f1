package cn.gov.ralvivan.network.response;

/**
 * SMS verify code reply; validatecode is the code in the form AccountFormatter.encodeVerifyCode gives.
 */
public class VerifyCodeResponse extends ResponseBusiness {

	/**
	 * Spelled validatecode with a lower-case c, unlike validateCode in RegisterReqData.
	 */
	private String validatecode;

	public String getValidatecode() {
		return validatecode;
	}

	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}
}
