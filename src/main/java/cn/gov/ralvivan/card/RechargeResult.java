/*
 * Serializable holder for the values returned by a top-up, stored in a RechargeState through
 * setResult. Each of the seven fields is a plain string with a matching getter and setter, with no
 * checks or conversion. Any field added must stay serializable for RechargeState to serialize.
 */
package cn.gov.ralvivan.card;

import java.io.Serializable;

/**
 * 充值：执行充值返回结果
 */
public class RechargeResult implements Serializable {

	private String remain;

	private String appKey;

	private String cardData;

	private String txnTime;

	private String txnType;

	private String appFeatures;

	private String scriptResult;

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getCardData() {
		return cardData;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getAppFeatures() {
		return appFeatures;
	}

	public void setAppFeatures(String appFeatures) {
		this.appFeatures = appFeatures;
	}

	public String getScriptResult() {
		return scriptResult;
	}

	public void setScriptResult(String scriptResult) {
		this.scriptResult = scriptResult;
	}

	/**
	 * RechargeState.toString embeds this text inside its own output.
	 */
	@Override
	public String toString() {
		return "RechargeResult [remain=" + remain + ", appKey=" + appKey + ", cardData=" + cardData + ", txnTime="
				+ txnTime + ", txnType=" + txnType + ", appFeatures=" + appFeatures + ", scriptResult=" + scriptResult
				+ "]";
	}

}
