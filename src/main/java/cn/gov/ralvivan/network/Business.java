package cn.gov.ralvivan.network;

/**
 * Base of every business body: the code that tells the server which business a message carries.
 */
public class Business {
	private int businessType;

	/**
	 * Leaves businessType at 0 until the setter or the other constructor sets it.
	 */
	public Business() {
	}

	public Business(int businessType) {
		this.businessType = businessType;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
}
