package com.mellebex.jc;

import com.mellebex.iso.ts7816.AID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * This class denote a jar file which contains the components of a JavaCard
 * CAP file under a package's "javacard/" directory.
 */
public class JarCap {
	/**
	 * Index in this array is the component tag minus one.
	 */
	final static String[] CAPS = new String[]{"Header.cap","Directory.cap","Applet.cap","Import.cap","ConstantPool.cap","Class.cap","Method.cap","StaticField.cap","RefLocation.cap","Export.cap","Descriptor.cap","Debug.cap"};
	/**
	 * Order in which components are concatenated by getInstalledBytes, as tag numbers.
	 */
	final static int[] INSTALLORDERED = new int[]{1,2,4,3,6,7,8,10,5,9,11};
	Component[] components;
	String packageName = "";
	
	/**
	 * Initialize the jar file.
	 * @param jf
	 * @param path
	 * @throws IOException
	 */
	public JarCap(JarFile jf, String path) throws IOException {
		String[] paths;
		// Accepts either a slash-separated or dot-separated package path and rebuilds both forms.
		if (path.indexOf(".") == -1)
			paths = path.split("/");
		else
			paths = path.split("\\.");
		path = "";
		for(int i=0; i<paths.length; i++) {
			if (i > 0)
				packageName += ".";
			packageName += paths[i];
			path += paths[i]+"/";
		}
		path += "javacard/";
		HeaderComponent header = new HeaderComponent(jf.getInputStream(jf.getEntry(path+CAPS[0])));
		// The Debug component at index 11 exists only for CAP version 2.2 and later.
		if (header.getCapFileVersion().getFloat() >= 2.2) {
			components = new Component[12];
			ZipEntry entry = jf.getEntry(path+CAPS[11]);
			if (entry != null)
				components[11] = new Component(jf.getInputStream(entry), header);
		} else {
			components = new Component[11];
		}
		components[0] = header;
		for(int i=1; i<11; i++) {
			ZipEntry entry = jf.getEntry(path+CAPS[i]);
			if (entry != null)
				components[i] = new Component(jf.getInputStream(entry), header);
		}
		// Directory and Import components are required; a missing entry leaves a null that fails
		// here.
		DirectoryComponent dc = new DirectoryComponent(components[1]);
		components[1] = dc;
		if (components[2] != null)
			components[2] = new AppletComponent(components[2]);
		components[3] = new ImportComponent(components[3]);
		int i = 0;
		// Each present component must sit at the index of its tag minus one and match the size in
		// the directory.
		for(Component com : components) {
			if (com != null) {
				if (i != com.getTag()-1)
					throw new RuntimeException(com.toString()
							+ "\nTag'value is " + com.getTag() + ", but require " + ++i);
				
				if (dc.getComponentSizes()[i] != com.getLength())
					throw new RuntimeException(com.toString() + "\nSize is "
							+ com.getLength() + ", but Directory Component "
							+ "indicate " + dc.getComponentSizes()[i]);
			}
			i++;
		}
	}
	
	/**
	 * This method get package aid from a jar file which includes only one javacard capfile.
	 * @param manifestFilePath
	 * @return String package aid
	 * @throws IOException
	 */
	public static String getPackageAid(String manifestFilePath) throws IOException {
		return JarManifestCapInfo.parseFromManifest(manifestFilePath).getPackageInfo()
				.getAid().toString();
	}
	
	/**
	 * Gets all JarCap instances from jar file.
	 * @param jarManifestFile
	 * @return List<JarCap> All of JarCap instance list
	 * @throws IOException
	 */
	public static List<JarCap> parse(String jarManifestFile) throws IOException {
		List<JarCap> caps = new ArrayList<JarCap>();
		Vector<String> ps = new Vector<String>();
		JarFile jf = new JarFile(jarManifestFile);
		try {
		for(Enumeration<JarEntry> es=jf.entries(); es.hasMoreElements();) {
			JarEntry entry = es.nextElement();
			// Each distinct directory holding a Header.cap is taken as one package.
			if (entry.getName().endsWith("javacard/Header.cap")) {
				String p = entry.getName().replaceAll("javacard/Header.cap", "");
				if (!ps.contains(p)) {
				ps.add(p);					
				caps.add(new JarCap(jf, p));
				}
			}
		}
		} finally {
			jf.close();
		}
		return caps;
	}
	
	public int getAllSize() {
		return ((DirectoryComponent)components[1]).getAllSize();
	}
	
	public int getAllSizeWithEx() {
		return ((DirectoryComponent)components[1]).getAllSizeWithEx();
	}
	
	public AppletEntry[] getApplets() {
		return (components[2] != null) ? ((AppletComponent)components[2]).getApplets() : null;
	}
	
	public PackageVersion getCapFileVersion() {
		return ((HeaderComponent)components[0]).getCapFileVersion();
	}
	
	public Component[] getComponents() {
		return components;
	}
	
	public PackageInfo[] getImports() {
		return ((ImportComponent)components[3]).getPackages();
	}
	
	public byte[] getInstalledBytes() {
		// Buffer size is the sum of component sizes plus three header bytes for each nonzero one;
		// the Debug component is listed there but not installed, so only the bytes copied are kept.
		byte[] b = new byte[((DirectoryComponent)components[1]).getAllSizeWithEx()];
		int count = 0;
		for(int i=0; i<INSTALLORDERED.length; i++) {
			Component c = components[INSTALLORDERED[i]-1];
			if (c != null) {
				byte[] _b = c.toArray();
				System.arraycopy(_b, 0, b, count, _b.length);
				count += _b.length;
			}
		}
		return Arrays.copyOf(b, count);
	}
	
	public AID getPackageAid() {
		return ((HeaderComponent)components[0]).getPackageInfo().getAid();
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public PackageVersion getPackageVersion() {
		return ((HeaderComponent)components[0]).getPackageInfo().getVersion();
	}
}
