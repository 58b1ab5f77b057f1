/*
 * Carries the fields of a cash-load confirmation as a mutable bean with a getter and setter per
 * field, plus a final back reference to the CashLoadConfirmRequest that built it.
 * CashLoadConfirmRequest uses the full constructor, passing itself while its own business field is
 * still unset. The one-argument constructor leaves every String null and both ints zero, so all
 * data must then come through the setters. The class is package-private, so only code in this
 * package can create it.
 */
package cn.gov.ralvivan.network.request;

class ConfirmReqData {
    /**
     * Set once by whichever constructor runs and never reassigned; it has package access and no
     * accessor.
     */
    final CashLoadConfirmRequest request;

	/**
	 * Leaves all data fields at their Java defaults: null for the Strings, zero for txnAmt and
	 * remain.
	 */
	public ConfirmReqData(CashLoadConfirmRequest request) {
        super();
        this.request = request;
    }
	private String orderNo;
	private String primaryAcctNum;
	private String serialNum;
	private String trackNum;
	private String batchNum;
	private int txnAmt;
	private String confirmType;
	private int remain;
	private String appKey;
	private String cardData;
	private String txnCount;
	private String txnTime;
	private String txnType;
	private String appFeatures;
	private String scriptResult;
	private String refundFlag;
	
	    /**
	     * Copies each argument into the field at the same position; txnCount, txnTime and txnType
	     * receive the caller's pyCount, pyDate and pyType.
	     */
	    public ConfirmReqData(CashLoadConfirmRequest request, String orderNo,String primaryAcctNum,String serialNum,String trackNum,String batchNum,
				  int txnAmt,String confirmType,int remain,String appKey,String cardData,String txnCount,
				  String txnTime,String txnType,String appFeatures,String scriptResult,String refundFlag) {
			super();
	        this.request = request;
			this.orderNo = orderNo;
			this.primaryAcctNum = primaryAcctNum;
			this.serialNum = serialNum;
			this.trackNum = trackNum;
			this.batchNum = batchNum;
			// txnAmt and remain are plain ints stored as given, with no sign or range check.
			this.txnAmt = txnAmt;
			this.confirmType = confirmType;
			this.remain = remain;
			this.appKey = appKey;
			this.cardData = cardData;
			this.txnCount = txnCount;
			this.txnTime = txnTime;
			this.txnType = txnType;
			this.appFeatures = appFeatures;
			this.scriptResult = scriptResult;
			this.refundFlag = refundFlag;
		}
		

		/**
		 * Accessors from here on read and write fields directly with no validation, so any String
		 * field may hold null.
		 */
		public String getAppFeatures() {
			return appFeatures;
		}

		public String getAppKey() {
			return appKey;
		}

		public String getBatchNum() {
			return batchNum;
		}

		public String getCardData() {
			return cardData;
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

		public String getScriptResult() {
			return scriptResult;
		}

		public String getSerialNum() {
			return serialNum;
		}

		public String getTrackNum() {
			return trackNum;
		}

		public int getTxnAmt() {
			return txnAmt;
		}

		public String getTxnCount() {
			return txnCount;
		}

		public String getTxnTime() {
			return txnTime;
		}

		public String getTxnType() {
			return txnType;
		}

		public void setAppFeatures(String appFeatures) {
			this.appFeatures = appFeatures;
		}

		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}

		public void setBatchNum(String batchNum) {
			this.batchNum = batchNum;
		}

		public void setCardData(String cardData) {
			this.cardData = cardData;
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

		public void setScriptResult(String scriptResult) {
			this.scriptResult = scriptResult;
		}

		public void setSerialNum(String serialNum) {
			this.serialNum = serialNum;
		}

		public void setTrackNum(String trackNum) {
			this.trackNum = trackNum;
		}

		public void setTxnAmt(int txnAmt) {
			this.txnAmt = txnAmt;
		}

		public void setTxnCount(String txnCount) {
			this.txnCount = txnCount;
		}

		public void setTxnTime(String txnTime) {
			this.txnTime = txnTime;
		}

		public void setTxnType(String txnType) {
			this.txnType = txnType;
		}
	}
