/*
 * Holder of the tag91 and tag72 strings that CardReader.recharge passes on to
 * CardTransactor.topUp. It has no setters, and the no-argument constructor leaves both values
 * null.
 */
package cn.gov.ralvivan.card;

public class ExeRechargeData {
	
	private String tag91;
	private String tag72;
	
	public ExeRechargeData() {
		super();
	}

	public ExeRechargeData(String tag91, String tag72) {
		super();
		this.tag91 = tag91;
		this.tag72 = tag72;
	}

	public String getTag91() {
		return tag91;
	}

	public String getTag72() {
		return tag72;
	}

	@Override
	public String toString() {
		return "ExeRechargeData [tag91=" + tag91 + ", tag72=" + tag72 + "]";
	}
}
