/*
 * Plain data holder for a recharge result: account number, order and serial numbers, amount, MAC2,
 * date, time, track and batch numbers, and a refund flag. Every value is a String, and none is
 * checked or converted here.
 */
package cn.gov.ralvivan.network.response;

public class CpuRechargeResponse {
	
	private String primaryAcctNum;
	private String orderNo;
	private String serialNum;
	/**
	 * Stored as a String, unlike the int amount in YLReqData, so callers must parse it before
	 * doing arithmetic.
	 */
	private String txnAmt;
	/**
	 * The field name is upper case, and the accessors keep that spelling as getMAC2 and setMAC2.
	 */
	private String MAC2;
	private String txnDate;
	private String txnTime;
	private String trackNum;
	private String batchNum;
	private String refundFlag;
	
	/**
	 * Leaves every field null for later setter calls.
	 */
	public CpuRechargeResponse(){
		
	}
	
	/**
	 * The ten parameters follow the field declaration order, and all are Strings, so swapped
	 * arguments still compile.
	 */
	public CpuRechargeResponse(String primaryAcctNum, String orderNo, String serialNum, String txnAmt, String MAC2, String txnDate, String txnTime, String trackNum, String batchNum, String refundFlag){
		this.primaryAcctNum = primaryAcctNum;
		this.orderNo = orderNo;
		this.serialNum = serialNum;
		this.txnAmt = txnAmt;
		this.MAC2 = MAC2;
		this.txnDate = txnDate;
		this.txnTime = txnTime;
		this.trackNum = trackNum;
		this.batchNum = batchNum;
		this.refundFlag = refundFlag;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public String getMAC2() {
		return MAC2;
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

	public String getTrackNum() {
		return trackNum;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public String getTxnDate() {
		return txnDate;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	/**
	 * The parameter mAC2 differs from the field MAC2 only in case, so the assignment needs no this
	 * prefix.
	 */
	public void setMAC2(String mAC2) {
		MAC2 = mAC2;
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

	public void setTrackNum(String trackNum) {
		this.trackNum = trackNum;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	@Override
	public String toString() {
		return "CpuRechargeResponse [primaryAcctNum=" + primaryAcctNum + ", orderNo=" + orderNo + ", serialNum=" + serialNum + ", txnAmt=" + txnAmt + ", MAC2=" + MAC2 + ", txnDate=" + txnDate + ", txnTime=" + txnTime + ", trackNum=" + trackNum + ", batchNum=" + batchNum + ", refundFlag=" + refundFlag + "]";
	}
	
	
	
}
