/*
 * Describes one card kind: codes, display names, agency, type breakdown, area and division type.
 * It also holds three boolean switches (query, recharge, enabled) and an integer recharge limit.
 * It is a plain holder with no logic beyond accessors and toString.
 */
package cn.gov.ralvivan.network.response;

public class InformationData {

	private String cardType;
	private String cardCode;
	private String cardName;
	private String cardNameShow;
	private String agencyNum;
	private String cardPrimaryType;
	private String cardSubTyp;
	private String areaNo;
	private String cardDivType;
	/**
	 * Each boolean defaults to false and the limit to 0, so an unset entry reads as disabled with
	 * a zero limit.
	 */
	private boolean queryFlag;
	private boolean rechargeFlag;
	/**
	 * An int, so it can never be null; a missing value is indistinguishable from a real limit of
	 * 0.
	 */
	private int rechargeLimit;
	private boolean enableFlag;
	/**
	 * Strings stay null, flags false and the limit 0 until the setters run.
	 */
	public InformationData(){
		
	}
	/**
	 * The thirteen arguments follow field order. The boolean and int arguments sit side by side,
	 * so swapping them compiles but stores the wrong values.
	 */
	public InformationData(String cardType, String cardCode, String cardName, String cardNameShow, String agencyNum, String cardPrimaryType,
			String cardSubTyp, String areaNo, String cardDivType, boolean queryFlag, boolean rechargeFlag, int rechargeLimit, boolean enableFlag){
		this.cardType = cardType;
		this.cardCode = cardCode;
		this.cardName = cardName;
		this.cardNameShow = cardNameShow;
		this.agencyNum = agencyNum;
		this.cardPrimaryType = cardPrimaryType;
		this.cardSubTyp = cardSubTyp;
		this.areaNo = areaNo;
		this.cardDivType = cardDivType;
		this.queryFlag = queryFlag;
		this.rechargeFlag = rechargeFlag;
		this.rechargeLimit = rechargeLimit;
		this.enableFlag = enableFlag;
	}
	public String getAgencyNum() {
		return agencyNum;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public String getCardCode() {
		return cardCode;
	}
	public String getCardDivType() {
		return cardDivType;
	}
	public String getCardName() {
		return cardName;
	}
	public String getCardNameShow() {
		return cardNameShow;
	}
	public String getCardPrimaryType() {
		return cardPrimaryType;
	}
	/**
	 * The getter keeps the truncated field name cardSubTyp, so any name-based mapping must match
	 * that exact spelling.
	 */
	public String getCardSubTyp() {
		return cardSubTyp;
	}
	public String getCardType() {
		return cardType;
	}
	public int getRechargeLimit() {
		return rechargeLimit;
	}
	/**
	 * The boolean accessors use the is prefix rather than get.
	 */
	public boolean isEnableFlag() {
		return enableFlag;
	}
	public boolean isQueryFlag() {
		return queryFlag;
	}
	public boolean isRechargeFlag() {
		return rechargeFlag;
	}
	public void setAgencyNum(String agencyNum) {
		this.agencyNum = agencyNum;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public void setCardDivType(String cardDivType) {
		this.cardDivType = cardDivType;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public void setCardNameShow(String cardNameShow) {
		this.cardNameShow = cardNameShow;
	}
	public void setCardPrimaryType(String cardPrimaryType) {
		this.cardPrimaryType = cardPrimaryType;
	}
	public void setCardSubTyp(String cardSubTyp) {
		this.cardSubTyp = cardSubTyp;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setEnableFlag(boolean enableFlag) {
		this.enableFlag = enableFlag;
	}
	public void setQueryFlag(boolean queryFlag) {
		this.queryFlag = queryFlag;
	}
	public void setRechargeFlag(boolean rechargeFlag) {
		this.rechargeFlag = rechargeFlag;
	}
	public void setRechargeLimit(int rechargeLimit) {
		this.rechargeLimit = rechargeLimit;
	}
	@Override
	public String toString() {
		return "InformationData [cardType=" + cardType + ", cardCode=" + cardCode + ", cardName=" + cardName + ", cardNameShow=" + cardNameShow + ", agencyNum=" + agencyNum + ", cardPrimaryType=" + cardPrimaryType + ", cardSubTyp=" + cardSubTyp + ", areaNo=" + areaNo + ", cardDivType=" + cardDivType
				+ ", queryFlag=" + queryFlag + ", rechargeFlag=" + rechargeFlag + ", rechargeLimit=" + rechargeLimit + ", enableFlag=" + enableFlag + "]";
	}
	
	
	
}
