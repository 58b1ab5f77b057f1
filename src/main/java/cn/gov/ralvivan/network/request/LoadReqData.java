/*
 * Carries the fields of a cash load request as a mutable bean with a final back reference to the
 * CashLoadRequest that created it. It has a single constructor, so request is always the value
 * passed at creation. Every value is stored as passed, and the accessors read and write fields
 * with no checks.
 */
package cn.gov.ralvivan.network.request;

class LoadReqData {
    /**
     * Final and assigned only in the constructor; CashLoadRequest passes itself while its own
     * business field is still unset.
     */
    final CashLoadRequest request;
    
	private String orderNo;
	private String primaryAcctNum;
	private String serialNum;
	private int txnAmt;
	private String txnCurrency;
	private String cardType;
	private String cardSubType;
	/**
	 * The capitalised field name lets setAttach assign it without this, because its parameter
	 * attach differs in case.
	 */
	private String Attach;
	private String discountTerm;
	private String areaNo;
	private int remain;
	private String appKey;
	private String appData;
	private String cardData;
	private String txnCount;
	private String txnTime;
	private String txnType;
	private String appFeatures;
	
	    /**
	     * Argument order must match CashLoadRequest's call: after serialNum come txnAmt and
	     * txnCurrency, then the card, discount and area fields, then remain. The app and card data
	     * follow, with txnCount, txnTime, txnType and appFeatures last.
	     */
	    public LoadReqData(CashLoadRequest request, String orderNo,String primaryAcctNum,String serialNum,int txnAmt,String txnCurrency,
			   String cardType,String cardSubType,String Attach,String discountTerm,String areaNo,int remain,
			   String appKey,String appData,String cardData,String txnCount,String txnTime,String txnType,
			   String appFeatures) {
			super();
	        this.request = request;
			this.orderNo = orderNo;
			this.primaryAcctNum = primaryAcctNum;
			this.serialNum = serialNum;
			// txnAmt and remain are plain ints copied as given; no sign or range check is applied.
			this.txnAmt = txnAmt;
			this.txnCurrency = txnCurrency;
			this.cardType = cardType;
			this.cardSubType = cardSubType;
			this.Attach = Attach;
			this.discountTerm = discountTerm;
			this.areaNo = areaNo;
			this.remain = remain;
			this.appKey = appKey;
			this.appData = appData;
			this.cardData = cardData;
			this.txnCount = txnCount;
			this.txnTime = txnTime;
			this.txnType = txnType;
			this.appFeatures = appFeatures;
		}
	/**
	 * Getters and setters from here on carry no validation, so any of the String fields may be
	 * null.
	 */
	public String getAppData() {
		return appData;
	}
	public String getAppFeatures() {
		return appFeatures;
	}
	public String getAppKey() {
		return appKey;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public String getAttach() {
		return Attach;
	}
	public String getCardData() {
		return cardData;
	}
	public String getCardSubType() {
		return cardSubType;
	}
	public String getCardType() {
		return cardType;
	}
	public String getDiscountTerm() {
		return discountTerm;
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
	public int getTxnAmt() {
		return txnAmt;
	}
	public String getTxnCount() {
		return txnCount;
	}
	public String getTxnCurrency() {
		return txnCurrency;
	}
	public String getTxnTime() {
		return txnTime;
	}
	public String getTxnType() {
		return txnType;
	}
	public void setAppData(String appData) {
		this.appData = appData;
	}
	public void setAppFeatures(String appFeatures) {
		this.appFeatures = appFeatures;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public void setAttach(String attach) {
		Attach = attach;
	}
	public void setCardData(String cardData) {
		this.cardData = cardData;
	}
	public void setCardSubType(String cardSubType) {
		this.cardSubType = cardSubType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setDiscountTerm(String discountTerm) {
		this.discountTerm = discountTerm;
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
	public void setTxnAmt(int txnAmt) {
		this.txnAmt = txnAmt;
	}
	public void setTxnCount(String txnCount) {
		this.txnCount = txnCount;
	}
	public void setTxnCurrency(String txnCurrency) {
		this.txnCurrency = txnCurrency;
	}
	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}
	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	

}
