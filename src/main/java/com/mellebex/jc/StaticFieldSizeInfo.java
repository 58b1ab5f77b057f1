/*
 * Reads three 2-byte values at nOffset, nOffset+2 and nOffset+4 through CrbUtil.ba2int, consuming
 * 6 bytes: image size, array-initialisation count and array-initialisation size.
 */
package com.mellebex.jc;

import com.mellebex.util.CrbUtil;

/** 静态区大小信息 */
class StaticFieldSizeInfo
{
	int imageSize;
	int arrayInitCount; 
	int arrayInitSize;

	/** 
	* 构造方法
	* @param baSize 静态区大小信息 
	*/
	StaticFieldSizeInfo(byte[] baSize, int nOffset)
	{
		imageSize = CrbUtil.ba2int(baSize, nOffset, 2);
		arrayInitCount = CrbUtil.ba2int(baSize, nOffset + 2, 2);
		arrayInitSize = CrbUtil.ba2int(baSize, nOffset + 4, 2);
	}

	/** 返回Array初始化的数量 */
	public int getArrayInitCount()
	{
		return arrayInitCount;
	}

	/** 返回Array初始化需要的内存大小 */
	public int getArrayInitSize()
	{
		return arrayInitSize;
	}

	/** 返回需要的内存大小 */
	public int getImageSize()
	{
		return imageSize;
	}
}
