/*
 * Base payload for both the request data and the response classes here. It extends Business with
 * an operation description, an operation result and a finish flag, and forwards an optional type
 * code.
 */
package cn.gov.ralvivan.network.response;

import cn.gov.ralvivan.network.Business;

public class ResponseBusiness extends Business{
	private String operationDes;
	private String operationResult;
	
	/**
	 * An Integer rather than an int, so it stays null when never set; unboxing it into an int
	 * would then throw a NullPointerException.
	 */
	private Integer finishFlag;
	
	/**
	 * Leaves the type code to Business's no-argument constructor.
	 */
	public ResponseBusiness(){
		
	}
	
	/**
	 * The request data classes pass their type codes through here, for example 18 for a password
	 * reset.
	 */
	public ResponseBusiness(int type){
		super(type);
	}

	public Integer getFinishFlag() {
		return finishFlag;
	}

	public String getOperationDes() {
		return operationDes;
	}

	public String getOperationResult() {
		return operationResult;
	}

	public void setFinishFlag(Integer finishFlag) {
		this.finishFlag = finishFlag;
	}

	public void setOperationDes(String operationDes) {
		this.operationDes = operationDes;
	}

	public void setOperationResult(String operationResult) {
		this.operationResult = operationResult;
	}
}
