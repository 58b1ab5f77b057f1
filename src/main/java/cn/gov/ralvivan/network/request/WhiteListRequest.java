package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.Business;

/**
 * Built entirely in the constructor from updateTime alone.
 */
public class WhiteListRequest extends BaseRequest<Business> {
	public WhiteListRequest(String updateTime) {
		// Code 13 asks for the card white list changed since updateTime ("" for the whole list).
		this.business = new WhiteListReqData(this, updateTime, 13);
	}
}
