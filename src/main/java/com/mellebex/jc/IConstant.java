/*
 * Tag bytes of the four parsed component kinds and the four expected magic bytes.
 */
package com.mellebex.jc;

public interface IConstant {
	final byte COMPONENT_TAG_HEADER = 1;
	final byte COMPONENT_TAG_DIRECTORY = 2;
	final byte COMPONENT_TAG_APPLET = 3;
	final byte COMPONENT_TAG_IMPORT = 4;
	final byte[] MAGIC = new byte[]{(byte)0xDE, (byte)0xCA, (byte)0xFF, (byte)0xED};
}
