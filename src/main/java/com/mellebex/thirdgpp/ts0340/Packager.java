package com.mellebex.thirdgpp.ts0340;

import java.util.ArrayList;
import java.util.List;

/**
 * 打包<br>
 */

public class Packager
{
	/**
	 * 组装短信用户数据
	 * @param ieList
	 * UDHI信息元素集合
	 * @param sourceData
	 * 原始数据
	 * @param concatRef
	 * 分包号
	 * @param concatRepeatHeader
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>每包数据都有UHDI信息</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>只有首包数据有UHDI信息</TD></TR>
	 * </TABLE>
	 * @return
	 * 组装后消息体集合(主要是分包处理)
	 */
	public static List<byte[]> packageUD(List<InfoElement> ieList, byte[] sourceData, byte concatRef,
			boolean concatRepeatHeader)
	{
		// UHDI信息元素集合
		if (ieList != null)
		{
			// 计算信息元素长度
			int udhLen = 0;

			// First pass sizes the header buffer, second pass copies each element's bytes in list
			// order.
			for (InfoElement ie : ieList)
			{
				udhLen += ie.size();
			}

			byte[] udh = new byte[udhLen];

			// 转换信息元素集合
			int off = 0;
			byte[] ieBytes;

			for (InfoElement ie : ieList)
			{
				ieBytes = ie.toBytes();
				System.arraycopy(ieBytes, 0, udh, off, ieBytes.length);
				off += ieBytes.length;
			}

			return packageUD(udh, sourceData, concatRef, concatRepeatHeader);
		}
		else
		{
			// A null list means no header; the byte-array overload treats an empty header as none.
			return packageUD(new byte[] {}, sourceData, concatRef, concatRepeatHeader);
		}
	}

	/**
	 * 组装短信用户数据
	 * @param doneUDH
	 * 已知的用户数据头
	 * @param sourceData
	 * 原始数据
	 * @param concatRef
	 * 分包号
	 * @param concatRepeatHeader
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>每包数据都有UHDI信息</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>只有首包数据有UHDI信息</TD></TR>
	 * </TABLE>
	 * @return
	 * 组装后消息体集合(主要是分包处理)
	 */
	public static List<byte[]> packageUD(byte[] doneUDH, byte[] sourceData, byte concatRef, boolean concatRepeatHeader)
	{
		// UDHI信息
		byte[] udh;
		int udhl;

		// udhl counts the header plus its own length byte; 0 means no header.
		if (doneUDH == null || doneUDH.length == 0)
		{
			udh = new byte[] {};
			udhl = 0;
		}
		else
		{
			udh = doneUDH;
			udhl = udh.length + 1;
		}

		// 原始数据
		byte[] rawData;

		rawData = (sourceData == null ? new byte[] {} : sourceData);

		// 是否需要分包
		boolean enableConcat = false;

		// 需要分包处理，每个分包的头信息如下(可以多个信息元素组成)
		// UDHI Len：数据长度
		// Element ID：0x00
		// Concatenation Info Length：分包信息长度
		// Concatenation Ref：分包号
		// SequenceTotal：总包数
		// SequenceNum：包序号

		if (udhl == 0)
		{
			// 不需要用户头数据
			if (rawData.length > 140)
			{
				enableConcat = true;
				// Adds the length byte plus a 5-byte concatenation element (id 0x00, length 3,
				// ref, total, seq).
				udhl += (1 + 5);// 每个包都需要
			}
		}
		else
		{
			// 需要用户头数据
			if ((udhl + rawData.length) > 140)
			{
				enableConcat = true;
				// The length byte is already counted, so only the 5-byte concatenation element is
				// added.
				udhl += (1 + 4);// 每个包都需要
			}
		}

		// UHDI长度
		if (udhl > 140 || (udhl == 140 && rawData.length != 0))
		{
			// A header of exactly 140 bytes is accepted only when there is no data to carry.
			throw new RuntimeException("user data header'space can't greater than 140 bytes!");
		}

		// 用户数据由140(0-139)控制(包含头)
		List<byte[]> subTpUDList = new ArrayList<byte[]>();
		byte[] iTpUD;// 保存内容
		int off = 0;// 复制指针

		// 是否分包
		if (enableConcat)
		{
			// 分包处理头准备
			byte[] concatHeader1 = new byte[5];// 第一包发送头
			// Element 0x00 is the 8-bit-reference concatenation element; bytes 3 and 4 (total and
			// sequence) are filled in later.
			concatHeader1[0] = 0x00;
			concatHeader1[1] = 0x03;
			concatHeader1[2] = concatRef;
			concatHeader1[3] = 0x01;
			concatHeader1[4] = 0x01;

			int chunkSize;// 每个包数据长度(除首包外)

			// 首包
			int firstChunkSize = 140 - udhl;// 首包数据长度
			byte[] tpUD_1 = new byte[140];
			byte[] udhl1 = new byte[udhl];
			// The first byte holds the header length without itself. Example: with no other
			// elements udhl is 6, so 5 is stored.
			udhl1[0] = (byte) (udhl - 1); // udhl((length of userdata header)length,单独存起来，用于后面计算头)

			// 第一包,处理头，如果为包含开头和终结头的时候，后面的就不需要这么头了，直接数据就行了
			System.arraycopy(concatHeader1, 0, udhl1, 1, 5);
			System.arraycopy(udh, 0, udhl1, 6, udh.length);// 初始userdata header信息(必然在合并头的后面)

			byte[] concatHeaderi = null;// 第二到第n包发送头

			// 处理后续包
			if (concatRepeatHeader)
			{
				// 第二包可以重复使用udhl
				chunkSize = firstChunkSize;
				// The same array is shared, so writing the sequence number at index 5 below also
				// changes udhl1; tpUD_1 is copied from it before that.
				concatHeaderi = udhl1;
			}
			else
			{
				// 第二包到第n包使用
				chunkSize = 134;
				concatHeaderi = new byte[6];
				concatHeaderi[0] = 0x05;
				System.arraycopy(concatHeader1, 0, concatHeaderi, 1, 5);
			}

			// 包个数
			int partCount = 1 + (rawData.length - firstChunkSize) / chunkSize;// int

			if ((rawData.length - firstChunkSize) % chunkSize != 0)
			{
				partCount++;
			}

			// 记录包个数或者说是最后一个包的序号
			udhl1[4] = (byte) partCount;
			concatHeaderi[4] = (byte) partCount;

			System.arraycopy(udhl1, 0, tpUD_1, 0, udhl1.length);// 复制到用户数据里面
			System.arraycopy(rawData, 0, tpUD_1, udhl, firstChunkSize);// 首包数据
			// Index 5 is the first part's sequence number, set after the copy so it cannot be
			// overwritten.
			tpUD_1[5] = (byte) 0x01;// 第一包的seqnum
			subTpUDList.add(tpUD_1);// 第一包准备完成,添加

			off = firstChunkSize;// 第n包开始

			// 包序号，首包为1
			int sequenceNum = 1;

			for (int i = 2; i <= partCount; i++)
			{
				sequenceNum++;
				concatHeaderi[5] = (byte) sequenceNum;
				// The last part takes only what is left, so only the first part is padded to 140
				// bytes.
				int partSize = (i == partCount ? rawData.length - off : chunkSize);

				byte[] tpUD_i = new byte[concatHeaderi.length + partSize];
				System.arraycopy(concatHeaderi, 0, tpUD_i, 0, concatHeaderi.length);
				System.arraycopy(rawData, off, tpUD_i, concatHeaderi.length, partSize);

				off += partSize;
				subTpUDList.add(tpUD_i);
			}
		}
		else
		{
			iTpUD = new byte[rawData.length + udhl];

			if (udhl > 0)
			{
				iTpUD[0] = (byte) (udhl - 1);
				System.arraycopy(udh, 0, iTpUD, 1, udh.length);
			}

			System.arraycopy(rawData, 0, iTpUD, udhl, rawData.length);
			subTpUDList.add(iTpUD);
		}

		return subTpUDList;
	}
}
