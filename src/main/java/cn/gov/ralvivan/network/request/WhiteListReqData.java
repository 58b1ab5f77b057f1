/*
 * Body of a white-list request: the update time the server compares against, plus the business
 * code it hands to ResponseBusiness.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.response.ResponseBusiness;

class WhiteListReqData extends ResponseBusiness {

	final WhiteListRequest request;

	private String updateTime;

	public WhiteListReqData(WhiteListRequest request, String updateTime, int type) {
		super(type);
		this.request = request;
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
