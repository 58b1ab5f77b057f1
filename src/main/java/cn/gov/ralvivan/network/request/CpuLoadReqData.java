/*
 * Carries the fields for a CPU wallet load request, including fakeRandom, walletTxnNo and MAC1, as
 * a mutable bean with a final back reference to the CpuLoadRequest that built it. The
 * seventeen-argument constructor copies each value unchanged. The one-argument constructor leaves
 * every String null and both ints zero. The accessors do no validation, so the object holds
 * whatever the caller supplied.
 */
package cn.gov.ralvivan.network.request;

class CpuLoadReqData{
    /**
     * Assigned exactly once by whichever constructor runs; the field has package access and no
     * accessor.
     */
    final CpuLoadRequest request;

	/**
	 * Sets only request, so the sixteen data fields stay at their defaults until the setters fill
	 * them.
	 */
	public CpuLoadReqData(CpuLoadRequest request) {
        super();
        this.request = request;
    }
	private String orderNo;
	private String primaryAcctNum;
	private String serialNum;
	private int txnAmt;
	private String txnCurrency;
	private String fakeRandom;
	private String walletTxnNo;
	private int remain;
	private String txnType;
	private String terminalNo;
	private String MAC1;
	/**
	 * Dates, times and identifiers other than txnAmt and remain are held as Strings, stored
	 * exactly as passed with no parsing or format check.
	 */
	private String txnDate;
	private String txnTime;
	private String cardType;
	private String txnCardDivtType;
	private String txnAreaNo;
	
	 /**
	  * CpuLoadRequest maps its tNum, cardSubType and areaNo onto terminalNo, txnCardDivtType and
	  * txnAreaNo. The many adjacent String parameters mean a reordering compiles silently, so keep
	  * both signatures in step.
	  */
	 public CpuLoadReqData(CpuLoadRequest request, String orderNo,String primaryAcctNum,String serialNum,int txnAmt ,String txnCurrency,
	 		   String fakeRandom,String walletTxnNo,int remain,String txnType,String terminalNo,
	 		   String MAC1,String txnDate,String txnTime,
	 		   String cardType,String txnCardDivtType,String txnAreaNo){
		   super();
	       this.request = request;
			this.orderNo = orderNo;
			this.primaryAcctNum = primaryAcctNum;
			this.serialNum = serialNum;
			this.txnAmt = txnAmt;
			this.txnCurrency = txnCurrency;
			this.fakeRandom = fakeRandom;
			this.walletTxnNo = walletTxnNo;
			this.remain = remain;
			this.txnType = txnType;
			this.terminalNo = terminalNo;
			this.MAC1 = MAC1;
			this.txnDate = txnDate;
			this.txnTime = txnTime;
			this.cardType = cardType;
			this.txnCardDivtType = txnCardDivtType;
			this.txnAreaNo = txnAreaNo;
	        }

		public String getCardType() {
			return cardType;
		}

		public String getFakeRandom() {
			return fakeRandom;
		}

		public String getMAC1() {
			return MAC1;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getPrimaryAcctNum() {
			return primaryAcctNum;
		}

		public int getRemain() {
			return remain;
		}

		public String getSerialNum() {
			return serialNum;
		}

		public String getTerminalNo() {
			return terminalNo;
		}

		public int getTxnAmt() {
			return txnAmt;
		}

		public String getTxnAreaNo() {
			return txnAreaNo;
		}

		public String getTxnCardDivtType() {
			return txnCardDivtType;
		}

		public String getTxnCurrency() {
			return txnCurrency;
		}

		public String getTxnDate() {
			return txnDate;
		}

		public String getTxnTime() {
			return txnTime;
		}

		public String getTxnType() {
			return txnType;
		}

		public String getWalletTxnNo() {
			return walletTxnNo;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public void setFakeRandom(String fakeRandom) {
			this.fakeRandom = fakeRandom;
		}

		/**
		 * The parameter is spelled mAC1, so the bare name MAC1 refers to the field and no this is
		 * needed.
		 */
		public void setMAC1(String mAC1) {
			MAC1 = mAC1;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public void setPrimaryAcctNum(String primaryAcctNum) {
			this.primaryAcctNum = primaryAcctNum;
		}

		public void setRemain(int remain) {
			this.remain = remain;
		}

		public void setSerialNum(String serialNum) {
			this.serialNum = serialNum;
		}

		public void setTerminalNo(String terminalNo) {
			this.terminalNo = terminalNo;
		}

		public void setTxnAmt(int txnAmt) {
			this.txnAmt = txnAmt;
		}

		public void setTxnAreaNo(String txnAreaNo) {
			this.txnAreaNo = txnAreaNo;
		}

		public void setTxnCardDivtType(String txnCardDivtType) {
			this.txnCardDivtType = txnCardDivtType;
		}

		public void setTxnCurrency(String txnCurrency) {
			this.txnCurrency = txnCurrency;
		}

		public void setTxnDate(String txnDate) {
			this.txnDate = txnDate;
		}

		public void setTxnTime(String txnTime) {
			this.txnTime = txnTime;
		}

		public void setTxnType(String txnType) {
			this.txnType = txnType;
		}

		public void setWalletTxnNo(String walletTxnNo) {
			this.walletTxnNo = walletTxnNo;
		}
		
}
