package cn.gov.ralvivan.entity;

/**
 * The message title and the message content are one field. getMsgContent and setMsgContent read
 * and write msgTitle.
 */
public class MyAppMessage {
	private String msgTitle;
	private String msgTime;
	private MsgType msgType;

	public MyAppMessage() {

	}

	public MyAppMessage(String msgTitle, String msgTime, MsgType msgType) {
		this.msgTitle = msgTitle;
		this.msgTime = msgTime;
		this.msgType = msgType;
	}

	/**
	 * This returns msgTitle.
	 */
	public String getMsgContent() {
		return msgTitle;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public void setMsgContent(String msgContent) {
		this.msgTitle = msgContent;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}

	/**
	 * The enum is package-private, so code outside cn.gov.ralvivan.entity cannot name the type that
	 * the public getMsgType returns.
	 */
	enum MsgType {
		CONSUME_RECORD, TRADE_RECORD, ANNOUNCEMENT
	}

}
