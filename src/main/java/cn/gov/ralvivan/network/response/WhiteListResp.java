package cn.gov.ralvivan.network.response;

import java.util.List;

/**
 * Card white list; updateFlag says whether the list changed since the updateTime the app sent.
 */
public class WhiteListResp extends ResponseBusiness {

	/**
	 * updateFlag is false and whiteList is null until the setters run, so callers should check
	 * whiteList before iterating it.
	 */
	private boolean updateFlag;
	private String updateTime;
	private List<InformationData> whiteList;

	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public List<InformationData> getWhiteList() {
		return whiteList;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setWhiteList(List<InformationData> whiteList) {
		this.whiteList = whiteList;
	}
}
