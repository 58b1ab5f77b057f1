package com.mellebex.thirdgpp.ts0340;

/**
 * 信息元素<br>
 */

public class InfoElement
{
	byte id;
	byte[] value;

	/**
	 * Constructor.
	 * @param id
	 * 信息元素标识
	 * @param value
	 * 值
	 */
	public InfoElement(byte id, byte[] value)
	{
		this.id = id;
		this.value = value;
	}

	/**
	 * Constructor.
	 * @param source
	 * 数据源
	 * @param start
	 * 数据开始下标
	 */
	public InfoElement(byte[] source, int start)
	{
		// Layout is id, length byte, then length value bytes; the length is read as unsigned, 0 to
		// 255.
		id = source[start];
		int len = ((int) source[start + 1]) & 0xff;
		value = new byte[len];
		System.arraycopy(source, start + 2, value, 0, len);
	}

	/**
	 * 获取信息元素标识
	 * @return
	 * 标识
	 */
	public byte getId()
	{
		return id;
	}

	/**
	 * 获取信息元素长度
	 * @return
	 * 长度
	 */
	public int getLen()
	{
		return (value == null ? 0 : value.length);
	}

	/**
	 * 获取信息元素值
	 * @return
	 * 值
	 */
	public byte[] getValue()
	{
		return value;
	}

	/**
	 * 设置信息元素标识
	 * @param id
	 * 标识
	 */
	public void setId(byte id)
	{
		this.id = id;
	}

	/**
	 * 设置信息元素值
	 * @param value
	 * 值
	 */
	public void setValue(byte[] value)
	{
		this.value = value;
	}

	/**
	 * 获取信息元素大小
	 * @return
	 * 信息元素大小，包含标识、长度和值
	 */
	public int size()
	{
		// The 2 added bytes are the id and length bytes, so an empty element still takes 2 bytes.
		int size = (value == null ? 0 : value.length);
		size += 2;

		return size;
	}

	/**
	 * 转换数据
	 * @return
	 * 数据
	 */
	public byte[] toBytes()
	{
		byte[] data = new byte[size()];

		data[0] = id;
		// The length is cast to one byte, so values longer than 255 bytes are not guarded against.
		data[1] = (byte) getLen();

		if (value != null)
		{
			System.arraycopy(value, 0, data, 2, value.length);
		}

		return data;
	}
}
