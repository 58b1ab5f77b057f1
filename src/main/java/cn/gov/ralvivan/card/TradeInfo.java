/*
 * Serializable holder for one card trade record, every field raw card text except cardType.
 * TradeRecordAdapter reads all five fields and uses cardType to pick how the date, sign and label
 * are shown.
 */
package cn.gov.ralvivan.card;

import java.io.Serializable;

public class TradeInfo implements Serializable{
	private String tradeDate;//交易日期
	private String tradeTime;//交易时间
	private String tradeBalance;//交易金额
	private String tradeType;//交易类型
	/**
	 * Only 1 and 2 change TradeRecordAdapter's formatting; other values show the raw date with no
	 * sign or type label.
	 */
	private int cardType;//卡片类型
	
	public String getTradeDate() {
		return tradeDate;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	public String getTradeBalance() {
		return tradeBalance;
	}
	public void setTradeBalance(String tradeBalance) {
		this.tradeBalance = tradeBalance;
	}
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public int getCardType() {
		return cardType;
	}
	@Override
	public String toString() {
		return "TradeInfo [tradeDate=" + tradeDate + ", tradeTime=" + tradeTime
				+ ", tradeBalance=" + tradeBalance + ", tradeType=" + tradeType
				+ ", cardType=" + cardType + "]";
	}
	
}
