/*
 * Serializable result of a trade-record read: type and errorDesp can only be set from outside and
 * show only through toString, while tradeLists has both a getter and a setter.
 */
package cn.gov.ralvivan.card;

import java.io.Serializable;
import java.util.List;

public class TradeState implements Serializable{
	private int type;
	private String errorDesp;
	private List<TradeInfo> tradeLists;
	public List<TradeInfo> getTradeLists() {
		return tradeLists;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setErrorDesp(String errorDesp) {
		this.errorDesp = errorDesp;
	}
	public void setTradeLists(List<TradeInfo> tradeLists) {
		this.tradeLists = tradeLists;
	}
	@Override
	public String toString() {
		return "TradeState [type=" + type + ", errorDesp=" + errorDesp
				+ ", tradeLists=" + tradeLists + "]";
	}
	
}
