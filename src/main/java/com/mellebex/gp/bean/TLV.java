package com.mellebex.gp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Information struct of TLV, such as:
 * FCI-TLV:(T) -> '6F' FCI tag
 * (L) -> 16 L
 * (V) -> '84 0BA0 0000 1512 4141 4141 4941 0A00 A501 15' TLV
 * <br>
 * <br>
 * <br>
 * The following TLV format are supported:
 * <br>
 * {@link #FORAMT_BERTLV}.
 * <br>
 * {@link #FORMAT_LV}.
 * <br>
 * {@link #FORMAT_TLV}.
 * <br>
 * <br>
 * 
 */
public class TLV implements Serializable {
	/**
	 * Fixed serialization version.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * TLV format <br>
	 * 
	 */
	public static final byte FORAMT_BERTLV = 3;
	/**
	 * Format constants are plain bytes; decode silently skips unknown values, which loops forever
	 * since offset never moves.
	 */
	public static final byte FORMAT_LV = 2;
	public static final byte FORMAT_TLV = 1;
	/**
	 * Tag in TLV data
	 */
	private int tag;
	/**
	 * Length in TLV data
	 */
	private int length;
	/**
	 * Value in dataStr
	 */
	private String value;

	/**
	 * Decode the TLV data record from dataStr at format.
	 * 
	 * @param dataStr
	 *            The TLV data
	 * @param format
	 *            Its value is TLV.FORMAT_TLV or TLV.FORMAT_LV or
	 *            TLV.FORAMT_BERTLV.
	 * @return The TLV record list
	 */
	public static List<TLV> decode(String dataStr, byte format) {
		// dataStr is hex text, two characters per byte; null throws at once.
		int dataLength = dataStr.length();
		int offset = 0;
		List<TLV> tlvList = new ArrayList<TLV>();
		int tempLen1 = 0;
		int tempLen2 = 0;
		int headLen = 0;
		while (offset < dataLength) {
			TLV tlv = new TLV();
			switch (format) {
			case FORMAT_TLV:
				tlv.setTag(Integer.parseInt(dataStr.substring(offset,
					offset + 2), 16));
				// Length byte counts bytes; shifting left by one turns it into a character count,
				// e.g. "05" means 10 hex characters of value.
				tlv.setLength(Integer.parseInt(dataStr.substring(offset + 2,
					offset + 4), 16) << 1);
				tlv.setValue(dataStr.substring(offset + 4, offset + 4
					+ tlv.getLength()));
				tlvList.add(tlv);
				// Skip 4 characters of tag and length plus the value; a truncated value makes
				// substring throw.
				offset = offset + tlv.getLength() + 4;
				break;
			case FORMAT_LV:
				tlv.setLength(Integer.parseInt(dataStr.substring(offset,
					offset + 2), 16) << 1);
				tlv.setValue(dataStr.substring(offset + 2, offset + 2
					+ tlv.getLength()));
				tlvList.add(tlv);
				offset = offset + tlv.getLength() + 2;
				break;
			case FORAMT_BERTLV:
				tlv.setTag(Integer.parseInt(dataStr.substring(offset,
					offset + 2), 16));
				tempLen1 = Integer.parseInt(dataStr
					.substring(offset + 2, offset + 4), 16);
				// Long form: the low nibble gives how many length bytes follow, e.g. "82" means
				// two bytes, so tempLen2 = 4 characters.
				if ((tempLen1 & 0x80) == 0x80) {// 长数据
					headLen = 4;
					tempLen2 = (tempLen1 & 0x0f) << 1;
				} else {
					headLen = 2;
					// Short form: the byte just read after the tag is itself the length.
					tempLen2 = 2;
				}
				// headLen now covers tag, first length byte and any extra length bytes, e.g. long
				// form "82" gives 4 + 4 = 8.
				headLen += tempLen2;
				// Parses the real length from the last tempLen2 characters of the header and
				// converts bytes to characters.
				tlv.setLength(Integer.parseInt(dataStr.substring(headLen
					- tempLen2 + offset, offset + headLen), 16) << 1);
				tlv.setValue(dataStr.substring(offset + headLen, offset
					+ headLen + tlv.getLength()));
				tlvList.add(tlv);
				// Tags are read as one byte only; multi-byte tags are not handled by this parser.
				offset = headLen + offset + tlv.getLength();
				break;
			}
		}
		return tlvList;
	}

	/**
	 * Get length
	 * 
	 * @return Length
	 * @see #length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Get tag
	 * 
	 * @return Tag
	 * @see #tag
	 */
	public int getTag() {
		return tag;
	}

	/**
	 * Get value
	 * 
	 * @return Value
	 * @see #value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set length
	 * 
	 * @param length
	 *            The length to set.
	 * @see #length
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Set tag
	 * 
	 * @param tag
	 *            The tag to set.
	 * @see #tag
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Set value
	 * 
	 * @param value
	 *            The value to set.
	 * @see #value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("TLV:\n");
		sb.append("tag: " + this.tag + "\n");
		sb.append("length: " + this.length + "\n");
		sb.append("value: " + this.value + "\n");
		return sb.toString();
	}

}
