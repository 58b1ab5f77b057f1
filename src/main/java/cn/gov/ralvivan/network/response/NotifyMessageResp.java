/*
 * Response payload that adds a list of NotifyMessageData notices to the inherited result fields;
 * the list stays null until it is set.
 */
package cn.gov.ralvivan.network.response;

import java.util.List;

public class NotifyMessageResp extends ResponseBusiness{

	private List<NotifyMessageData> noticeList;

	public List<NotifyMessageData> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<NotifyMessageData> noticeList) {
		this.noticeList = noticeList;
	}

	@Override
	public String toString() {
		return "NotifyMessageResp [noticeList=" + noticeList + "]";
	}
	
}
