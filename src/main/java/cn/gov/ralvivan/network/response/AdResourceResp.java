/*
 * Response payload that adds a list of AdResourceData entries to the inherited result fields. The
 * list stays null until setTitleList is called.
 */
package cn.gov.ralvivan.network.response;

import java.util.List;

public class AdResourceResp extends ResponseBusiness {

	private List<AdResourceData> titleList;

	public List<AdResourceData> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<AdResourceData> titleList) {
		this.titleList = titleList;
	}
	
	
}
