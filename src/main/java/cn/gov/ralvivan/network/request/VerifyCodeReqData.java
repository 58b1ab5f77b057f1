/*
 * Holds a phone number and an operation type for a verification-code call. It also carries a type
 * code and a link back to the VerifyCodeRequest that created it.
 */
package cn.gov.ralvivan.network.request;

import android.util.Log;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class VerifyCodeReqData extends ResponseBusiness{
	
	final VerifyCodeRequest request;
	
	private String msisdn;
	private int operType;
	
	/**
	 * Leaves the type code to ResponseBusiness's default, msisdn null and operType zero.
	 */
	public VerifyCodeReqData(VerifyCodeRequest request){
		this.request = request;
	}
	
	public VerifyCodeReqData(VerifyCodeRequest request, int type){
		super(type);
		
		this.request = request;
	}
	
	public VerifyCodeReqData(VerifyCodeRequest request, String msisdn, int operType, int type){
		super(type);
		this.request = request;
		Log.e("test", "电话是：" +msisdn);
		this.msisdn = msisdn;
		this.operType = operType;
	}

	public String getMsisdn() {
		return msisdn;
	}

	/**
	 * The accessor pair is spelled Opertype, unlike the field name operType.
	 */
	public int getOpertype() {
		return operType;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setOpertype(int operType) {
		this.operType = operType;
	}
	
}
