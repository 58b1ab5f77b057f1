package cn.gov.ralvivan.network.response;

/**
 * Order reply of a recharge: the payment serial, the order number and the amount in fen.
 */
public class YLResponse {

	private String serialNum;
	private String orderNo;
	/**
	 * The amount in fen, held as text: "1000" is 10 yuan. The request bodies keep txnAmt as an
	 * int.
	 */
	private String txnAmt;

	public String getSerialNum() {
		return serialNum;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}
}
