/*
 * Card details that add two flags, a usage flag and an out-of-date flag, to the fields inherited
 * from CardInfo; the second constructor stores the card number through the inherited card account
 * setter.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

/**
 * 甬城通卡信息
 *
 */
public class YcCardInfo extends CardInfo implements Serializable {
	/** 注册/挂失标志 */
	private boolean isUsing;
	/** 有效期  */
	private boolean isOutDate;
	public YcCardInfo() {
		super();
	}
	
	
	
	/**
	 * cardNo is kept as the card account.
	 */
	public YcCardInfo(String cardNo, boolean isUsing,
			boolean isOutDate) {
		setCardAccount(cardNo);
		this.isUsing = isUsing;
		this.isOutDate = isOutDate;
	}
	
	public boolean isOutDate() {
		return isOutDate;
	}
	public boolean isUsing() {
		return isUsing;
	}
	public void setOutDate(boolean isOutDate) {
		this.isOutDate = isOutDate;
	}
	public void setUsing(boolean isUsing) {
		this.isUsing = isUsing;
	}
	
	
	
	@Override
	public String toString() {
		// Prints only the two flags, so the inherited card account does not appear in the output.
		return "YcCardInfo ["
				+ "isUsing=" + isUsing + ", isOutDate=" + isOutDate + "]";
	}



	
	
	
}
