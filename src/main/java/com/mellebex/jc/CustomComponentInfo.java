/*
 * Decodes one custom component entry: a tag byte, a two-byte size, an AID length byte, then the
 * AID.
 */
package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;
import com.mellebex.util.CrbUtil;

class CustomComponentInfo {
	byte tag;
	int size;
	AID aid;
	
	CustomComponentInfo(byte[] info, int offset) {
		tag = info[offset];
		size = CrbUtil.ba2int(info, offset + 1, 2);
		aid = new AID(info, offset + 4, info[offset + 3] & 0xff);
	}
	
	public AID getAid() {
		return aid;
	}
	
	public int getSize() {
		return size;
	}
	
	public byte getTag() {
		return tag;
	}
	
	/**
	 * Four fixed bytes plus the AID, so a 7-byte AID gives 11.
	 */
	public int getTotal() {
		return aid.getLength() + 4;
	}
}
