/*
 * Carries the current phone number, the new number and a validation code for a phone-change call.
 * It also holds a type code and a link back to the UpdatePhoneRequest that created it.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class UpdatePhoneReqData extends ResponseBusiness{

	/**
	 * Set only in the single constructor, so it never changes after construction.
	 */
	final UpdatePhoneRequest request;
	
	private String msisdn;
	private String newMsisdn;
	private String validateCode;
	
	/**
	 * The type code is always passed in; UpdatePhoneRequest uses 16.
	 */
	public UpdatePhoneReqData(UpdatePhoneRequest request, String msisdn, String newMsisdn, String validateCode, int type){
		super(type);
		
		this.request = request;
		this.msisdn = msisdn;
		this.newMsisdn = newMsisdn;
		this.validateCode = validateCode;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getNewMsisdn() {
		return newMsisdn;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setNewMsisdn(String newMsisdn) {
		this.newMsisdn = newMsisdn;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
	
	
}
