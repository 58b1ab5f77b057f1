/*
 * Plain holder for a recharge outcome: a tac string, an int state, a message and the balance after
 * recharge, set through the constructor or the setters and printed field by field by toString.
 */
package cn.gov.ralvivan.entity;

/**
 * 充值结果
 *
 */
public class YCRechargeResult {
	/** tac码 */
	private String tac;
	/** 操作状态 */
	private int state;
	/** 提示信息 */
	private String errorDesp;
	
	/** 充值后余额 */
	private String balance;
	
	

	
	public YCRechargeResult() {
		super();
	}



	/**
	 * Stores the four values exactly as given, with no checks, so any of the strings may be null.
	 */
	public YCRechargeResult(String tac, int state, String errorDesp,
			String balance) {
		super();
		this.tac = tac;
		this.state = state;
		this.errorDesp = errorDesp;
		this.balance = balance;
	}



	public String getBalance() {
		return balance;
	}



	public String getErrorDesp() {
		return errorDesp;
	}



	public int getState() {
		return state;
	}



	public String getTac() {
		return tac;
	}



	public void setBalance(String balance) {
		this.balance = balance;
	}



	public void setErrorDesp(String errorDesp) {
		this.errorDesp = errorDesp;
	}



	public void setState(int state) {
		this.state = state;
	}



	public void setTac(String tac) {
		this.tac = tac;
	}



	@Override
	public String toString() {
		return "YCRechargeResult [tac=" + tac + ", state=" + state
				+ ", errorDesp=" + errorDesp + ", balance=" + balance + "]";
	}

	
	
}
