/*
 * Parses the applet component's body after checking its tag. The body is a one-byte applet count,
 * followed by that many variable-length applet entries placed back to back.
 */
package com.mellebex.jc;

import java.io.InputStream;

public class AppletComponent extends Component implements IConstant{
	AppletEntry[] applets;
	public AppletComponent(Component comp) {
		super(comp);
	}
	
	public AppletComponent(InputStream in, HeaderComponent header) {
		super(in, header);
	}
	
	public AppletComponent(byte[] data, HeaderComponent header) {
		super(data, header);
	}
	
	public AppletEntry[] getApplets() {
		return applets;
	}
	
	@Override
	void init() {
		if (tag != COMPONENT_TAG_APPLET)
			throw new RuntimeException("The Header Component's tag must be 0x03!");
		// The count byte is masked to 0..255. Entries start at offset 1, and each one advances the
		// offset by its own total length.
		applets = new AppletEntry[info[0]&0xff];
		int count = 1;
		for(int i=0; i<applets.length; i++) {
			AppletEntry sz = new AppletEntry(info, count);
			applets[i] = sz;
			count += sz.getTotal();
		}
	}
}
