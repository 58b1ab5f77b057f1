/*
 * Holds one notice: a title and the link it opens. The no-argument constructor leaves both null
 * for the setters to fill.
 */
package cn.gov.ralvivan.network.response;

public class NotifyMessageData {
	
	private String noticeTitle;
	private String noticeHref;
	
	public NotifyMessageData(){
		
	}
	
	/**
	 * Takes the title first and then the link, both as Strings.
	 */
	public NotifyMessageData(String noticeTitle, String noticeHref){
		this.noticeTitle = noticeTitle;
		this.noticeHref = noticeHref;
	}

	public String getNoticeHref() {
		return noticeHref;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeHref(String noticeHref) {
		this.noticeHref = noticeHref;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	@Override
	public String toString() {
		return "NotifyMessageData [noticeTitle=" + noticeTitle + ", noticeHref=" + noticeHref + "]";
	}
	
	
}
