/*
 * Reads a CAP file as a zip archive and turns it into the data needed for loading it. readCapFile
 * walks the component names in fileList order, finds each entry with getZipEntry, and reads it as
 * hex with getDataString. The package AID comes from Header.cap and the applet AID from
 * Applet.cap. All components except Descriptor.cap are joined in order, and genLen then puts a C4
 * tag and length in front. Any failure returns null.
 */
package com.mellebex.gp.cap;

import com.mellebex.util.CrbUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解析cap文件，获取包AID、安装文件AID、模块AID和安装文件所需信息
 */

public class ConvertCapFile {
	//cap解析文件顺序，按指定顺序解析，最后Descriptor.cap文件不解析
	private static String fileList[] = new String[]{
		"Header.cap",
		"Directory.cap",
		"Import.cap",
		"Applet.cap",
		"Class.cap",
		"Method.cap",
		"StaticField.cap",
		"Export.cap",
		"ConstantPool.cap",
		"RefLocation.cap",
		"Descriptor.cap"
	};
	/**
	 * Byte count of the joined components from the last successful read; it is reset to 0 when a
	 * read fails.
	 */
	private int dataSize = 0;
	private String fileName = null;
	
	public ConvertCapFile(String pFilename){
		fileName = pFilename;
	}
	
	/**
	 * 生成安装文件数据的C4标签及长度.
	 * @param data
	 * @return
	 * @throws Exception
	 */
	private String genLen(String data) throws Exception {
		// Input must be a non-empty hex string of even length, because the length is counted as
		// characters divided by two.
		if(data==null||data.equals("") || data.length() % 2 != 0){
			throw new Exception("读取的数据为空，或数据的长度不对!");
		}
		StringBuffer sb = new StringBuffer("C4");
		int len = data.length() / 2;
		// Up to 127 bytes use the short length form. Longer data uses prefix 81, 82 or 83,
		// followed by one to three length bytes.
		if (len <= 0x7f) {
			sb.append(CrbUtil.long2HexString(len, 1));
		} else if (len > 0x7f && len <= 0xFF) {
			sb.append("81").append(CrbUtil.long2HexString(len, 1));
		} else if (len > 0xFF && len <= 0xFFFF) {
			sb.append("82").append(CrbUtil.long2HexString(len, 2));
		} else if (len > 0xFFFF && len <= 0XFFFFFF) {
			sb.append("83").append(CrbUtil.long2HexString(len, 3));
		} else {
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * Reads in 3072-byte chunks and appends each chunk as hex. The stream is closed whether or not
	 * the read succeeds.
	 */
	private static String getDataString(InputStream in) throws Exception{
		StringBuffer sb = new StringBuffer();
		try{
			byte[] data = new byte[3072];
			int length = 0;
			while((length = in.read(data)) > 0){
				sb.append(CrbUtil.ba2HexString(data, 0, length));
			}
		}catch(Exception e){
			throw new Exception("读cap子文件流错误!");
		}finally{
			try{in.close();}catch(Exception e){}
		}
		return sb.toString();
	}
	
	/**
	 * 读取Cap包子文件
	 * 
	 * @param file
	 * @param index
	 * @return
	 * @throws Exception
	 */

	private static ZipEntry getZipEntry(ZipFile file, int index)
			throws Exception {
		try{
			Enumeration<? extends ZipEntry> entries = file.entries();
			ZipEntry se = null;
			String fileName = null;
			while (entries.hasMoreElements()) {
				se = entries.nextElement();
				if( "META-INF/MANIFEST.MF".equals(se.getName()) ){
					continue;
				}
				// Entries are matched by their last path segment, so the folder they sit in does
				// not matter.
				if(se.getName().indexOf('/')>0){
					fileName = se.getName().substring(se.getName().lastIndexOf('/') + 1, se.getName().length());
				}
				if(fileName.equals(fileList[index])){
					return se;
				}
			}
			return null;
		}catch(Exception e){
			throw new Exception("读取cap包中的子文件错误!");
		}
	}
	
	/**
	 * Demo run against a fixed path; the getter results are discarded.
	 */
	public static void main(String[] args) {
		ConvertCapFile cap = new ConvertCapFile("d:\\SP_A_05.cap");
		CapFileInfo m = cap.readCapFile();
		m.getAppletAid();
		m.getFileSize();
		m.getModuleAid();
		m.getPackageAid();
		m.getFileContent();
	}
	
	/**
	 * 读取CAP包,并获取包AID、安装文件所需信息、模块AID及安装文件所需信息
	 * @return
	 */
	public CapFileInfo readCapFile(){
		ZipFile file = null;
		int index = 0;
		ZipEntry entry = null;
		try{
			if(fileName==null||fileName.equals("")){
				throw new Exception("file name is null!");
			}
			File f = new File(fileName);
			if(!f.exists()){
				throw new Exception("the file is not exist!");
			}
			file = new ZipFile(fileName);
			CapFileInfo cf = new CapFileInfo();
			int pCapLen;
			// The order of fileList sets the order of the joined content. Components that are
			// absent are skipped.
			for(index = 0 ; index < fileList.length ; index++ ){
				entry = getZipEntry(file, index);
				if(entry==null){
					continue;
				}
				String fileName = entry.getName().substring(entry.getName().lastIndexOf('/') + 1, entry.getName().length());
				//不需要解析Descriptor.cap文件
				if(fileName.equals(fileList[10])){
					continue;
				}
				String pContent = getDataString(file.getInputStream(entry));
				if(index==0){
					// Byte 12 of Header.cap (hex characters 24-26) is the AID length. For example,
					// 07 gives 14 characters, so the AID is characters 26 to 40.
					pCapLen = Integer.parseInt(pContent.substring(24, 26), 16) * 2;
					cf.setPackageAid(pContent.substring(26, pCapLen + 26));
				}else if(index==3){
					// Byte 4 of Applet.cap holds the length of the first applet's AID. That same
					// AID is stored as the module AID.
					pCapLen = (Integer.parseInt(pContent.substring(8, 10), 16) )*2;
					cf.setAppletAid(pContent.substring(10, pCapLen+10));
					cf.setModuleAid(pContent.substring(10, pCapLen+10));
				}
				cf.setFileContent(cf.getFileContent() + pContent);
			}
			// The size is taken before the C4 header is added, so it counts component bytes only.
			dataSize = cf.getFileContent().length()/2 ;
			cf.setFileSize(dataSize)  ;
			cf.setFileContent(genLen(cf.getFileContent()).toUpperCase() + cf.getFileContent());
			return cf;
		}catch(Exception e){
			dataSize = 0 ;
			return null;
		}finally{
			try{file.close();}catch(Exception e){}
		}
	}
}
