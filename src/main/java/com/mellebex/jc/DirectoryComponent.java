/*
 * Parses the directory component: the size of each standard component, static field sizes, the
 * import, applet and custom counts, then the custom component entries. The header's CAP file
 * version decides how many sizes are read.
 */
package com.mellebex.jc;

import com.mellebex.util.CrbUtil;

import java.io.InputStream;

public class DirectoryComponent extends Component implements IConstant {
	int[] componentSizes;
	StaticFieldSizeInfo staticFieldSize;
	int importCount;
	int appletCount;
	int customCount;
	CustomComponentInfo[] customComponents;
	
	public DirectoryComponent(byte[] in, HeaderComponent header) {
		super(in, header);
	}
	
	public DirectoryComponent(Component comp) {
		super(comp);
	}
	
	public DirectoryComponent(InputStream in, HeaderComponent header) {
		super(in, header);
	}
	
	public int getAllSize() {
		int d = 0;
		for (int i = 0; i < componentSizes.length; i++) {
			d += componentSizes[i];
		}
		return d;
	}
	
	/**
	 * Adds three bytes of tag and size for each component with a nonzero size; sizes {10,0,5} give
	 * 10+3+5+3 = 21.
	 */
	public int getAllSizeWithEx() {
		int d = 0;
		for (int i = 0; i < componentSizes.length; i++) {
			if (componentSizes[i] != 0)
				d += 3;
			d += componentSizes[i];
		}
		return d;
	}
	
	public int getAppletCount() {
		return appletCount;
	}
	
	public int[] getComponentSizes() {
		return componentSizes;
	}
	
	public CustomComponentInfo[] getCustomComponents() {
		return customComponents;
	}
	
	public int getCustomCount() {
		return customCount;
	}
	
	public int getImportCount() {
		return importCount;
	}
	
	public StaticFieldSizeInfo getStaticFieldSize() {
		return staticFieldSize;
	}
	
	void init() {
		if (tag != COMPONENT_TAG_DIRECTORY)
			throw new RuntimeException("The Header Component's tag must be 0x02!");
		// Version 2.2 or later lists twelve two-byte sizes, and earlier versions list eleven.
		if (header.getCapFileVersion().getFloat() >= 2.2)
			componentSizes = new int[12];
		else
			componentSizes = new int[11];
		for(int i=0; i<componentSizes.length; i++) {
			componentSizes[i] = CrbUtil.ba2int(info, i*2, 2);
		}
		staticFieldSize = new StaticFieldSizeInfo(info, componentSizes.length*2);
		// The static field size info is taken as six bytes. With twelve sizes, the three counts
		// sit at offsets 30, 31 and 32, and custom entries begin at 33.
		int c = componentSizes.length*2+6;
		importCount = info[c]&0xff;
		appletCount = info[++c]&0xff;
		customCount = info[++c]&0xff;
		customComponents = new CustomComponentInfo[customCount];
		c++;
		for(int i=0; i<customCount; i++) {
			CustomComponentInfo ci = new CustomComponentInfo(info, c);
			customComponents[i] = ci;
			c += ci.getTotal();
		}
	}
}
