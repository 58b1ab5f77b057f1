package com.mellebex.gp.bean;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

/**
 * 初始化密钥PutKey命令中Key data field 域的实体类。其结构如：
 * e1 Key Type 密钥类型<br>
 * e2 Key length 密钥长度<br>
 * Key data 密钥<br>
 * e2 Key Check Value length 校验值长度<br>
 * Key Check Value 校验值<br>
 * <br>
 * 
 * @see com.mellebex.gp.bean.PutKeyResponse
 * 
 */
public class KeyDataField implements Serializable {
	/**
	 * Fixed serialization version for this key container.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 密钥类型<br>
	 * 
	 * @see com.mellebex.gp.constant.GpConstant#DES
	 * @see com.mellebex.gp.constant.GpConstant#SM4
	 * @see com.mellebex.gp.constant.GpConstant#RSA_PUBLIC
	 * @see com.mellebex.gp.constant.GpConstant#RSA_MAC
	 */
	private int keyType;
	/**
	 * 密钥
	 */
	private byte[] keyValue;
	/**
	 * 是否需要校验值。True 需要， False 不需要。
	 */
	private boolean needKCV;
	/**
	 * 校验值
	 */
	private byte[] keyCheckValue;

	/**
	 * 封装密钥成标准格式
	 * 
	 * @return 封装后的密钥数据
	 */
	public byte[] encode() {
		// 密钥类型占一个字节；需要校验值时再加一个字节的校验值长度
		int encodeKeyLength = 1;
		// The check-value length byte is counted whenever a KCV is wanted, even if keyCheckValue
		// is null; in that case encode leaves a trailing zero byte.
		if (isNeedKCV())
			encodeKeyLength++;
		// 密钥转化成TLV格式
		byte[] kv = CrbUtil.convertToBerTlvFormat(keyValue);
		encodeKeyLength += kv.length;
		int keyCheckValueLength = 0;
		// 需要校验值
		if (isNeedKCV() && keyCheckValue != null) {
			// Check value bytes are only counted when both the flag is on and the array is
			// present.
			keyCheckValueLength = keyCheckValue.length;
			encodeKeyLength += keyCheckValueLength;
		}
		byte[] encodeKey = new byte[encodeKeyLength];
		int offset = 0;
		// Key type is cut to one byte; values above 0xFF lose their high bits.
		encodeKey[offset] = (byte) keyType;
		offset += 1;
		System.arraycopy(kv, 0, encodeKey, offset, kv.length);
		offset += kv.length;
		// 需要校验值
		if (isNeedKCV()) {
			if (keyCheckValueLength != 0) {
				// Length is written as one byte, so a check value longer than 255 bytes would be
				// truncated here.
				encodeKey[offset] = (byte) keyCheckValueLength;
				offset += 1;
				System.arraycopy(keyCheckValue, 0, encodeKey, offset,
					keyCheckValue.length);
				offset += keyCheckValue.length;
			}
		}
		return encodeKey;
	}

	/**
	 * 获取校验值
	 * 
	 * @return 校验值
	 * @see #keyCheckValue
	 */
	public byte[] getKeyCheckValue() {
		return keyCheckValue;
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
	 * 获取密钥
	 * 
	 * @return 密钥
	 * @see #keyValue
	 */
	public byte[] getKeyValue() {
		// Returns the stored array itself; after encode this is the TLV-wrapped form, not the raw
		// key.
		return keyValue;
	}

	/**
	 * 判断是否需要校验值
	 * 
	 * @return True 需要， False 不需要
	 * @see #needKCV
	 */
	public boolean isNeedKCV() {
		return needKCV;
	}

	/**
	 * 设置校验值
	 * 
	 * @param keyCheckValue
	 *            The keyCheckValue to set.
	 * @see #keyCheckValue
	 */
	public void setKeyCheckValue(byte[] keyCheckValue) {
		this.keyCheckValue = keyCheckValue;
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
	 * 设置密钥
	 * 
	 * @param keyValue
	 *            The keyValue to set.
	 * @see #keyValue
	 */
	public void setKeyValue(byte[] keyValue) {
		this.keyValue = keyValue;
	}

	/**
	 * 设置是否需要校验
	 * 
	 * @param needKCV
	 *            True 需要， False 不需要
	 * @see #needKCV
	 */
	public void setNeedKCV(boolean needKCV) {
		this.needKCV = needKCV;
	}

	/**
	 * 输出字段信息，密钥及校验值以十六进制字符串表示
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuilder().append("KeyDataField [keyType=")
			.append(keyType).append(", keyValue=")
			.append(keyValue != null ? CrbUtil.ba2HexString(keyValue) : null)
			.append(", keyCheckValue=")
			.append(keyCheckValue != null ? CrbUtil.ba2HexString(keyCheckValue)
				: null).append(", needKCV=").append(needKCV).append("]")
			.toString();
	}
}
