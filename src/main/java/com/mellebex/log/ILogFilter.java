package com.mellebex.log;

/**
 * 日志过滤(辅助接口)<br>
 */

public interface ILogFilter
{
	/**
	 * Each level is one bit, so a filter mode is an OR of these flags; only the low five bits are
	 * read.
	 */
	public static final byte FILTER_WARN = 0x01;
	public static final byte FILTER_DEBUG = 0x02;
	public static final byte FILTER_INFO = 0x04;
	public static final byte FILTER_ERROR = 0x08;
	public static final byte FILTER_FATAL = 0x10;

	/**
	 * 过滤日志输出中的ID
	 * @param threadId 线程ID
	 * @return 过滤后的ID
	 */
	public String filterId(String threadId);

	/**
	 * 过滤日志输出中的消息
	 * @param message 消息
	 * @return 过滤后的消息
	 */
	public String filterMsg(String message);
}
