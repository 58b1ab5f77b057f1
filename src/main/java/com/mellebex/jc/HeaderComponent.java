/*
 * Parses the header component: info holds four magic bytes, the CAP file version at offset 4, a
 * flags byte at 6, and the package info from 7 on. It is built without a parent header, and init()
 * rejects any tag other than the header tag.
 */
package com.mellebex.jc;

import java.io.InputStream;

public class HeaderComponent extends Component implements IConstant {
	private PackageVersion capFileVersion;
	private PackageInfo packageInfo;
	
	public HeaderComponent(byte[] in) {
		super(in, null);
	}
	
	public HeaderComponent(Component comp) {
		super(comp);
	}
	
	public HeaderComponent(InputStream in) {
		super(in, null);
	}
	
	private void setPackageInfo() {
		packageInfo = new PackageInfo(info, 7);
	}
	
	private void setVersion() {
		capFileVersion = new PackageVersion(info, 4,false);
	}
	
	public PackageVersion getCapFileVersion() {
		return capFileVersion;
	}
	
	public byte[] getMagic() {
		byte[] B = new byte[4];
		System.arraycopy(info, 0, B, 0, 4);
		return B;
	}
	
	public PackageInfo getPackageInfo() {
		return packageInfo;
	}
	
	/**
	 * Flag bits in info[6]: 1 means integer support, 2 means an export component, 4 means an
	 * applet component.
	 */
	public boolean hasAppletComponent() {
		return (info[6] & 4) == 4;
	}
	
	public boolean hasExportComponent() {
		return (info[6] & 2) == 2;
	}
	
	void init() {
		if (tag != COMPONENT_TAG_HEADER)
			throw new RuntimeException("The Header Component's tag must be 0x01!");
		setVersion();
		setPackageInfo();
	}
	
	public boolean integerSupportRequired() {
		return (info[6] & 1) == 1;
	}
}
