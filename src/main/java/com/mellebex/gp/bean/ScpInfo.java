package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * SCP信息data封装类
 * 
 * @see com.mellebex.gp.impl.AbstractCallBack#onScpRequest(ScpInfo)
 */
public class ScpInfo implements Serializable {
	/**
	 * Fixed serialization version; the class carries key strings and is serializable as is.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 加密密钥
	 */
	private String encKey;
	/**
	 * MAC密钥
	 */
	private String macKey;
	/**
	 * 数据加密密钥
	 */
	private String dekKey;
	/**
	 * 主机挑战码
	 */
	private String hostChallenge;
	/**
	 * INITIALIZING UPDATE命令的响应数据
	 * 
	 * @see com.mellebex.gp.impl.GPOpenPlatForm#initializeUpdate(String, CallBack)
	 */
	private String initializeUpdateRespMessage;
	/**
	 * 安全域AID
	 */
	private String sdAid;
	/**
	 * 安全级别
	 */
	private byte securityLevel;
	/**
	 * SCP选项
	 */
	private byte implementationOption;
	/**
	 * 计数器
	 */
	private int counter;
	/**
	 * 密钥版本号
	 */
	private byte keyVersionNum;
	/**
	 * SCP版本号
	 */
	private byte scpVerNum;

	/**
	 * Constructor
	 * 
	 * @param encKey
	 *            加密密钥
	 * @param macKey
	 *            MAC密钥
	 * @param dekKey
	 *            数据加密密钥
	 * @param hostChallenge
	 *            主机挑战码
	 * @param initializeUpdateRespMessage
	 *            INITIALIZING UPDATE命令的响应数据
	 * @param securityLevel
	 *            安全级别
	 * @param implementationOption
	 *            SCP选项
	 */
	public ScpInfo(String encKey, String macKey, String dekKey, String hostChallenge,
		String initializeUpdateRespMessage, byte securityLevel, byte implementationOption) {
		// This constructor leaves sdAid, counter, keyVersionNum and scpVerNum at their defaults
		// (null / 0).
		this.encKey = encKey;
		this.macKey = macKey;
		this.dekKey = dekKey;
		this.hostChallenge = hostChallenge;
		this.initializeUpdateRespMessage = initializeUpdateRespMessage;
		this.securityLevel = securityLevel;
		this.implementationOption = implementationOption;
	}

	/**
	 * Constructor
	 * 
	 * @param encKey
	 *            加密密钥
	 * @param macKey
	 *            MAC密钥
	 * @param dekKey
	 *            数据加密密钥
	 * @param hostChallenge
	 *            主机挑战码
	 * @param sdAid
	 *            安全域AID
	 * @param securityLevel
	 *            安全级别
	 * @param implementationOption
	 *            SCP选项
	 * @param counter
	 * 			  计数器
	 * @param keyVersionNum
	 *            密钥版本号
	 * @param scpVerNum
	 *            SCP版本号
	 */
	public ScpInfo(String encKey, String macKey, String dekKey, String hostChallenge, String sdAid,
		byte securityLevel, byte implementationOption, int counter, byte keyVersionNum, byte scpVerNum) {
		// This constructor leaves initializeUpdateRespMessage null; the two constructors fill
		// different field sets, so callers read only the fields their constructor set.
		this.encKey = encKey;
		this.macKey = macKey;
		this.dekKey = dekKey;
		this.hostChallenge = hostChallenge;
		this.securityLevel = securityLevel;
		this.implementationOption = implementationOption;
		this.sdAid = sdAid;
		this.counter = counter;
		this.keyVersionNum = keyVersionNum;
		this.scpVerNum = scpVerNum;
	}

	/**
	 * 获取计数器
	 * 
	 * @return 计数器
	 * @see #counter
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 * 获取数据加密密钥
	 * 
	 * @return 数据加密密钥
	 * @see #dekKey
	 */
	public String getDekKey() {
		return dekKey;
	}

	/**
	 * 获取加密密钥
	 * 
	 * @return 加密密钥
	 * @see #encKey
	 */
	public String getEncKey() {
		return encKey;
	}

	/**
	 * 获取主机挑战码
	 * 
	 * @return 主机挑战码
	 * @see #hostChallenge
	 */
	public String getHostChallenge() {
		return hostChallenge;
	}

	/**
	 * 获取SCP选项
	 * 
	 * @return SCP选项
	 * @see #implementationOption
	 */
	public byte getImplementationOption() {
		return implementationOption;
	}

	/**
	 * 获取INITIALIZING UPDATE命令的响应数据
	 * 
	 * @return INITIALIZING UPDATE命令的响应数据
	 * @see #initializeUpdateRespMessage
	 */
	public String getInitializeUpdateRespMessage() {
		return initializeUpdateRespMessage;
	}

	/**
	 * 获取密钥版本号
	 * 
	 * @return 密钥版本号
	 * @see #keyVersionNum
	 */
	public byte getKeyVersionNum() {
		return keyVersionNum;
	}

	/**
	 * 获取MAC密钥
	 * 
	 * @return MAC密钥
	 * @see #macKey
	 */
	public String getMacKey() {
		return macKey;
	}

	/**
	 * 获取SCP版本号
	 * 
	 * @return SCP版本号
	 * @see #scpVerNum
	 */
	public byte getScpVerNum() {
		return scpVerNum;
	}

	/**
	 * 获取安全域AID
	 * 
	 * @return 安全域AID
	 * @see #sdAid
	 */
	public String getSdAid() {
		return sdAid;
	}

	/**
	 * 获取安全级别
	 * 
	 * @return 安全级别
	 * @see #securityLevel
	 */
	public byte getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * 设置计数器
	 * 
	 * @param counter
	 *            计数器
	 * @see #counter
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}

	/**
	 * 设置数据加密密钥
	 * 
	 * @param dekKey
	 *            数据加密密钥
	 * @see #dekKey
	 */
	public void setDekKey(String dekKey) {
		this.dekKey = dekKey;
	}

	/**
	 * 设置加密密钥
	 * 
	 * @param encKey
	 *            加密密钥
	 * @see #encKey
	 */
	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	/**
	 * 设置主机挑战码
	 * 
	 * @param hostChallenge
	 *            主机挑战码
	 * @see #hostChallenge
	 */
	public void setHostChallenge(String hostChallenge) {
		this.hostChallenge = hostChallenge;
	}

	/**
	 * 设置SCP选项
	 * 
	 * @param implementationOption
	 *            SCP选项
	 * @see #implementationOption
	 */
	public void setImplementationOption(byte implementationOption) {
		this.implementationOption = implementationOption;
	}

	/**
	 * 设置INITIALIZING UPDATE命令的响应数据
	 * 
	 * @param initializeUpdateRespMessage
	 *            INITIALIZING UPDATE命令的响应数据
	 * @see #initializeUpdateRespMessage
	 */
	public void setInitializeUpdateRespMessage(String initializeUpdateRespMessage) {
		this.initializeUpdateRespMessage = initializeUpdateRespMessage;
	}

	/**
	 * 设置密钥版本号
	 * 
	 * @param keyVersionNum
	 *            密钥版本号
	 * @see #keyVersionNum
	 */
	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	/**
	 * 设置MAC密钥
	 * 
	 * @param macKey
	 *            MAC密钥
	 * @see #macKey
	 */
	public void setMacKey(String macKey) {
		this.macKey = macKey;
	}

	/**
	 * 设置SCP版本号
	 * 
	 * @param scpVerNum
	 *            SCP版本号
	 * @see #scpVerNum
	 */
	public void setScpVerNum(byte scpVerNum) {
		this.scpVerNum = scpVerNum;
	}

	/**
	 * 设置安全域AID
	 * 
	 * @param sdAid
	 *            安全域AID
	 * @see #sdAid
	 */
	public void setSdAid(String sdAid) {
		this.sdAid = sdAid;
	}

	/**
	 * 设置安全级别
	 * 
	 * @param securityLevel
	 *            安全级别
	 * @see #securityLevel
	 */
	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
	}

	@Override
	public String toString() {
		return "ScpInfo [encKey=******, macKey=******, dekKey=******" +
			", hostChallenge=" + hostChallenge + ", initializeUpdateRespMessage=" + initializeUpdateRespMessage +
			", sdAid=" + sdAid + ", securityLevel=" + securityLevel +
			", implementationOption=" + implementationOption + ", counter=" + counter + "]";
	}
}
