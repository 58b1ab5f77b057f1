package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * Card扩展资源信息实体
 * 
 */
public class ExtendCardResourceInfo implements Serializable {
	/**
	 * Fixed serialization version; keep it in step with the field set if fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 自由非易失内存
	 */
	private int freeNonVolatileMemory;
	/**
	 * 自由易失内存
	 */
	private int freeVolatileMemory;
	/**
	 * 已安装的应用程序数量
	 */
	private int installedApplicationNum;

	/**
	 * 获取自由非易失内存
	 * 
	 * @return 自由非易失内存
	 * @see #freeNonVolatileMemory
	 */
	public int getFreeNonVolatileMemory() {
		// Value as set by the caller; this class does no unit conversion, and an unset instance
		// reports 0.
		return freeNonVolatileMemory;
	}

	/**
	 * 获取自由易失内存
	 * 
	 * @return 自由易失内存
	 * @see #freeVolatileMemory
	 */
	public int getFreeVolatileMemory() {
		return freeVolatileMemory;
	}

	/**
	 * 获取已安装的应用程序数量
	 * 
	 * @return 已安装的应用程序数量
	 * @see #installedApplicationNum
	 */
	public int getInstalledApplicationNum() {
		return installedApplicationNum;
	}

	/**
	 * 设置自由非易失内存
	 * 
	 * @param freeNonVolatileMemory
	 *            The freeNonVolatileMemory to set.
	 * @see #freeNonVolatileMemory
	 */
	public void setFreeNonVolatileMemory(int freeNonVolatileMemory) {
		this.freeNonVolatileMemory = freeNonVolatileMemory;
	}

	/**
	 * 设置自由易失内存
	 * 
	 * @param freeVolatileMemory
	 *            The freeVolatileMemory to set.
	 * @see #freeVolatileMemory
	 */
	public void setFreeVolatileMemory(int freeVolatileMemory) {
		this.freeVolatileMemory = freeVolatileMemory;
	}

	/**
	 * 设置已安装的应用程序数量
	 * 
	 * @param installedApplicationNum
	 *            The installedApplicationNum to set.
	 * @see #installedApplicationNum
	 */
	public void setInstalledApplicationNum(int installedApplicationNum) {
		this.installedApplicationNum = installedApplicationNum;
	}

	/**
	 * Prints installedApplicationNum first, then the two memory figures, all in decimal.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ExtendCardResourceInfo:\n");
		sb.append("installedApplicationNum: " + this.installedApplicationNum + "\n");
		sb.append("freeNonVolatileMemory: " + this.freeNonVolatileMemory + "\n");
		sb.append("freeVolatileMemory: " + this.freeVolatileMemory);
		return sb.toString();
	}

}
