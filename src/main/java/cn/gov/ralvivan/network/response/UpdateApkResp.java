/*
 * Update-check payload: a force-update flag, the new app version, the update notes and a download
 * URL, plus the inherited result fields.
 */
package cn.gov.ralvivan.network.response;

public class UpdateApkResp extends ResponseBusiness {
	/**
	 * An int, so it reads 0 when the value was never set.
	 */
	private int forceUpdateFlag;	/*强制升级标识*/
	private String appVersion;		/*APP新版本号*/
	private String updateContent;	/*升级内容*/
	private String downloadURL;		/*下载地址*/
	public int getForceUpdateFlag() {
		return forceUpdateFlag;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setForceUpdateFlag(int forceUpdateFlag) {
		this.forceUpdateFlag = forceUpdateFlag;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	@Override
	public String toString() {
		return "UpdateApkResp [forceUpdateFlag=" + forceUpdateFlag + ", appVersion=" + appVersion + ", updateContent=" + updateContent + ", downloadURL=" + downloadURL + "]";
	}
	
	
}
