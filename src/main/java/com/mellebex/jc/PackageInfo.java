/*
 * Holds a package's AID, version and name. They are filled either by setters from manifest text or
 * by decoding bytes at an offset, where a length byte at offset+2 precedes the AID.
 */
package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;

public class PackageInfo {
	PackageVersion version;
	AID aid;
	String name;
	
	public PackageInfo() {}
	
	public PackageInfo(byte[] info, int offset) {
		version = new PackageVersion(info, offset, false);
		int l = info[offset+2]&0xff;
		aid = new AID(info, offset+3, l);
	}
	
	public AID getAid() {
		return aid;
	}
	
	public String getName() {
		return name;
	}
	
	public PackageVersion getVersion() {
		return version;
	}
	
	public void setAid(AID aid) {
		this.aid = aid;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setVersion(PackageVersion version) {
		this.version = version;
	}
	
	/**
	 * Needs aid and version set, because it calls toString on both; a null name prints as null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		sb.append("name:");
		sb.append(name);
		sb.append(",AID:");
		sb.append(aid.toString());
		sb.append(",version:");
		sb.append(version.toString());
		sb.append("}");
		return sb.toString();
	}
}
