/*
 * Holds one stored notification record: an int id plus the notification kept as one JSON string.
 * NbDataDbHelper saves it and drops its table for any type other than 1.
 */
package cn.gov.ralvivan.db;

import java.io.Serializable;

public class NotifyMsgTable implements Serializable {
	private int id;
	private String notifyJson;

	public NotifyMsgTable() {

	}

	public NotifyMsgTable(int id, String notifyJson) {
		this.id = id;
		this.notifyJson = notifyJson;
	}

	public int getId() {
		return id;
	}

	public String getNotifyJson() {
		return notifyJson;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNotifyJson(String notifyJson) {
		this.notifyJson = notifyJson;
	}

}
