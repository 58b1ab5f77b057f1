package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * INITIALIZING UPDATE命令的响应实体。
 * 
 * @see com.mellebex.gp.impl.GPOpenPlatForm#initializeUpdate(String, CallBack)
 * 
 */
public class InitializeUpdateResponse implements Serializable {
	/**
	 * Fixed serialization version; field changes need care with stored instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 密钥多元数据
	 */
	private String keyDiversificationData;
	/**
	 * 密钥信息数据
	 */
	private String keyInformation;
	/**
	 * 序列计数器
	 */
	private int sequenceCounter;
	/**
	 * 卡片挑战码
	 */
	private String cardChallenge;
	/**
	 * 卡片密码
	 */
	private String cardCryptogram;

	/**
	 * Only used when keyInformation is null; otherwise the getter derives the value from
	 * keyInformation and ignores this field.
	 */
	private byte keyVersionNum;

	/**
	 * Same fallback rule as keyVersionNum: used only while keyInformation is null.
	 */
	private byte secureChannelProtocolIdentifier;

	/**
	 * 获取卡片挑战码
	 * 
	 * @return 卡片挑战码
	 * @see #cardChallenge
	 */
	public String getCardChallenge() {
		return cardChallenge;
	}

	/**
	 * 获取卡片密码
	 * 
	 * @return 卡片密码
	 * @see #cardCryptogram
	 */
	public String getCardCryptogram() {
		return cardCryptogram;
	}

	/**
	 * 获取密钥多元数据
	 * 
	 * @return 密钥多元数据
	 * @see #keyDiversificationData
	 */
	public String getKeyDiversificationData() {
		return keyDiversificationData;
	}

	/**
	 * 获取密钥信息数据
	 * 
	 * @return 密钥信息数据
	 * @see #keyInformation
	 */
	public String getKeyInformation() {
		return keyInformation;
	}

	/**
	 * keyInformation wins over the stored field. Its first two hex characters are parsed, e.g.
	 * "3002..." gives 0x30. A string shorter than 2 characters or with non-hex digits throws.
	 */
	public byte getKeyVersionNum() {
		return keyInformation == null ? keyVersionNum
				: (byte) Short.parseShort(keyInformation.substring(0, 2), 16);
	}

	public byte getSecureChannelProtocolIdentifier() {
		// Takes hex characters 2..4 of keyInformation, e.g. "3002..." gives 0x02; needs at least 4
		// characters or substring throws.
		return keyInformation == null ? secureChannelProtocolIdentifier
				: (byte) Short.parseShort(keyInformation.substring(2, 4), 16);
	}

	/**
	 * 获取序列计数器
	 * 
	 * @return 序列计数器
	 * @see #sequenceCounter
	 */
	public int getSequenceCounter() {
		return sequenceCounter;
	}

	/**
	 * 设置卡片挑战码
	 * 
	 * @param cardChallenge
	 *            The cardChallenge to set.
	 * @see #cardChallenge
	 */
	public void setCardChallenge(String cardChallenge) {
		this.cardChallenge = cardChallenge;
	}

	/**
	 * 设置卡片密码
	 * 
	 * @param cardCryptogram
	 *            The cardCryptogram to set.
	 * @see #cardCryptogram
	 */
	public void setCardCryptogram(String cardCryptogram) {
		this.cardCryptogram = cardCryptogram;
	}

	/**
	 * 设置密钥多元数据
	 * 
	 * @param keyDiversificationData
	 *            The keyDiversificationData to set.
	 * @see #keyDiversificationData
	 */
	public void setKeyDiversificationData(String keyDiversificationData) {
		this.keyDiversificationData = keyDiversificationData;
	}

	/**
	 * 设置密钥信息数据
	 * 
	 * @param keyInformation
	 *            The keyInformation to set.
	 * @see #keyInformation
	 */
	public void setKeyInformation(String keyInformation) {
		// Setting a non-null value makes the key version and protocol getters derive from it and
		// ignore their own setters.
		this.keyInformation = keyInformation;
	}

	/**
	 * 设置密钥版本号
	 * 
	 * @param keyVersionNum
	 *            The keyVersionNum to set.
	 * @see #keyVersionNum
	 */
	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	/**
	 * 设置安全通道协议版本号
	 * 
	 * @param secureChannelProtocolIdentifier
	 *            The secureChannelProtocolIdentifier to set.
	 * @see #secureChannelProtocolIdentifier
	 */
	public void setSecureChannelProtocolIdentifier(byte secureChannelProtocolIdentifier) {
		this.secureChannelProtocolIdentifier = secureChannelProtocolIdentifier;
	}

	/**
	 * 设置序列计数器
	 * 
	 * @param sequenceCounter
	 *            The sequenceCounter to set.
	 * @see #sequenceCounter
	 */
	public void setSequenceCounter(int sequenceCounter) {
		this.sequenceCounter = sequenceCounter;
	}

	/**
	 * Prints the raw fields, so keyVersionNum and the protocol byte shown here can differ from
	 * what the getters return when keyInformation is set.
	 */
	@Override
	public String toString() {
		return "InitializeUpdateResponse [keyDiversificationData=" + keyDiversificationData +
			", keyInformation=" + keyInformation + ", sequenceCounter=" + sequenceCounter +
			", cardChallenge=" + cardChallenge + ", cardCryptogram=" + cardCryptogram + ", keyVersionNum=" + keyVersionNum +
			", secureChannelProtocolIdentifier=" + secureChannelProtocolIdentifier + "]";
	}
}
