package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

/**
 * Any AID consists of a Registered Application Provider Identifier (RID) and 
 * additionally of a Proprietary Application Identifier extension (PIX). 
 * This allows a regional application provider to still differ between applications 
 * of different providers while under one Registered Application Provider Identifier.
 * A RID consists of five bytes, while the PIX may range from 0 to eleven bytes.<br>
 * 
 */
public class AID 
{
	/**
	 * Holds a private copy between 5 and 16 bytes long, so the RID of 5 bytes is always present.
	 */
	byte[] baAid;// application identifier
    
	/**
	 * Create AID from byte array.
	 * @param  baAid to create AID
	 */
	public AID(byte[] baAid)
	{
		// Both constructors enforce the 5 to 16 byte rule and copy the input, so later changes by
		// the caller do not reach this object.
		if (baAid.length < 5 || baAid.length > 16)
			throw new RuntimeException("An application identifier (AID) consists of up to sixteen bytes, and no less than five bytes!");
		this.baAid = new byte[baAid.length];
		System.arraycopy(baAid, 0, this.baAid, 0, this.baAid.length);
	}
    
	/**
	 * Create AID from byte array.
	 * @param  baAid    - to create AID
	 * @param  nOffset - where AID from
	 * @param  nLen    - AID length
	 */
	public AID(byte[] baAid, int nOffset, int nLen)
	{
		if (nLen < 5 || nLen > 16)
			throw new RuntimeException("An application identifier (AID) consists of up to sixteen bytes, and no less than five bytes!");
		this.baAid = new byte[nLen];
		System.arraycopy(baAid, nOffset, this.baAid, 0, nLen);
	}
	
	/**
	 * Convert string to AID
	 * @param sHexAid convert to AID
	 * @return AID - parsed data
	 */
	public static AID parse(String sHexAid)
	{
		// a CAP manifest writes AIDs as 0xA0:0x00:...
		return new AID(CrbUtil.hexString2Ba(sHexAid.replaceAll("0[xX]|[:\\s]", "")));
	}
	
	/**
	 * @return byte[] copy AID data
	 */
	public byte[] getBytes() 
	{
		// A copy is returned so that callers cannot change the stored AID.
		byte[] out = new byte[baAid.length];
		System.arraycopy(baAid, 0, out, 0, out.length);
		return out;
	}
    
	/**
	 * @return the AID's length
	 */
	public int getLength() 
	{
		return baAid.length;
	}
    
	/**
	 * @return the PIX[0~11] of AID
	 */
	public byte[] getPIX() 
	{
		// The PIX is everything after the 5-byte RID and may be empty.
		byte[] out = new byte[baAid.length - 5];
		System.arraycopy(baAid, 5, out, 0, out.length);
		return out;
	}
	
	/**
	 * @return RID[0~4] of AID
	 */
	public byte[] getRID() 
	{
		byte[] out = new byte[5];
		System.arraycopy(baAid, 0, out, 0, out.length);
		return out;
	}
    
	/**
	 * @return String AID parse to string 
	 */
	@Override
	public String toString()
	{
		return CrbUtil.ba2HexString(baAid);
	}
}
