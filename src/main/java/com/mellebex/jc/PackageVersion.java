/*
 * Holds a two-byte version, major then minor, built from "major.minor" text or from raw bytes. It
 * compares versions by major and unsigned minor, and renders them as unsigned text.
 */
package com.mellebex.jc;

/**
 * 小应用版本号
 *
 */
public class PackageVersion
{
	/**
	 * Index 0 is the major, index 1 the minor. The no-argument constructor leaves 0.0.
	 */
	byte[] baVersion = new byte[2];
	
	public PackageVersion()
	{
		
	}
	
	public PackageVersion(String sVersion)
	{
		String[] as = sVersion.split("\\.");
		
		// Integer.decode also accepts a "0x" prefix, and values above 255 keep only their low
		// byte. "1.2" gives {1,2}.
		baVersion[0] = Integer.decode(as[0]).byteValue();
		baVersion[1] = Integer.decode(as[1]).byteValue();
	}
	
	public PackageVersion(byte[] baBuf)
	{
		baVersion[0] = baBuf[0];
		baVersion[1] = baBuf[1];
	}
	
	public PackageVersion(byte[] baBuf, int nOffset, boolean bSmallEndian)
	{
		if (bSmallEndian)
		{
			baVersion[0] = baBuf[nOffset + 0];
			baVersion[1] = baBuf[nOffset + 1];
		}
		else
		{
			// When bSmallEndian is false, the buffer holds the minor first.
			baVersion[0] = baBuf[nOffset + 1];
			baVersion[1] = baBuf[nOffset + 0];
		}
	}
	
	public boolean checkCompatibility(PackageVersion ver)
	{
		if (getMajor() != ver.getMajor())
			return false;

		// Compatible with the same major and the same or a higher minor in ver.
		if ((getMinor() & 0xFF) <= (ver.getMinor() & 0xFF))
			return true;
		
		return false;
	}
	
	public byte[] getBytes()
	{
		byte[] ba = new byte[2];
		
		System.arraycopy(baVersion, 0, ba, 0, 2);
		
		return ba;
	}
	
	/**
	 * "1.10" parses to 1.1f, the same as "1.1".
	 */
	public float getFloat()
	{
		return Float.parseFloat(getString());
	}

	public byte getMajor()
	{
		return baVersion[0];
	}

	public byte getMinor()
	{
		return baVersion[1];
	}

	public String getString()
	{
		return new StringBuffer().append(baVersion[0] & 0xFF).append(".").append(baVersion[1] & 0xFF).toString();
	}
	
	@Override
	public String toString()
	{
		return new StringBuffer().append(baVersion[0] & 0xFF).append(".").append(
				baVersion[1] & 0xFF).toString();
	}
}
