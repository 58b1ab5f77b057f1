/*
 * Holds a service-centre timestamp as a Calendar, decoded from or encoded to seven swapped-nibble
 * bytes: year, month, day, hour, minute, second and zone. Parsing builds a GMT±hhmm zone first and
 * then sets the fields in it.
 */
package com.mellebex.thirdgpp.ts0340;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 服务中心时间<br>
 * 服务中心接收字段时间<br>
 */

public class SCTimeStamp
{
	Calendar calendar;

	/**
	 * Constructor.
	 */
	public SCTimeStamp()
	{
		// 使用默认时区
		calendar = Calendar.getInstance();
	}

	/**
	 * Constructor.
	 * @param data
	 * 数据
	 * @param off
	 * 偏移量
	 */
	public SCTimeStamp(byte[] data, int off)
	{
		// 时区
		// 以15分钟为单位; the tens digit is in the low nibble, with the sign in its bit 3
		int tz = data[off + 6] & 0xFF;
		boolean negative = (tz & 0x08) != 0;

		// Tens sit in the low three bits and units in the high nibble. For example, 0x23 gives
		// 3*10+2 = 32 quarter hours, which is 480 minutes, formatted as "0800".
		int val = (tz & 0x07) * 10 + (tz >> 4);
		int minute = val * 15;
		int hour = minute / 60;
		minute = minute % 60;

		// 时区字符串格式为hhmm
		String s = "";
		if (hour < 10)
		{
			s += "0";
		}
		s += hour;

		if (minute < 10)
		{
			s += "0";
		}
		s += minute;

		calendar = Calendar.getInstance(negative ? TimeZone.getTimeZone("GMT-" + s) : TimeZone.getTimeZone("GMT+" + s));

		// 时间
		int year = Integer.parseInt(Representation.unwrapSemiOctet(data[off]));
		// Two-digit years below 70 are taken as 20xx, the others as 19xx.
		year = (year < 70 ? year + 2000 : year + 1900);
		
		// Calendar months start at zero, so the decoded month is reduced by one.
		int month = Integer.parseInt(Representation.unwrapSemiOctet(data[off + 1])) - 1;
		int day = Integer.parseInt(Representation.unwrapSemiOctet(data[off + 2]));
		int hour1 = Integer.parseInt(Representation.unwrapSemiOctet(data[off + 3]));
		int min = Integer.parseInt(Representation.unwrapSemiOctet(data[off + 4]));
		int sec = Integer.parseInt(Representation.unwrapSemiOctet(data[off + 5]));

		calendar.set(year, month, day, hour1, min, sec);
	}

	public Calendar getCalendar()
	{
		return calendar;
	}

	/**
	 * 转换数据
	 * @return
	 * 数据
	 */
	public byte[] toBytes()
	{
		byte[] scts = new byte[7];

		// 前两字节对换(注意BCD码的表示)，比如98表示为89
		byte[] year = Representation.wrapSemiOctet(calendar.get(Calendar.YEAR));
		// Only the last packed byte is kept, so the year keeps just its last two digits: 1234
		// packs to 0x21,0x43, and 0x43 reads back as 34.
		scts[0] = year[year.length - 1];

		byte[] month = Representation.wrapSemiOctet(calendar.get(Calendar.MONTH) + 1);
		scts[1] = month[month.length - 1];

		byte[] day = Representation.wrapSemiOctet(calendar.get(Calendar.DAY_OF_MONTH));
		scts[2] = day[day.length - 1];

		byte[] hour = Representation.wrapSemiOctet(calendar.get(Calendar.HOUR_OF_DAY));
		scts[3] = hour[hour.length - 1];

		byte[] minute = Representation.wrapSemiOctet(calendar.get(Calendar.MINUTE));
		scts[4] = minute[minute.length - 1];

		byte[] second = Representation.wrapSemiOctet(calendar.get(Calendar.SECOND));
		scts[5] = second[second.length - 1];

		// 最后一字节表示时区偏离量(以15分钟为单位)，负偏移置符号位
		int timezoneIndex = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 900000 % 0x40;// 1h=4个单位
		byte[] timezone = Representation.wrapSemiOctet(Math.abs(timezoneIndex));// 获得偏差值
		scts[6] = timezone[timezone.length - 1];

		if (timezoneIndex < 0)
		{
			// A negative offset is written by its magnitude with bit 0x08 set, the sign bit the
			// parsing constructor reads.
			scts[6] |= 0x08;
		}

		return scts;
	}
}
