package com.mellebex.gp.cap;

/**
 * 获取cap文件的包AID、安装文件所需信息及模块AID（目前模块AID等于安装文件AID）
 */
public class CapFileInfo {

	// 安装文件内容
	private String fileContent = ""; 
	//包AID
	private String packageAid = null;
	//安装文件AID 目前已加载AID一般为模块AID
	private String appletAid = null;
	//模块AID 目前aid与appletAid相等;
	private String moduleAid = null;
	//安装文件数据域大小
	private int fileSize = 0; 
	
	/**
	 * 获取安装文件 fileAID
	 * @return
	 */
	public String getAppletAid() {
		// Returns the AID read from Applet.cap; readCapFile stores the same value here and in
		// moduleAid.
		return appletAid;
	}
	
	/**
	 * 获取安装文件
	 * @return
	 */
	public String getFileContent() {
		// Hex text of every parsed sub-file but Descriptor.cap, prefixed with the C4 tag and
		// length once readCapFile has finished.
		return fileContent;
	}
	
	/**
	 * 获取文件数据域大小
	 * @return
	 */
	public int getFileSize() {
		// Byte count of the concatenated content, not counting the C4 header.
		return fileSize;
	}

	/**
	 * 获取模块AID
	 * @return
	 */
	public String getModuleAid() {
		return moduleAid;
	}
	
	/**
	 * 获取包AID
	 * @return
	 */
	public String getPackageAid() {
		return packageAid;
	}

	/**
	 * 设置安装文件 ，fileAID
	 * @param appletAid
	 */
	public void setAppletAid(String appletAid) {
		this.appletAid = appletAid;
	}

	/**
	 * 设置安装文件
	 * @param fileContent
	 */
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	/**
	 * 设置文件数据域大小
	 * @param fileSize
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 设置模块AID
	 * @param moduleAid
	 */
	public void setModuleAid(String moduleAid) {
		this.moduleAid = moduleAid;
	}
	
	/**
	 * 设置包AID
	 * @param packageAid
	 */
	public void setPackageAid(String packageAid) {
		this.packageAid = packageAid;
	}
}
