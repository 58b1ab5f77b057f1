/*
 * Carries the outcome of one recharge: a state code, an int card type, account and card name,
 * order number, transaction date and amount, card balance, error text and a refund type. Values
 * are plain fields with getters and setters and no checks. The amount and balance are Strings, so
 * callers format or parse them.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

/**
 * @ClassName: RechargeResultState
 * @Description: 充值结果状态实体类
 */
public class RechargeResultState implements Serializable {
	/**
	 * State and refund type are int codes whose meanings this class does not define. The
	 * no-argument constructor leaves both at 0.
	 */
	private int state;
	/**
	 * Card type is an int here, while CardInfo and CpuInit hold card types as Strings.
	 */
	private int cardType;
	private String account;
	private String cardName;
	private String orderNo;
	private String txnDate;
	private String txnAmount;
	private String cardBalance;
	private String errorDesp;
	private int refundType;

	public RechargeResultState() {

	}

	/**
	 * Arguments follow field declaration order. txnDate, txnAmount and cardBalance are adjacent
	 * Strings and easy to swap.
	 */
	public RechargeResultState(int state, int cardType, String account, String cardName,
	        String orderNo, String txnDate, String txnAmount, String cardBalance,
	        String errorDesp, int refundType) {
		this.state = state;
		this.cardType = cardType;
		this.account = account;
		this.cardName = cardName;
		this.orderNo = orderNo;
		this.txnDate = txnDate;
		this.txnAmount = txnAmount;
		this.cardBalance = cardBalance;
		this.errorDesp = errorDesp;
		this.refundType = refundType;
	}

	public String getAccount() {
		return account;
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public String getCardName() {
		return cardName;
	}

	public int getCardType() {
		return cardType;
	}

	public String getErrorDesp() {
		return errorDesp;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getRefundType() {
		return refundType;
	}

	public int getState() {
		return state;
	}

	public String getTxnAmount() {
		return txnAmount;
	}

	public String getTxnDate() {
		return txnDate;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setErrorDesp(String errorDesp) {
		this.errorDesp = errorDesp;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setRefundType(int refundType) {
		this.refundType = refundType;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTxnAmount(String txnAmount) {
		this.txnAmount = txnAmount;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}

	/**
	 * Prints all ten fields in declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RechargeResultState [state=").append(state).append(", cardType=")
				.append(cardType).append(", account=").append(account).append(", cardName=")
				.append(cardName).append(", orderNo=").append(orderNo).append(", txnDate=")
				.append(txnDate).append(", txnAmount=").append(txnAmount).append(", cardBalance=")
				.append(cardBalance).append(", errorDesp=").append(errorDesp)
				.append(", refundType=").append(refundType).append("]");
		return builder.toString();
	}

}
