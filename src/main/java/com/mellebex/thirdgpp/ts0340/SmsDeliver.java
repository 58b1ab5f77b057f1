package com.mellebex.thirdgpp.ts0340;

/**
 * 下行短信<br>
 * SMS-DELIVER<br>
 */

public class SmsDeliver
{
	/**
	 * Bit layout of the first octet, from high bit to low.
	 */
	byte mtp;// mti(2),mms(1),lp(1),-(1),sri(1),udhi(1),rp(1)
	Address oa = new Address(); // 发送方号码地址
	byte dcs;
	byte pid;
	SCTimeStamp scts = new SCTimeStamp(); // 服务中心的时间
	byte[] ud; // 用户数据

	/**
	 * Constructor.
	 */
	public SmsDeliver()
	{
		// pass
	}

	public byte getDcs()
	{
		return dcs;
	}

	/**
	 * 获取消息类型索引
	 * @return
	 * 消息类型索引
	 */
	public int getMti()
	{
		// The low two bits are the message type; a freshly built object reports 0.
		return mtp & 0x03;
	}

	public Address getOa()
	{
		return oa;
	}

	public byte getPid()
	{
		return pid;
	}

	public SCTimeStamp getScts()
	{
		return scts;
	}

	public byte[] getUd()
	{
		return ud;
	}

	/**
	 * 获取用户数据长度
	 * @return
	 * 用户数据长度
	 */
	public int getUdl()
	{
		return (ud == null ? 0 : ud.length);
	}

	/**
	 * 检查更多消息标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public boolean isMms()
	{
		// The bit is inverted: a clear 0x04 bit means more messages are waiting. isMms returns
		// true when the bit is clear, and setMms(true) clears it.
		return ((mtp & 0x04) == 0);
	}

	/**
	 * 检查Reply标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public boolean isRp()
	{
		return ((mtp & 0x80) != 0);
	}

	/**
	 * 检查Status报告标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public boolean isSri()
	{
		return ((mtp & 0x20) != 0);
	}

	/**
	 * 检查UserDataHeaderIndicator标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public boolean isUdhi()
	{
		return ((mtp & 0x40) != 0x40 ? false : true);
	}

	public void setDcs(byte dcs)
	{
		this.dcs = dcs;
	}
	
	/**
	 * 设置更多消息标志
	 * @param mms
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public void setMms(boolean mms)
	{
		mtp = (byte) (mms ? mtp & 0xfb : mtp | 0x04);
	}

	public void setPid(byte pid)
	{
		this.pid = pid;
	}

	/**
	 * 设置Reply标志
	 * @param rp
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public void setRp(boolean rp)
	{
		mtp = (byte) (rp ? mtp | 0x80 : mtp & 0x7f);
	}

	public void setScts(SCTimeStamp scts)
	{
		this.scts = scts;
	}

	/**
	 * 设置Status报告标志
	 * @param sri
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public void setSri(boolean sri)
	{
		mtp = (byte) (sri ? mtp | 0x20 : mtp & 0xdf);// 是否返回状态报告(status-report-indication)
	}

	public void setUd(byte[] ud)
	{
		this.ud = ud;
	}

	/**
	 * 设置UserDataHeaderIndicator标志
	 * @param udhi
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public void setUdhi(boolean udhi)
	{
		mtp = (byte) (udhi ? mtp | 0x40 : mtp & 0xbf);
	}

	/**
	 * 转换数据
	 * @return
	 * 数据
	 */
	public byte[] toBytes()
	{
		// Address bytes are length, type, then the packed digits.
		byte[] oabyte = oa.toBytes(); // 发送方号码
		if (ud == null)
		{
			// A null payload becomes an empty array, which also replaces the field itself.
			ud = new byte[] {};
		}

		// mtp(1)+(2+num)+pid(1)+dcs(1)+scts(7)+udl(1)+ud(x)
		byte[] outbyte = new byte[1 + oabyte.length + 1 + 1 + 7 + 1 + ud.length];

		outbyte[0] = mtp;// 1

		// 装入系统号码(包括长度和类型)
		System.arraycopy(oabyte, 0, outbyte, 1, oabyte.length);// +2+num

		outbyte[1 + oabyte.length] = pid;// +1(3+num)
		outbyte[1 + oabyte.length + 1] = dcs;// +1(4+num)

		// The timestamp goes after the first octet, the address, pid and dcs.
		System.arraycopy(scts.toBytes(), 0, outbyte, 1 + oabyte.length + 2, 7);// (11+num)

		// 这个udl是usdata的长度,包括了他的头; packed 7-bit default alphabet data counts septets
		boolean septets = (dcs & 0xAC) == 0 || (dcs & 0xE0) == 0xC0 || (dcs & 0xF4) == 0xF0;
		outbyte[1 + oabyte.length + 9] = (byte) (septets ? ud.length * 8 / 7 : ud.length);// +1(12+num)
		System.arraycopy(ud, 0, outbyte, 1 + oabyte.length + 10, ud.length);// (...)

		return outbyte;
	}
}
