/*
 * Holds one stored ad record: an int id plus the ad content kept as a single JSON string.
 * NbDataDbHelper saves these records and can drop their table.
 */
package cn.gov.ralvivan.db;

import java.io.Serializable;

public class AdResourceTable implements Serializable {
	private int id;
	private String adJson;

	public AdResourceTable() {

	}

	public AdResourceTable(int id, String adJson) {
		this.id = id;
		this.adJson = adJson;
	}

	public String getAdJson() {
		return adJson;
	}

	public int getId() {
		return id;
	}

	public void setAdJson(String adJson) {
		this.adJson = adJson;
	}

	public void setId(int id) {
		this.id = id;
	}

}
