/*
 * Generic envelope pairing a ResponseBusiness payload of type T with a version string that
 * defaults to "1".
 */
package cn.gov.ralvivan.network.response;

public class BaseResponse<T extends ResponseBusiness> {

	/**
	 * Shared success-code constant; nothing in this class reads it.
	 */
	public static final String RESPONSE_SUCCESS = "0000";
	
	protected T business;	/*业务数据*/
	protected String version = "1";
	
	
	public T getBusiness() {
		return business;
	}
	public String getVersion() {
		return version;
	}
	public void setBusiness(T business) {
		this.business = business;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
