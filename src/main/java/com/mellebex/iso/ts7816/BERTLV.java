package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

/**
 * BER-TLV is used for smart cards supporting the ISO/IEC 7816-4 interface.
 * <pre>
 *  1. TLV = TAG + LEN + VALUE
 *  2. TAG field
 *     A tag field can be one or more bytes.
 *     Example:
 *     '83' tag field is 1 byte
 *     '9F2D' tag field is 2 bytes
 *     'BF8103' tag field is 3 bytes
 *     '5F3701' tag field is 2 bytes
 *  3. LENGTH = n < 80
 *     1 byte: '00' to '7F' (length is 0~127)
 *     '80'  RFU
 *     2 byte: '8180' to '81FF' (value according to ISO7816)
 *     varies '82'||two bytes('0000'~'FFFF'), '83'||three bytes('010000'~'FFFFFF'), '84'||four bytes('01000000'~'FFFFFFFF') (length is 0~0xFFFFFFFF)
 *  4. VALUE = 0 ~ 0xFFFFFFFF bytes
 *     The value field depends on the tag field.
 * </pre>
 * 
 */
public class BERTLV implements ITLV
{

	private static final long serialVersionUID = 1L;

	protected byte[] t = new byte[0];
	protected byte[] v = new byte[0];

	protected BERTLV()
	{
	}

	/**
	 * Create BERTLV object from byte[] data.
	 * @param baData Parse to create BERTLV
	 */
	public BERTLV(byte[] baData)
	{
		this(baData, 0);
	}

	/**
	 * Create BERTLV object from one byte of value and byte[] data.
	 * @param cTag 		byte data @ 1 byte value
	 * @param baValue	byte[] value
	 */
	public BERTLV(byte cTag, byte[] baValue)
	{
		this(CrbUtil.hexString2Ba(CrbUtil.b2HexString(cTag)), baValue);
	}

	/**
	 * Create BERTLV object from string value.
	 * @param sTagValue value string tag
	 */
	public BERTLV(String sTagValue)
	{
		this(CrbUtil.hexString2Ba(sTagValue));
	}

	/**
	 * Create BERTLV object from two tag and value string.
	 * @param sTag 		tag string to set BERTLV 
	 * @param sValue	value string to set BERTLV 
	 */
	public BERTLV(String sTag, String sValue)
	{
		this(CrbUtil.hexString2Ba(sTag), CrbUtil.hexString2Ba(sValue));
	}

	/**
	 * Create BERTLV object with start offset from byte array.
	 * @param baData Parse to create BTRTLV
	 * @param nOffset Start offset
	 * @throws TLVException
	 *             if the second byte of the tag is invalid
	 */
	public BERTLV(byte[] baData, int nOffset) throws TLVException
	{
		int tagLen = 1;
		// Low five tag bits all set mean more tag bytes follow; each next byte with bit 0x80 set
		// adds one more, and the first byte without it ends the tag.
		if ((baData[nOffset] & (byte) 0x1F) == (byte) 0x1F)
		{
			tagLen = 1;
			for (int i = 1; (baData[nOffset + i] & (byte) 0x80) != 0; ++i)
				++tagLen;
			++tagLen;
		}
		// The second byte is read even for one-byte tags, so the input needs at least two bytes
		// from nOffset.
		int n2ndTagByte = baData[nOffset + 1] & 0xff;
		if (tagLen > 1 && (n2ndTagByte < 0x1f || n2ndTagByte == 0x80))
			throw new TLVException("The values '00' to '1E' and '80' are invalid for the tag's second byte.");

		t = new byte[tagLen];
		System.arraycopy(baData, nOffset, t, 0, t.length);
		v = this.getValue(baData, nOffset + tagLen);

		// Subclasses check their own rules here once both fields are set.
		this.checkValid();
	}

	/**
	 * Create BERTLV object from tag byte and tag[] & value[]
	 * @param baTag	tag in byte[]
	 * @param baValue value in byte[] 
	 * @throws TLVException
	 *             if the second byte of the tag is invalid
	 */
	public BERTLV(byte[] baTag, byte[] baValue) throws TLVException
	{
		if (baTag.length == 0)
			throw new TLVException("The number's the tag's bytes can't be 0.");

		// A one-byte tag whose low five bits are all set announces more tag bytes and is rejected.
		if (baTag.length == 1 && (baTag[0] & 0x1f) == 0x1f)
			throw new TLVException("When the number of this tag field's bytes is 1,then tag field can't be all set to 1");

		int n2ndTagByte;
		if (baTag.length > 1)
		{
			n2ndTagByte = baTag[1] & 0xff;// the values '00' to '1E' and '80' are invalid
			if ((n2ndTagByte & 0xff) < 0x1f || n2ndTagByte == 0x80)
				throw new TLVException("The values '00' to '1E' and '80' are invalid for the tag's second byte.");
		}

		t = new byte[baTag.length];
		System.arraycopy(baTag, 0, t, 0, baTag.length);

		// A null value is stored as an empty value.
		v = new byte[baValue == null ? 0 : baValue.length];
		if (baValue != null)
			System.arraycopy(baValue, 0, v, 0, v.length);

		checkValid();
	}

	public static void main(String[] asArgs)
	{
		String sLenHex = Integer.toHexString(65545);
		if (sLenHex.length() % 2 != 0)
			sLenHex = "0" + sLenHex;

		int n = sLenHex.length() / 2;
		byte[] lengthField = new byte[n + 1];
		lengthField[0] = (byte) (n + 0x80);
		System.arraycopy(CrbUtil.hexString2Ba(sLenHex), 0, lengthField, 1, n);

		System.out.println(CrbUtil.ba2HexString(lengthField));
	}

	/**
	 * Check the BERTLV data format with offset and length.
	 * @param baData data to verify
	 * @param nOffset where to verify
	 * @param nLen 	in byte of tlv
	 * @return BERTLV object to get data field
	 * @throws TLVException if the length is not equal
	 */
	public static BERTLV verifyFormat(byte[] baData, int nOffset, int nLen) throws TLVException
	{
		byte[] temp = new byte[nLen];
		System.arraycopy(baData, nOffset, temp, 0, nLen);

		BERTLV berTlv = new BERTLV(temp, 0);
		int n = berTlv.size();
		if (nLen != n)
			throw new TLVException("The length is not equal![required:" + nLen + ";in fact:" + n + "]");
		return berTlv;
	}

	/**
	 * Add byte[] data to current BERTLV.
	 * @param baData data to add
	 */
	@Override
	public void addBytes(byte[] baData)
	{
		byte[] temp = v;
		v = new byte[temp.length + baData.length];

		System.arraycopy(temp, 0, v, 0, temp.length);
		int n = temp.length;
		System.arraycopy(baData, 0, v, n, baData.length);
	}

	/**
	 * Add middle byte[] data to current BERTLV.
	 * @param baData 	where to get data
	 * @param nOffset 	middle addData start offset
	 * @param nLen 	middle addData  length
	 */
	@Override
	public void addBytes(byte[] baData, int nOffset, int nLen)
	{
		byte[] baTemp = new byte[nLen];
		System.arraycopy(baData, nOffset, baTemp, 0, nLen);
		this.addBytes(baTemp);
	}

	protected void checkValid()
	{
		return;
	}

	/**
	 * @return the BER-TLV's length field
	 */
	@Override
	public byte[] getLenField()
	{
		byte[] lengthField;

		int nLen = v.length;
		// Short form below 128; otherwise 0x80 plus the byte count, then big-endian length.
		// Example: 300 gives 82 01 2C.
		if (nLen < 128)
			lengthField = new byte[] { (byte) nLen };

		else
		{
			String sLenHex = Integer.toHexString(nLen);
			if (sLenHex.length() % 2 != 0)
				sLenHex = "0" + sLenHex;

			int n = sLenHex.length() / 2;
			lengthField = new byte[n + 1];
			lengthField[0] = (byte) (n + 0x80);
			System.arraycopy(CrbUtil.hexString2Ba(sLenHex), 0, lengthField, 1, n);
		}
		return lengthField;
	}

	/**
	 * @return The BERTLV value field length
	 */
	@Override
	public int getLength()
	{
		return v.length;
	}

	/* (non-Javadoc)
	 * @see com.mellebex.iso.ts7816.ITLV#getTagField()
	 */
	@Override
	public byte[] getTagField()
	{
		byte[] out = new byte[t.length];
		System.arraycopy(t, 0, out, 0, out.length);
		return out;
	}

	protected byte[] getValue(byte[] baData, int nOffset) throws TLVException
	{
		byte[] value;
		int nLength = baData[nOffset] & 0xff;
		// Only 81 to 84 are accepted as long-form prefixes, so at most four length bytes are read.
		if (nLength == 0x80 || nLength > 0x84)
			throw new TLVException("In ISO/IEC 7816, the values '80' and '85' to 'FF' are invalid for the first byte of length fields.");

		if (nLength >= 0x80)
		{
			nLength = nLength & 0x7f;
			int n = 0;
			for (int i = 0; i < nLength; ++i)
				n += (baData[nOffset + 1 + i] & 0xff) << (8 * (nLength - i - 1));
			value = new byte[n];
			System.arraycopy(baData, nOffset + 1 + nLength, value, 0, value.length);
		}
		else
		{
			value = new byte[nLength];
			System.arraycopy(baData, nOffset + 1, value, 0, value.length);
		}
		return value;
	}

	/**
	 * @return the BER-TLV value field
	 */
	@Override
	public byte[] getValueField()
	{
		byte[] out = new byte[v.length];
		System.arraycopy(v, 0, out, 0, out.length);
		return out;
	}

	/* (non-Javadoc)
	 * @see com.mellebex.iso.ts7816.ITLV#size()
	 */
	@Override
	public int size()
	{
		byte[] lenField = getLenField();
		int nTagLen = t.length;
		// The full encoded size is the tag plus the length field plus the value.
		return lenField.length + nTagLen + v.length;
	}

	/* (non-Javadoc)
	 * @see com.mellebex.iso.ts7816.ITLV#toBytes()
	 */
	@Override
	public byte[] toBytes()
	{
		byte[] lenField = getLenField();
		byte[] out = new byte[t.length + lenField.length + v.length];
		System.arraycopy(t, 0, out, 0, t.length);
		System.arraycopy(lenField, 0, out, t.length, lenField.length);
		System.arraycopy(v, 0, out, t.length + lenField.length, v.length);
		return out;
	}

	/**
	 * @return The BER-TLV value as string
	 */
	@Override
	public String toString()
	{
		return CrbUtil.ba2HexString(this.toBytes());
	}
}
