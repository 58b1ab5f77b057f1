/*
 * Decodes one applet entry at a given offset: an AID length byte, the AID bytes, then a two-byte
 * install method offset.
 */
package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;
import com.mellebex.util.CrbUtil;

public class AppletEntry{
	AID aid;
	int installMethodOffset = 0;
	
	public AppletEntry(byte[] info, int offset) {
		aid = new AID(info, offset+1, info[offset]&0xff);
		installMethodOffset = CrbUtil.ba2int(info, offset+1+aid.getLength(), 2);
	}
	
	public AID getAid() {
		return aid;
	}
	
	public int getInstallMethodOffset() {
		return installMethodOffset;
	}
	
	/**
	 * The length byte, the AID and the two offset bytes, so a 5-byte AID gives 8.
	 */
	public int getTotal() {
		return aid.getLength() + 3;
	}
}
