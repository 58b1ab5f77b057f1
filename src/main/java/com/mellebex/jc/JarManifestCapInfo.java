/*
 * Builds a summary of a CAP jar from its manifest by choosing one named section. Each attribute in
 * that section is matched by name and copied into the package info, imported packages, applets,
 * converter details, creation time or CAP file version. Attributes that match no rule are ignored.
 * The path overload opens the jar, delegates to the JarFile overload, and always closes the jar,
 * even when parsing throws.
 */
package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * An example of CAP Manifest:
 * 	Java-Card-Integer-Support-Required: true
 * 	Java-Card-Converter-Provider: Sun
 * 	Java-Card-Converter-Version: 1.1
 * 	Java-Card-Package-AID:  0xFF:0x00:0x00:0x00:0x01
 * 	Java-Card-Package-Name: hello
 * 	Java-Card-Package-Version: 1.0
 * 	Java-Card-CAP-File-Version: 2.1
 * 	Java-Card-Applet-1-AID: 0xFF:0x00:0x00:0x00:0x01:0x01
 * 	Java-Card-Applet-1-Name: Hello
 * 	Java-Card-Applet-1-Class: hello.Hello
 * 	Java-Card-Converter-Provider-Qualifier: 34
 * 	Java-Card-Converter-Provider-Major-Version: 0
 * 	Java-Card-Converter-Provider-Minor-Version: 10
 * 	Java-Card-Converter-Provider-Base-Version: 72
 * 	
 * 
 */
public class JarManifestCapInfo {
	static Logger logger = LoggerFactory.getLogger(JarManifestCapInfo.class);
	/**
	 * Name of the manifest section that was read.
	 */
	String name;
	//Java-Card-Integer-Support-Required
	boolean integerRequired = false;
	/**
	 * Converter, package info and both lists start non-null because parseFromManifest fills them
	 * in place through their getters.
	 */
	ConverterInfo converter = new ConverterInfo();
	/**
	 * Stays null unless the manifest has a CAP file version attribute.
	 */
	PackageVersion capFileVersion;
	String createDate;
	PackageInfo packageInfo = new PackageInfo();
	List<PackageInfo> importedPackages = new ArrayList<PackageInfo>();
	List<AppletInfo> applets = new ArrayList<AppletInfo>();

	public List<AppletInfo> getApplets() {
		return applets;
	}

	public PackageVersion getCapFileVersion() {
		return capFileVersion;
	}

	public ConverterInfo getConverter() {
		return converter;
	}

	public String getCreateDate() {
		return createDate;
	}

	public List<PackageInfo> getImportedPackages() {
		return importedPackages;
	}

	public String getName() {
		return name;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	/**
	 * Parse and get JarManifestCapInfo from a path of jar file .
	 * @param filePath
	 * @return JarManifestCapInfo instance
	 * @throws IOException
	 */
	public static JarManifestCapInfo parseFromManifest(String filePath)
			throws IOException {
		JarFile jf = new JarFile(filePath);
		try {
			return parseFromManifest(jf);
		} finally {
			jf.close();
		}
	}

	/**
	 * Parse and get JarManifestCapInfo from a jar file.
	 * @param jar
	 * @return JarManifestCapInfo instance
	 */
	@SneakyThrows
	public static JarManifestCapInfo parseFromManifest(JarFile jar){
		// SneakyThrows lets an IOException from reading the manifest escape without being
		// declared.
		if (logger.isDebugEnabled())
			logger.debug(jar.getName());
		JarManifestCapInfo info = new JarManifestCapInfo();
		// Only one named manifest section is read, the one with the package AID if any; a
		// manifest with no named sections is rejected.
		Map<String, Attributes> map = jar.getManifest().getEntries();
		if (!map.keySet().iterator().hasNext())
			throw new RuntimeException("Jar Cap File must be converted with converter provided "
					+ "by Sun Microsystems Inc, and must include Manifest!");
		Object obj = map.keySet().iterator().next();
		// If several sections carry a package AID, the last one met in the map's iteration order
		// wins; otherwise the first key is used.
		for (String key : map.keySet())
			if (map.get(key).getValue("Java-Card-Package-AID") != null) obj = key;
		info.setName(obj.toString());
		// Only attributes of the chosen section are read; main-section attributes never reach this
		// loop.
		Attributes as = map.get(obj);
		// The package AID and converter entries also pull in their related attributes by fixed
		// name, so those are read only when the triggering key is present.
		for(Object name : as.keySet()) {
			Object values = as.get(name);
			if (logger.isDebugEnabled())
				logger.debug(name+"="+values);
			// Keys are Attributes.Name objects, and their string form is compared with the fixed
			// names below.
			String n = name.toString();
			String vs = values.toString();
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other value
			// gives false.
			if (n.startsWith("Java-Card-Integer-Support-Required")) {
				info.setIntegerRequired(Boolean.parseBoolean(as.get(name).toString()));
			} else if (n.startsWith("Java-Card-Imported-Package") && n.endsWith("AID")) {
				// The version key is derived by replacing the trailing AID, so
				// Java-Card-Imported-Package-1-AID pairs with
				// Java-Card-Imported-Package-1-Version. That attribute must be present, or the
				// toString call on its value throws.
				AID aid = AID.parse(vs);
				PackageInfo pi = new PackageInfo();
				pi.setAid(aid);
				// Prints the derived version key and its value to standard output.
				System.out.println(n.substring(0, n.lastIndexOf("AID"))+"Version");
				System.out.println(as.getValue(n.substring(0, n.lastIndexOf("AID"))+"Version"));
				pi.setVersion(new PackageVersion(as.getValue(n.substring(0, n.lastIndexOf("AID"))+"Version").toString()));
				info.getImportedPackages().add(pi);
			} else if (n.startsWith("Java-Card-Applet") && n.endsWith("AID")) {
				// Java-Card-Applet-1-AID pairs with Java-Card-Applet-1-Name in the same way, and
				// only the AID and name are kept.
				AID aid = AID.parse(vs);
				AppletInfo applet = new AppletInfo();
				applet.setAid(aid);
				applet.setName(as.getValue(n.substring(0, n.lastIndexOf("AID"))+"Name").toString());
				info.getApplets().add(applet);
			} else if (n.equals("Java-Card-Converter-Provider")) {
				// Converter-Provider is matched exactly, so the Provider-Qualifier and
				// Provider-*-Version keys are not read here.
				info.getConverter().setProvider(vs);
				info.getConverter().setVersion(new PackageVersion(as.getValue("Java-Card-Converter-Version")));
			} else if (n.equals("Java-Card-Package-AID")) {
				info.packageInfo.setAid(AID.parse(vs));
				info.packageInfo.setName(as.getValue("Java-Card-Package-Name"));
				info.packageInfo.setVersion(new PackageVersion(as.getValue("Java-Card-Package-Version")));
			} else if (n.equals("Java-Card-CAP-Creation-Time")) {
				// The creation time is kept as the raw string.
				info.setCreateDate(vs);
			} else if (n.equals("Java-Card-CAP-File-Version")) {
				info.setCapFileVersion(new PackageVersion(vs));
			}
		}
		return info;
	}

	public boolean isIntegerRequired() {
		return integerRequired;
	}

	public void setApplets(List<AppletInfo> applets) {
		this.applets = applets;
	}

	public void setCapFileVersion(PackageVersion capFileVersion) {
		this.capFileVersion = capFileVersion;
	}

	public void setConverter(ConverterInfo converter) {
		this.converter = converter;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setImportedPackages(List<PackageInfo> importedPackages) {
		this.importedPackages = importedPackages;
	}

	public void setIntegerRequired(boolean integerRequired) {
		this.integerRequired = integerRequired;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	/**
	 * Needs capFileVersion and packageInfo's AID and version to be set, since their toString is
	 * called; a manifest lacking these makes this throw.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("name:");
		sb.append(name);
		sb.append(",integerRequired:");
		sb.append(integerRequired ? "true" : "false");
		sb.append(",converter:");
		sb.append(converter.toString());
		sb.append(",capFileVersion:");
		sb.append(capFileVersion.toString());
		sb.append(",packageInfo:");
		sb.append(packageInfo.toString());
		sb.append(",importedPackages:");
		sb.append("[");
		// Entries are comma-separated inside brackets, and an empty list gives [].
		for (int i = 0; i < importedPackages.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append(importedPackages.get(i).toString());
		}
		sb.append("]");
		sb.append(",applets:");
		sb.append("[");
		for (int i = 0; i < applets.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append(applets.get(i).toString());
		}
		sb.append("]");
		sb.append(",createDate:");
		sb.append(createDate);
		sb.append("}");
		return sb.toString();
	}
}
