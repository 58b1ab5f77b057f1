package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;

/**
 * An applet named in a CAP file's manifest: its AID and its class name.
 */
public class AppletInfo {
	private AID aid;
	private String name;

	public AID getAid() {
		return aid;
	}

	public void setAid(AID aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Either field may still be null here; string concatenation prints it as "null".
		return "{name:" + name + ",AID:" + aid + "}";
	}
}
