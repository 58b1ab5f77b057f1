/*
 * Encodes and decodes a SIMPLE-TLV: a one-byte tag, a length of one byte or of 0xFF plus two
 * big-endian bytes, and the value. The byte-array constructor parses that layout, while
 * getLenField, size and toBytes rebuild it from the current value length, so the encoding follows
 * any bytes appended later through addBytes.
 */
package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

/**
 * SIMPLE-TLV object.
 * <pre>
 * 1. TLV = TAG + LEN + VALUE
 * 2. TAG field (tag must be one byte, '01' to 'FE')
 *    '00' and 'FF' are rejected as tag values.
 * 3. LENGTH = n < 65535
 *    One byte: '00' to 'FE' .
 *    Three bytes: 'FF' ||xxxx (length is '0100' to 'FFFF')
 * 4. VALUE = 0 ~ 65535 bytes.
 * </pre>
 * <br>
 * 
 */
public class SimpleTLV
  implements ITLV
{
    private static final long serialVersionUID = 1L;
    protected byte _t;
    protected byte[] _v;

    protected SimpleTLV()
    {
	super();
    }

    public SimpleTLV(byte nTag, byte[] baValue)
    {
	// Tags 00 and FF are rejected; a null value is stored as empty, and the value is copied so
	// later changes to the caller's array don't reach it.
	if (nTag == 0 || nTag == (byte) 0xFF)
	    throw new TLVException("\"00\" or \"FF\" is invalid for SIMPLE-TLV's tag field!");
	_t = nTag;
	_v = new byte[baValue == null ? 0 : baValue.length];
	if (baValue != null)
	    System.arraycopy(baValue, 0, _v, 0, _v.length);
	checkValid();
    }

    public SimpleTLV(String sTag)
    {
	// The string is the hex of a whole encoded TLV, parsed from offset 0; for example "0102AABB"
	// gives tag 01 and value AABB.
	this(CrbUtil.hexString2Ba(sTag), 0);
    }

    public SimpleTLV(String sTag, String sValue)
    {
	// Only the first byte of the tag string is used, and a null value string means an empty value.
	this(CrbUtil.hexString2Ba(sTag)[0], CrbUtil.hexString2Ba(sValue == null ? "" : sValue));
    }

    public SimpleTLV(byte[] baData,
      int nOffset)
    {
	super();
	if (baData[nOffset] == 0 || baData[nOffset] == (byte) 0xFF)
	    throw new TLVException("\"00\" or \"FF\" is invalid for SIMPLE-TLV's tag field!");
	_t = baData[nOffset];

	// A first length byte of FF means the next two bytes hold the length, high byte first: FF 01
	// 2C gives 300, and the value then starts four bytes in rather than two.
	if (baData[nOffset + 1] == (byte) 0xff)
	{
	    _v = new byte[(baData[nOffset + 2] & 0xff) * 256 + (baData[nOffset + 3] & 0xff)];
	}
	else
	{
	    _v = new byte[baData[nOffset + 1] & 0xff];
	}
	if (_v.length > 65535)
	    throw new TLVException("length must is between 0 and 65535!");
	System.arraycopy(
	  baData,
	  baData[nOffset + 1] == (byte) 0xff ? nOffset + 4 : nOffset + 2,
	  _v,
	  0,
	  _v.length);
	checkValid();
    }

    /**
     * Add a byte in the end of current value
     * @param cData once key to add
     */
    public void addByte(byte cData)
    {
	byte[] baTemp = new byte[1];
	baTemp[0] = cData;
	this.addBytes(baTemp, 0, 1);
    }

    @Override
    public void addBytes(byte[] baData)
    {
	this.addBytes(baData, 0, baData.length);
    }

    @Override
    public void addBytes(byte[] baData,
      int nOffset,
      int nLen)
    {
	byte[] temp = _v;
	_v = new byte[temp.length + nLen];
	System.arraycopy(temp, 0, _v, 0, temp.length);
	int n = temp.length;
	System.arraycopy(baData, nOffset, _v, n, nLen);
    }

    /**
     * Hook run at the end of the parsing and value constructors; it does nothing here.
     */
    protected void checkValid()
    {
	return;
    }

    @Override
    public byte[] getLenField()
    {
	byte[] lengthField;

	int nLen = _v.length;
	// Lengths up to 254 (FE) fit in one byte; from 255 the three-byte form is used, so 300 becomes
	// FF 01 2C.
	if (nLen > 254)
	{
	    lengthField = new byte[3];
	    lengthField[0] = (byte) 0xff;
	    lengthField[1] = (byte) ((nLen >> 8) & 0xff);
	    lengthField[2] = (byte) (nLen & 0xff);
	}
	else
	{
	    lengthField = new byte[1];
	    lengthField[0] = (byte) (nLen & 0xff);
	}

	return lengthField;
    }

    @Override
    public int getLength()
    {
	return _v.length;
    }

    public byte getTag()
    {
	return _t;
    }

    @Override
    public byte[] getTagField()
    {
	byte[] out = new byte[1];
	out[0] = _t;
	return out;
    }

    public byte[] getValue()
    {
	return this.getValueField();
    }

    @Override
    public byte[] getValueField()
    {
	byte[] out = new byte[_v.length];
	System.arraycopy(_v, 0, out, 0, out.length);
	return out;
    }

    @Override
    public int size()
    {
	// Tag byte plus one or three length bytes plus the value, matching getLenField.
	return _v.length + 1 + (_v.length > 254 ? 3 : 1);
    }

    @Override
    public byte[] toBytes()
    {
	byte[] out = new byte[this.size()];
	out[0] = _t;
	int nLen = _v.length;
	if (nLen > 254)
	{
	    out[1] = (byte) 0xFF;
	    out[2] = (byte) ((nLen >> 8) & 0xff);
	    out[3] = (byte) (nLen & 0xff);
	    System.arraycopy(_v, 0, out, 4, nLen);
	}
	else
	{
	    out[1] = (byte) (nLen & 0xff);
	    System.arraycopy(_v, 0, out, 2, nLen);
	}
	return out;
    }

    @Override
    public String toString()
    {
	return CrbUtil.ba2HexString(this.toBytes());
    }
}
