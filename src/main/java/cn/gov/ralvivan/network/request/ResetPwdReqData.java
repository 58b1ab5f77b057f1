/*
 * Holds the phone number, current password and new password for a password-reset call. It is a
 * ResponseBusiness subtype, so it also carries a type code and a link back to the ResetPwdRequest
 * that built it.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class ResetPwdReqData extends ResponseBusiness{

	/**
	 * Assigned once in each constructor, so every instance stays tied to its owning request.
	 */
	final ResetPwdRequest request;
	
	private String msisdn;
	private String passWord;
	private String newPassWord;
	
	/**
	 * The type code is left to ResponseBusiness's no-argument constructor, and all three strings
	 * stay null until set.
	 */
	public ResetPwdReqData(ResetPwdRequest request){
		this.request = request;
	}
	
	public ResetPwdReqData(ResetPwdRequest request, int type){
		super(type);
		this.request = request;
	}
	
	/**
	 * ResetPwdRequest calls this one with type code 18.
	 */
	public ResetPwdReqData(ResetPwdRequest request, String msisdn, String passWord, String newPassWord, int type){
		super(type);
		this.request = request;
		this.msisdn = msisdn;
		this.passWord = passWord;
		this.newPassWord = newPassWord;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getNewPassWord() {
		return newPassWord;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setNewPassWord(String newPassWord) {
		this.newPassWord = newPassWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	
	
}
