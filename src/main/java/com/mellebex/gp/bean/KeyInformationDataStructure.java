package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * 卡上密钥信息实体
 * 
 * @see com.mellebex.gp.impl.GPOpenPlatForm#getKeyInformation(CallBack)
 * 
 */
public class KeyInformationDataStructure implements Serializable {
	/**
	 * Fixed serialization version.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 密钥ID
	 */
	private int keyIdentifier;
	/**
	 * 密钥版本号
	 */
	private int keyVersionNumber;
	/**
	 * 密钥类型
	 */
	private int keyType;
	/**
	 * 密钥长度或长密钥域1的长度
	 */
	private int keyLength;

	/**
	 * 获取密钥ID
	 * 
	 * @return 密钥ID
	 * @see #keyIdentifier
	 */
	public int getKeyIdentifier() {
		return keyIdentifier;
	}

	/**
	 * 密钥密钥长度或长密钥域1的长度
	 * 
	 * @return 密钥长度或长密钥域1的长度
	 * @see #keyLength
	 */
	public int getKeyLength() {
		// Holds either the key length or the length of the first field of a long key; callers must
		// know which case applies.
		return keyLength;
	}

	/**
	 * 获取密钥类型
	 * 
	 * @return 密钥类型
	 * @see #keyType
	 */
	public int getKeyType() {
		return keyType;
	}

	/**
	 * 获取密钥版本号
	 * 
	 * @return 密钥版本号
	 * @see #keyVersionNumber
	 */
	public int getKeyVersionNumber() {
		return keyVersionNumber;
	}

	/**
	 * 设置密钥ID
	 * 
	 * @param keyIdentifier
	 *            The keyIdentifier to set.
	 * @see #keyIdentifier
	 */
	public void setKeyIdentifier(int keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}

	/**
	 * 设置密钥密钥长度或长密钥域1的长度
	 * 
	 * @param keyLength
	 *            The keyLength to set.
	 * @see #keyLength
	 */
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	/**
	 * 设置密钥类型
	 * 
	 * @param keyType
	 *            The keyType to set.
	 * @see #keyType
	 */
	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	/**
	 * 设置密钥版本号
	 * 
	 * @param keyVersionNumber
	 *            The keyVersionNumber to set.
	 * @see #keyVersionNumber
	 */
	public void setKeyVersionNumber(int keyVersionNumber) {
		this.keyVersionNumber = keyVersionNumber;
	}

	/**
	 * Decimal output with no class-name header, unlike the sibling beans.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("keyIdentifier: " + this.keyIdentifier + "\n");
		sb.append("keyVersionNumber: " + this.keyVersionNumber + "\n");
		sb.append("keyType: " + this.keyType + "\n");
		sb.append("keyLength: " + this.keyLength);
		return sb.toString();
	}
}
