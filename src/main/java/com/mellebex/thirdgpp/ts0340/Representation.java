/*
 * Converts between digit strings and semi-octet bytes, packing two characters per byte with the
 * first in the low nibble. A 16-character lookup is used, and its last character marks padding.
 */
package com.mellebex.thirdgpp.ts0340;

/**
 * 表示方式<br>
 * 用于缩位十进制<br>
 */

public class Representation
{
	private static String bcdnumber4gsm0408 = "0123456789*#abcf";

	public static String unwrapSemiOctet(byte o)
	{
		return unwrapSemiOctet(new byte[] { o });
	}

	/**
	 * 解包
	 * @param address
	 * 数据
	 * @return
	 * 字符串
	 */
	public static String unwrapSemiOctet(byte[] address)
	{
		int iOld = 0;
		String tmpStr = "";

		for (int i = 0; i < address.length; i++)
		{
			iOld = (int) address[i] & 0x0f;
			// The low nibble comes first, so byte 0x21 unwraps to "12".
			tmpStr = tmpStr + bcdnumber4gsm0408.charAt(iOld);

			iOld = ((int) address[i] & 0xf0) >>> 4;
			tmpStr = tmpStr + bcdnumber4gsm0408.charAt(iOld);
		}

		// 去除末尾补位的f
		while (tmpStr.endsWith("f"))
		{
			tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
		}

		return tmpStr;
	}

	/**
	 * 打包
	 * @param number
	 * 数字
	 * @return
	 * 数据
	 */
	public static byte[] wrapSemiOctet(int number)
	{
		String str = Integer.toString(number);

		if (str.length() % 2 != 0)
		{
			// Odd-length numbers get a leading zero so that no padding nibble is needed; 5 becomes
			// "05", which packs to 0x50.
			str = "0" + str;
		}

		return wrapSemiOctet(str);
	}

	/**
	 * 打包
	 * @param source
	 * 字符串
	 * @return
	 * 数据
	 */
	public static byte[] wrapSemiOctet(String source)
	{
		int splen = source.length() / 2;

		byte[] rb;

		if (source.length() % 2 == 0)
		{
			rb = new byte[splen];
		}
		else
		{
			rb = new byte[splen + 1];
			rb[rb.length - 1] = (byte) 0xf0; // 不足,补f,如果是奇数的话,追加.(类似这样补充11\f)
		}

		int off;

		for (int i = 0; i < source.length(); i++)
		{
			char sc = source.charAt(i);
			off = bcdnumber4gsm0408.indexOf(sc);

			// Any character outside the lookup string throws.
			if (off == -1)
			{
				throw new RuntimeException("invalid string " + source);
			}

			rb[i / 2] = (byte) off; // 这里是整除i/2=0 1 ...每个元素存放两个
			// Each pass handles two characters; this increment together with the loop's own
			// advances by two.
			i++;

			if (i < source.length())
			{
				sc = source.charAt(i);
				off = bcdnumber4gsm0408.indexOf(sc);// 获取在字符串中的实际值

				if (off == -1)
				{
					throw new RuntimeException("invalid string " + source);
				}

				// For example, with "123", "12" fills rb[0] = 0x21, then "3" has no partner and
				// the else branch makes rb[1] = 0xf3.
				rb[i / 2] = (byte) ((off << 4) | rb[i / 2]);// 补充另一个
			}
			else
			{
				// 补充
				rb[i / 2] = (byte) (0xf0 | rb[i / 2]);
			}
		}

		return rb;
	}
}
