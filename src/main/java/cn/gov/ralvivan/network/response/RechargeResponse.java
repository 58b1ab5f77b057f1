/*
 * Plain data holder for a recharge result: account number, order and serial numbers, amount,
 * transaction count, two tag fields (tag91 and tag72), track and batch numbers, and a refund flag.
 * Every value is a String, and none is validated or converted.
 */
package cn.gov.ralvivan.network.response;

public class RechargeResponse {
	
	private String primaryAcctNum;
	private String orderNo;
	private String serialNum;
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic; the same holds for
	 * txnCount.
	 */
	private String txnAmt;
	private String txnCount;
	private String tag91;
	private String tag72;
	private String trackNum;
	private String batchNum;
	private String refundFlag;
	
	/**
	 * Leaves all ten fields null for setter use.
	 */
	public RechargeResponse(){
		
	}
	
	/**
	 * The ten String parameters follow field order, so swapped arguments compile silently.
	 */
	public RechargeResponse(String primaryAcctNum, String orderNo, String serialNum, String txnAmt,
			String txnCount, String tag91, String tag72, String trackNum, String batchNum, String refundFlag){
		this.primaryAcctNum = primaryAcctNum;
		this.orderNo = orderNo;
		this.serialNum = serialNum;
		this.txnAmt = txnAmt;
		this.txnCount = txnCount;
		this.tag91 = tag91;
		this.tag72 = tag72;
		this.trackNum = trackNum;
		this.batchNum = batchNum;
		this.refundFlag = refundFlag;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrimaryAcctNum() {
		return primaryAcctNum;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getTag72() {
		return tag72;
	}

	public String getTag91() {
		return tag91;
	}

	public String getTrackNum() {
		return trackNum;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public String getTxnCount() {
		return txnCount;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPrimaryAcctNum(String primaryAcctNum) {
		this.primaryAcctNum = primaryAcctNum;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public void setTag72(String tag72) {
		this.tag72 = tag72;
	}

	public void setTag91(String tag91) {
		this.tag91 = tag91;
	}

	public void setTrackNum(String trackNum) {
		this.trackNum = trackNum;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public void setTxnCount(String txnCount) {
		this.txnCount = txnCount;
	}

	@Override
	public String toString() {
		return "RechargeResponse [primaryAcctNum=" + primaryAcctNum + ", orderNo=" + orderNo + ", serialNum=" + serialNum + ", txnAmt=" + txnAmt + ", txnCount=" + txnCount + ", tag91=" + tag91 + ", tag72=" + tag72 + ", trackNum=" + trackNum + ", batchNum=" + batchNum + ", refundFlag=" + refundFlag + "]";
	}
	
	
}
