/*
 * Holds one CAP component as a tag byte, two size bytes and an info body, read from a stream, a
 * byte array or another component. Every constructor fills these fields and then calls init(),
 * which subclasses override to check the tag and parse info. toArray rebuilds the tag, size and
 * body layout.
 */
package com.mellebex.jc;

import com.mellebex.util.CrbUtil;

import java.io.InputStream;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class denote a component which is in the JavaCard format's component.
 * 
 */
public class Component {
	static Logger logger = LoggerFactory.getLogger(Component.class);
	byte tag;
	byte[] size = new byte[2];
	byte[] info;
	HeaderComponent header;

	/**
	 * Takes a copy of info but shares the source's size array and header, then reruns init() for
	 * this class.
	 */
	public Component(Component comp) {
		tag = comp.getTag();
		size = comp.getSize();
		info = comp.getInfo();
		header = comp.getHeader();
		init();
	}
	
	/**
	 * Reads the body up to end of stream. If fewer bytes arrive than the size states, a warning is
	 * logged and the rest of info stays zero.
	 */
	@SneakyThrows
	public Component(InputStream in, HeaderComponent header) {
		int count = 0;
		int b;
		b = in.read();
		if (b == -1)
			throw new RuntimeException(
					"Can't read tag value, because of the value returnd "
							+ "by in.read method is -1!");
		tag = (byte) b;
		b = in.read();
		if (b == -1)
			throw new RuntimeException(
					"Can't read size value, because of the value returnd "
							+ "by in.read method is -1!");
		size[0] = (byte) b;
		b = in.read();
		if (b == -1)
			throw new RuntimeException(
					"Can't read size value, because of the value returnd "
							+ "by in.read method is -1!");

		size[1] = (byte) b;
		info = new byte[(int) CrbUtil.ba2Long(size)];
		while ((b = in.read()) != -1) {
			info[count] = (byte) b;
			count++;
		}
		if (count != info.length)
			logger.warn("Component's size (" + info.length
					+ ") is not equal total number (" + count
					+ ") of bytes read!");
		this.header = header;
		
		init();
	}
	
	public Component(byte[] in, HeaderComponent header) {
		tag = in[0];
		size[0] = in[1];
		size[1] = in[2];
		int len = (int)CrbUtil.ba2Long(size);
		info = new byte[len];
		System.arraycopy(in, 3 , info, 0, len);
		this.header = header;
		
		init();
	}
	
	public HeaderComponent getHeader() {
		return header;
	}
	
	public byte[] getInfo() {
		byte[] _info = new byte[info.length];
		System.arraycopy(info, 0, _info, 0, info.length);
		return _info; 
	}
	
	public int getLength() {
		return (int) CrbUtil.ba2Long(size);
	}
	
	public byte[] getSize() {
		return size;
	}
	
	public byte getTag() {
		return tag;
	}
	
	public int getTotal() {
		return info.length + 3;
	}

	/**
	 * Runs inside the base constructor, before subclass field initializers, so a subclass field
	 * with an initializer would overwrite what init() stored.
	 */
	void init() {
		
	}
	
	public byte[] toArray() {
		int len = info.length + 3;
		byte[] b = new byte[len];
		b[0] = tag;
		System.arraycopy(size, 0, b, 1, 2);
		System.arraycopy(info, 0, b, 3, info.length);
		return b;
	}
	
	public String toString() {
		return CrbUtil.ba2HexString(toArray());
	}
}
