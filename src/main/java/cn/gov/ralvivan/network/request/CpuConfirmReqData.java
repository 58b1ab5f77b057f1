/*
 * Holds the fields of a CPU load confirmation, including the TAC, as a mutable bean with a final
 * back reference to the CpuLoadConfirmRequest that created it. The full constructor stores each
 * argument unchanged. The one-argument constructor leaves the Strings null and txnAmt and remain
 * zero.
 */
package cn.gov.ralvivan.network.request;

class CpuConfirmReqData{
    final CpuLoadConfirmRequest request;

	/**
	 * Only sets request; all other fields keep their defaults until the setters are called.
	 */
	public CpuConfirmReqData(CpuLoadConfirmRequest request) {
        super();
        this.request = request;
    }
	private String orderNo;
	private String primaryAcctNum;
	private String serialNum;
	private int txnAmt;
	private String confirmType;
	/**
	 * The all-capitals field name gives accessors named getTAC and setTAC.
	 */
	private String TAC;
	private String trackNum;
	private String batchNum;
	private String refundFlag;
	private int remain;
	
	    /**
	     * Parameter order differs from ConfirmReqData, with TAC before trackNum and batchNum and
	     * remain last; CpuLoadConfirmRequest passes its accNum and seNum as primaryAcctNum and
	     * serialNum.
	     */
	    public CpuConfirmReqData(CpuLoadConfirmRequest request, String orderNo,String primaryAcctNum,String serialNum,int txnAmt,String confirmType,
			 String TAC,String trackNum,String batchNum,String refundFlag,int remain) {
			super();
	        this.request = request;
			this.orderNo = orderNo;
			this.primaryAcctNum = primaryAcctNum;
			this.serialNum = serialNum;
			this.txnAmt = txnAmt;
			this.confirmType = confirmType;
			this.TAC = TAC;
			this.trackNum = trackNum;
			this.batchNum = batchNum;
			this.refundFlag = refundFlag;
			this.remain = remain;
		}

		/**
		 * Accessors perform no checks, and setters overwrite in place, so the fields can change
		 * after construction.
		 */
		public String getBatchNum() {
			return batchNum;
		}

		public String getConfirmType() {
			return confirmType;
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

		public int getRemain() {
			return remain;
		}

		public String getSerialNum() {
			return serialNum;
		}

		public String getTAC() {
			return TAC;
		}

		public String getTrackNum() {
			return trackNum;
		}

		public int getTxnAmt() {
			return txnAmt;
		}

		public void setBatchNum(String batchNum) {
			this.batchNum = batchNum;
		}

		public void setConfirmType(String confirmType) {
			this.confirmType = confirmType;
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

		public void setRemain(int remain) {
			this.remain = remain;
		}

		public void setSerialNum(String serialNum) {
			this.serialNum = serialNum;
		}

		public void setTAC(String tAC) {
			this.TAC = tAC;
		}

		public void setTrackNum(String trackNum) {
			this.trackNum = trackNum;
		}

		public void setTxnAmt(int txnAmt) {
			this.txnAmt = txnAmt;
		}
	}
