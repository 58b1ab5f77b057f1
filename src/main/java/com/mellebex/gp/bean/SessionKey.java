/*
 * Holds the state of one secure-channel session: the derived session keys, the challenges and
 * cryptogram exchanged with the card, and the protocol settings in force. Every field starts as
 * null or zero and is filled one at a time through its setter, with no check on length, value or
 * order, so code reading it must not assume a field has been set. The byte-array fields are shared
 * with callers rather than copied, both on the way in and on the way out. toString turns the whole
 * state into text for logging.
 */
package com.mellebex.gp.bean;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

/**
 * 会话密钥
 */
public class SessionKey implements Serializable {
	/**
	 * Kept at 1 so serialized instances still match this class while its fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 计数器
	 */
	private int counter;
	/**
	 * 加密密钥
	 */
	private byte[] sencSessionKey;
	/**
	 * MAC密钥
	 */
	private byte[] smacSessionKey;
	/**
	 * RMAC密钥
	 */
	private byte[] rmacSessionKey;
	/**
	 * 数据加密密钥
	 */
	private byte[] sdekSessionKey;
	/**
	 * 主机挑战码
	 */
	private byte[] hostChallenge;
	/**
	 * 卡挑战码
	 */
	private byte[] cardChallenge;
	/**
	 * 卡密码
	 */
	private byte[] cardCryptogram;
	/**
	 * SCP选项
	 */
	private byte implementationOption;
	/**
	 * 密钥版本号
	 */
	private byte keyVersionNum;
	/**
	 * SCP类型
	 */
	private byte scpIdentifier;
	/**
	 * 安全级别
	 */
	private byte securityLevel;
	/**
	 * 密钥分散数据
	 */
	private byte[] keyDiversificationData;

	/**
	 * Returns the stored array itself, not a copy, so a change the caller makes shows up here;
	 * every byte-array getter below works the same way.
	 */
	public byte[] getCardChallenge() {
		return cardChallenge;
	}

	public byte[] getCardCryptogram() {
		return cardCryptogram;
	}

	public int getCounter() {
		return counter;
	}

	public byte[] getHostChallenge() {
		return hostChallenge;
	}

	public byte getImplementationOption() {
		return implementationOption;
	}

	public byte[] getKeyDiversificationData() {
		return keyDiversificationData;
	}

	public byte getKeyVersionNum() {
		return keyVersionNum;
	}

	public byte[] getRmacSessionKey() {
		return rmacSessionKey;
	}

	public byte getScpIdentifier() {
		return scpIdentifier;
	}

	public byte[] getSdekSessionKey() {
		return sdekSessionKey;
	}

	public byte getSecurityLevel() {
		return securityLevel;
	}

	public byte[] getSencSessionKey() {
		return sencSessionKey;
	}

	public byte[] getSmacSessionKey() {
		return smacSessionKey;
	}

	/**
	 * Keeps the caller's array without copying it, so later writes to that array change this
	 * session too; every byte-array setter below works the same way.
	 */
	public void setCardChallenge(byte[] cardChallenge) {
		this.cardChallenge = cardChallenge;
	}

	public void setCardCryptogram(byte[] cardCryptogram) {
		this.cardCryptogram = cardCryptogram;
	}

	/**
	 * Takes any int as given, including negative values, with no range check.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setHostChallenge(byte[] hostChallenge) {
		this.hostChallenge = hostChallenge;
	}

	public void setImplementationOption(byte implementationOption) {
		this.implementationOption = implementationOption;
	}

	public void setKeyDiversificationData(byte[] keyDiversificationData) {
		this.keyDiversificationData = keyDiversificationData;
	}

	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	public void setRmacSessionKey(byte[] rmacSessionKey) {
		this.rmacSessionKey = rmacSessionKey;
	}

	public void setScpIdentifier(byte scpIdentifier) {
		this.scpIdentifier = scpIdentifier;
	}

	public void setSdekSessionKey(byte[] sdekSessionKey) {
		this.sdekSessionKey = sdekSessionKey;
	}

	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setSencSessionKey(byte[] sencSessionKey) {
		this.sencSessionKey = sencSessionKey;
	}

	public void setSmacSessionKey(byte[] smacSessionKey) {
		this.smacSessionKey = smacSessionKey;
	}

	/**
	 * Puts every field on its own line, including all four session keys written in hex. A null
	 * array prints as empty text rather than "null". Byte fields go through
	 * StringBuilder.append(int) and print as signed decimals, so a byte 0x80 shows as -128.
	 */
	public String toString() {
		return new StringBuilder()
			.append("SessionKey:")
			.append("\n")
			.append("sencSessionKey: ")
			.append(sencSessionKey == null ? "" : CrbUtil
				.ba2HexString(sencSessionKey)).append("\n")
			.append("smacSessionKey: ")
			.append(smacSessionKey == null ? "" : CrbUtil
				.ba2HexString(smacSessionKey)).append("\n")
			.append("sdekSessionKey: ")
			.append(sdekSessionKey == null ? "" : CrbUtil
				.ba2HexString(sdekSessionKey)).append("\n")
			.append("rmacSessionKey: ")
			.append(rmacSessionKey == null ? "" : CrbUtil
				.ba2HexString(rmacSessionKey)).append("\n")
			.append("cardChallenge: ")
			.append(cardChallenge == null ? "" : CrbUtil
				.ba2HexString(cardChallenge)).append("\n")
			.append("hostChallenge: ")
			.append(hostChallenge == null ? "" : CrbUtil
				.ba2HexString(hostChallenge)).append("\n")
			.append("cardCryptogram: ")
			.append(cardCryptogram == null ? "" : CrbUtil
				.ba2HexString(cardCryptogram)).append("\n")
			.append("implementationOption: ").append(implementationOption)
			.append("\n").append("scpIdentifier: ").append(scpIdentifier)
			.append("\n").append("keyVersionNum: ").append(keyVersionNum)
			.append("\n").append("securityLevel: ").append(securityLevel)
			.append("\n").append("counter: ").append(counter).append("\n")
			.append("keyDiversificationData: ")
			.append(keyDiversificationData == null ? "" : CrbUtil
				.ba2HexString(keyDiversificationData)).append("\n").toString();
	}
}
