/*
 * Holds a semi-octet address as a type byte plus packed digit bytes. It parses an address from a
 * length-prefixed byte array, and writes it back with the digit count recomputed through
 * Representation.
 */
package com.mellebex.thirdgpp.ts0340;

/**
 * 地址<br>
 * TP-Originating-Address, TP-Recipient-Address<br>
 */

public class Address
{
	byte type;
	byte[] value;

	/**
	 * Constructor.
	 */
	public Address()
	{
		// pass
	}

	/**
	 * Constructor.
	 * @param source
	 * 数据源
	 * @param offset
	 * 偏移量
	 */
	public Address(byte[] source, int offset)
	{
		// The first byte counts digits, not bytes. For example, 11 digits need 11/2+1 = 6 bytes,
		// because an odd count leaves one padded half-byte.
		int len = ((int) source[offset]) & 0xff;

		// 长度为半八位组个数，计算所需字节数
		int offset2;

		if (len % 2 == 0)
		{
			offset2 = len / 2;
			value = new byte[offset2];
		}
		else
		{
			offset2 = len / 2 + 1;
			value = new byte[offset2];
		}

		// The value is capped at 10 bytes so that the length byte, type byte and value together
		// fit in 12.
		if (value.length > 10)
		{
			throw new RuntimeException(
					"The maximum length of the full address field (Address Length, Type of Address and Address Value) is 12 octets.");
		}

		type = source[offset + 1];
		System.arraycopy(source, offset + 2, value, 0, offset2);
	}

	/**
	 * 获取地址长度
	 * @return
	 * 地址长度
	 */
	public int getLen()
	{
		return (value == null ? 0 : Representation.unwrapSemiOctet(value).length());
	}

	/**
	 * 获取类型
	 * @return
	 * 类型
	 */
	public byte getType()
	{
		return type;
	}

	/**
	 * 获取地址值
	 * @return
	 * 地址值
	 */
	public byte[] getValue()
	{
		return value;
	}

	/**
	 * 获取地址值字符串
	 * @return
	 * 地址值字符串
	 */
	public String getValueString()
	{
		return (value == null ? null : Representation.unwrapSemiOctet(value));
	}

	/**
	 * 设置地址类型
	 * @param type
	 * 类型
	 */
	public void setType(byte type)
	{
		this.type = type;
	}

	/**
	 * 设置地址值
	 * @param value
	 * 值
	 */
	public void setValue(String value)
	{
		this.value = Representation.wrapSemiOctet(value);
	}

	/**
	 * 设置地址值
	 * @param value
	 * 值
	 */
	public void setValue(byte[] value)
	{
		if (value != null && value.length > 10)
		{
			throw new RuntimeException(
					"The maximum length of the full address field (Address Length, Type of Address and Address Value) is 12 octets.");
		}

		this.value = value;
	}

	/**
	 * 转换数据<BR>
	 * @return
	 * 数据
	 */
	public byte[] toBytes()
	{
		byte[] data;
		if (value == null)
		{
			// With no value, the length byte stays 0 and only the type is written.
			data = new byte[2];
			data[1] = type;
		}
		else
		{
			data = new byte[value.length + 2];
			// The length byte is the digit count after trailing f padding is dropped, so 6 bytes
			// holding 11 digits give 11.
			data[0] = ((byte) getLen());
			data[1] = type;
			System.arraycopy(value, 0, data, 2, value.length);
		}

		return data;
	}
}
