/*
 * Holds the outcome of a recharge confirmation: an order number and a refund flag, both kept as
 * strings.
 */
package cn.gov.ralvivan.network.response;

public class RechargeConfirmResponse {
	
	private String orderNo;
	private String refundFlag;
	
	/**
	 * Leaves both fields null.
	 */
	public RechargeConfirmResponse(){
	
	}
	public RechargeConfirmResponse(String orderNo, String refundFlag){
		this.orderNo = orderNo;
		this.refundFlag = refundFlag;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	@Override
	public String toString() {
		return "RechargeConfirmResponse [orderNo=" + orderNo + ", refundFlag=" + refundFlag + "]";
	}
	
	
}
