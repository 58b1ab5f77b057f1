/*
 * Parses the import component: a one-byte package count, then that many back-to-back package
 * entries.
 */
package com.mellebex.jc;

import java.io.InputStream;

public class ImportComponent extends Component implements IConstant{
	PackageInfo[] packages;
	public ImportComponent(Component comp) {
		super(comp);
	}
	
	public ImportComponent(InputStream in, HeaderComponent header) {
		super(in, header);
	}
	
	public ImportComponent(byte[] data, HeaderComponent header) {
		super(data, header);
	}
	
	public PackageInfo[] getPackages() {
		return packages;
	}
	
	@Override
	void init() {
		if (tag != COMPONENT_TAG_IMPORT)
			throw new RuntimeException("The Header Component's tag must be 0x04!");
		packages = new PackageInfo[info[0]&0xff];
		int count = 1;
		for(int i=0; i<packages.length; i++) {
			PackageInfo sz = new PackageInfo(info, count);
			packages[i] = sz;
			// PackageInfo reads the AID length at offset+2 and the AID from offset+3, so each
			// entry spans the AID plus three bytes; a 5-byte AID moves the offset on by 8.
			count += sz.getAid().getLength()+3;
		}
	}
}
