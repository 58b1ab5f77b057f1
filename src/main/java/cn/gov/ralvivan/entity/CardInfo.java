/*
 * Carries the result of reading one card: account, balance, agency, main and child type and name,
 * seven service-open flags, and the interface result code with its error text. The balance is a
 * String, not a number, so callers must parse it before doing arithmetic. RalviVanInfo extends it
 * without adding members, so these fields and the fixed serialVersionUID cover both types.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

public class CardInfo implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay readable after compatible edits. Changing it
	 * makes Java reject data written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String cardAccount;//账号
	private String cardBalance;//余额
	private String agency;//机构
	private String mainType;//主卡类型
	private String childType;//子卡类型
	private int type; //接口返回类型
	private String errorDesp; //接口返回错误描述
	private int tradeLimit;//交易次数
	private boolean lockFlag;//是否锁卡
	private String cardName;//卡名称

	/**
	 * Recharge support is an int, not a boolean. It has two getters (getIsSupportRecharge,
	 * isSupportRecharge) and two setters (setIsSupportRecharge, setSupportRecharge), all reading
	 * or writing this one field.
	 */
	private int isSupportRecharge;//是否支持充值
	private String cardTerm;
	/**
	 * The seven service flags start false, so a CardInfo built with the no-argument constructor
	 * reports every service closed until set.
	 */
	private boolean isTaxiOpen = false;
	private boolean isBusOpen = false;
	private boolean isSubwayOpen = false;
	private boolean isShoppingOpen = false;
	private boolean isWatchOpen = false;
	private boolean isPublicBicyle = false;
	private boolean isParkOpen = false;

	public CardInfo() {

	}

	/**
	 * Argument order differs from field order: the seven flags follow childType, then come type,
	 * errorDesp, tradeLimit, lockFlag, isSupportRecharge, cardName and cardTerm. Mixing up
	 * same-typed booleans or Strings compiles without error.
	 */
	public CardInfo(String cardAccount, String cardBalance, String agency,
	        String mainType, String childType, boolean isTaxiOpen,
	        boolean isBusOpen, boolean isSubwayOpen, boolean isShoppingOpen,
	        boolean isWatchOpen, boolean isPublicBicyle, boolean isParkOpen,
	        int type, String errorDesp, int tradeLimit, boolean lockFlag,
	        int isSupportRecharge, String cardName, String cardTerm) {
		this.cardAccount = cardAccount;
		this.cardBalance = cardBalance;
		this.agency = agency;
		this.mainType = mainType;
		this.childType = childType;
		this.isTaxiOpen = isTaxiOpen;
		this.isBusOpen = isBusOpen;
		this.isSubwayOpen = isSubwayOpen;
		this.isShoppingOpen = isShoppingOpen;
		this.isWatchOpen = isWatchOpen;
		this.isPublicBicyle = isPublicBicyle;
		this.isParkOpen = isParkOpen;
        this.type = type;
        this.errorDesp = errorDesp;
        this.tradeLimit = tradeLimit;
        this.lockFlag = lockFlag;
        this.isSupportRecharge = isSupportRecharge;
        this.cardName = cardName;
        this.cardTerm = cardTerm;
	}

	/**
	 * Static accessor for the serialization constant. It returns 1, and the same value when called
	 * through RalviVanInfo.
	 */
	public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAgency() {
		return agency;
	}

	public String getCardAccount() {
		return cardAccount;
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardTerm() {
		return cardTerm;
	}

	public String getChildType() {
		return childType;
	}

	public String getErrorDesp() {
		return errorDesp;
	}

	public int getIsSupportRecharge() {
		return isSupportRecharge;
	}

	public String getMainType() {
		return mainType;
	}

	public int getTradeLimit() {
		return tradeLimit;
	}

	public int getType() {
		return type;
	}

	public boolean isBusOpen() {
		return isBusOpen;
	}

	public boolean isLockFlag() {
		return lockFlag;
	}

	public boolean isParkOpen() {
		return isParkOpen;
	}

	public boolean isPublicBicyle() {
		return isPublicBicyle;
	}

	public boolean isShoppingOpen() {
		return isShoppingOpen;
	}

	public boolean isSubwayOpen() {
		return isSubwayOpen;
	}

	public int isSupportRecharge() {
		return isSupportRecharge;
	}

	public boolean isTaxiOpen() {
		return isTaxiOpen;
	}

	public boolean isWatchOpen() {
		return isWatchOpen;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public void setBusOpen(boolean isBusOpen) {
		this.isBusOpen = isBusOpen;
	}

	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardTerm(String cardTerm) {
		this.cardTerm = cardTerm;
	}

	public void setChildType(String childType) {
		this.childType = childType;
	}

	public void setErrorDesp(String errorDesp) {
		this.errorDesp = errorDesp;
	}

	public void setIsSupportRecharge(int isSupportRecharge) {
		this.isSupportRecharge = isSupportRecharge;
	}

	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}

	public void setMainType(String mainType) {
		this.mainType = mainType;
	}

	public void setParkOpen(boolean isParkOpen) {
		this.isParkOpen = isParkOpen;
	}

	public void setPublicBicyle(boolean isPublicBicyle) {
		this.isPublicBicyle = isPublicBicyle;
	}

	public void setShoppingOpen(boolean isShoppingOpen) {
		this.isShoppingOpen = isShoppingOpen;
	}

	public void setSubwayOpen(boolean isSubwayOpen) {
		this.isSubwayOpen = isSubwayOpen;
	}

	public void setSupportRecharge(int isSupportRecharge) {
		this.isSupportRecharge = isSupportRecharge;
	}

	public void setTaxiOpen(boolean isTaxiOpen) {
		this.isTaxiOpen = isTaxiOpen;
	}

	public void setTradeLimit(int tradeLimit) {
		this.tradeLimit = tradeLimit;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWatchOpen(boolean isWatchOpen) {
		this.isWatchOpen = isWatchOpen;
	}

}
