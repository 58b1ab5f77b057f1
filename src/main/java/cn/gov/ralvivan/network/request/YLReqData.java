package cn.gov.ralvivan.network.request;

/**
 * Plain holder for account number, transaction type, account type, amount, phone number, remaining
 * value and card type. Unlike the other request data classes here, it does not extend
 * ResponseBusiness, so it has no type code of its own and YlRequest wraps it.
 */
class YLReqData{

	/**
	 * Set in both constructors as the link back to the owning request.
	 */
	final YlRequest request;
	
	private String accNo;
	private String txnType;
	private int accType;
	/**
	 * The amount and remain are ints, so they hold whole numbers only, in whatever unit the caller
	 * passes.
	 */
	private int txnAmt;
	private String msisdn;
	private int remain;
	private String cardType;
	
	/**
	 * Every field except request keeps its Java default: null strings and zero ints.
	 */
	public YLReqData(YlRequest request){
		this.request = request;
	}
	
	public YLReqData(YlRequest request, String accNo, String txnType, int accType, int txnAmt, String msisdn, int remain, String cardType){
		this.request = request;
		this.accNo = accNo;
		this.txnType = txnType;
		this.accType = accType;
		this.txnAmt = txnAmt;
		this.msisdn = msisdn;
		this.remain = remain;
		this.cardType = cardType;
	}

	public String getAccNo() {
		return accNo;
	}

	public int getAccType() {
		return accType;
	}

	public String getCardType() {
		return cardType;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public int getRemain() {
		return remain;
	}

	public int getTxnAmt() {
		return txnAmt;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public void setAccType(int accType) {
		this.accType = accType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setTxnAmt(int txnAmt) {
		this.txnAmt = txnAmt;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	
}
