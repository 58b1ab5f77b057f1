/*
 * Holds one advertisement entry: an image URL and the link it points to. The no-argument
 * constructor leaves both null, to be filled through the setters.
 */
package cn.gov.ralvivan.network.response;

public class AdResourceData {

	private String imgUrl;
	private String imgHref;
	public AdResourceData(){
		
	}
	
	public AdResourceData(String imgUrl, String imgHref){
		this.imgUrl = imgUrl;
		this.imgHref = imgHref;
	}

	public String getImgHref() {
		return imgHref;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgHref(String imgHref) {
		this.imgHref = imgHref;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
}
