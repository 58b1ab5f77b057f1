/*
 * Outcome of a top-up step: an int type code, an error text, and the init data and result objects.
 * type is 0 until set; CardReader.recharge sets -5 with an error text when topUp throws.
 */
package cn.gov.ralvivan.card;

import java.io.Serializable;

public class RechargeState implements Serializable {

	private int type;
	
	private String errorDesp;
	
	private RechargeInitData initData;
	
	private RechargeResult  result;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setResult(RechargeResult result) {
		this.result = result;
	}

	public void setInitData(RechargeInitData initData) {
		this.initData = initData;
	}
	
	public void setErrorDesp(String errorDesp) {
		this.errorDesp = errorDesp;
	}
	
	public String getErrorDesp() {
		return errorDesp;
	}

	public RechargeInitData getInitData() {
		return initData;
	}

	public RechargeResult getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "RechargeState [type=" + type + ", errorDesp=" + errorDesp + ", initData=" + initData + ", result="
				+ result + "]";
	}
}
