/*
 * Holds the envelope fields shared by the request classes here: a generic business payload plus
 * version, seid and client descriptors. Device fields are copied from static CardApplication
 * values as each request object is built, and each subclass fills business in its own constructor.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.CardApplication;
import cn.gov.ralvivan.network.Business;

public class BaseRequest<T extends Business> {
	/**
	 * Stays null until a subclass constructor assigns it, since this class never sets it.
	 */
	protected T business;
	protected String version = "1";
	protected String seid = "";
	/**
	 * Instance initializers run on every construction, before the subclass constructor body, so a
	 * later change to CardApplication.imei does not reach a request that already exists.
	 */
	protected String imei = CardApplication.imei;
	/** APP版本号 */
	protected String clientVersion = CardApplication.clientVersion;
	/** 手机类型 */
	protected String mobileType = CardApplication.mobileType;
	/** 客户端操作系统,1:android */
	protected String clientOs = "1";
	public T getBusiness() {
		return business;
	}
	public String getClientOs() {
		return clientOs;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getImei() {
		return imei;
	}

	public String getMobileType() {
		return mobileType;
	}

	public String getSeid() {
		return seid;
	}

	public String getVersion() {
		return version;
	}

	public void setBusiness(T business) {
		this.business = business;
	}
	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setSeid(String seid) {
		this.seid = seid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
