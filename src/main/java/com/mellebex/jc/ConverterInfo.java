/*
 * Holds the converter provider name and version taken from a CAP jar's manifest. toString renders
 * them as {provider:...,version:...} and calls toString on the version, so the version must be
 * non-null.
 */
package com.mellebex.jc;

public class ConverterInfo {
	String provider;
	PackageVersion version = new PackageVersion();
	
	public String getProvider() {
		return provider;
	}
	
	public PackageVersion getVersion() {
		return version;
	}
	
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public void setVersion(PackageVersion version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		sb.append("provider:");
		sb.append(provider);
		sb.append(",version:");
		sb.append(version.toString());sb.append("}");
		return sb.toString();
	}
}
