package com.mellebex.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 日志输出操作<br>
 */

public final class Log
{
	/**
	 * All output goes through the one log4j logger named "OTAS", so its level in the log4j config
	 * gates every method here.
	 */
	private static final Logger logger = Logger.getLogger("OTAS");
	
	/**
	 * Null means no filtering at all: ids and messages are logged as given, whatever the level
	 * flags say.
	 */
	private static ILogFilter logFilter = null;
	private static boolean isInfoFilter = false;
	private static boolean isFatalFilter = false;
	private static boolean isWarnFilter = false;
	private static boolean isDebugFilter = false;
	private static boolean isErrorFilter = false;

	/**
	 * 调试流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 */
	public static void debug(String id, Class<?> clazz, String message)
	{
		debug(id, clazz, message, null);
	}

	/**
	 * 调试流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 * @param vex
	 * 异常
	 */
	public static void debug(String id, Class<?> clazz, String message, Throwable vex)
	{
		// Checking the level first skips building the message string when debug output is off.
		if (logger.isDebugEnabled())
		{
			StringBuilder builder = new StringBuilder();
			// A null id gives empty brackets and is never passed to the filter.
			builder.append("[").append(id == null ? "" : filterId(id)).append("]");// 消息ID
			builder.append("[").append(clazz == null ? "" : clazz.getCanonicalName()).append("]");// 类
			// The message goes through the filter only when a filter is set and the debug flag was
			// chosen.
			builder.append("[").append(filterMsg(message, isDebugFilter)).append("]");// 流水信息

			if (vex == null)
			{
				logger.debug(builder.toString());
			}
			else
			{
				logger.debug(builder.toString(), vex);
			}
		}
	}

	/**
	 * 错误流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 */
	public static void error(String id, Class<?> clazz, String message)
	{
		error(id, clazz, message, null);
	}

	/**
	 * 错误流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 * @param vex
	 * 异常
	 */
	public static void error(String id, Class<?> clazz, String message, Throwable vex)
	{
		if (logger.isEnabledFor(Level.ERROR))
		{
			StringBuilder builder = new StringBuilder();
			builder.append("[").append(id == null ? "" : filterId(id)).append("]");// 消息ID
			builder.append("[").append(clazz == null ? "" : clazz.getCanonicalName()).append("]");// 类
			builder.append("[").append(filterMsg(message, isErrorFilter)).append("]");// 流水信息

			if (vex == null)
			{
				logger.error(builder.toString());
			}
			else
			{
				logger.error(builder.toString(), vex);
			}
		}
	}

	/**
	 * 致命流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 */
	public static void fatal(String id, Class<?> clazz, String message)
	{
		fatal(id, clazz, message, null);
	}

	/**
	 * 致命流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 * @param vex
	 * 异常
	 */
	public static void fatal(String id, Class<?> clazz, String message, Throwable vex)
	{
		if (logger.isEnabledFor(Level.FATAL))
		{
			StringBuilder builder = new StringBuilder();
			builder.append("[").append(id == null ? "" : filterId(id)).append("]");// 消息ID
			builder.append("[").append(clazz == null ? "" : clazz.getCanonicalName()).append("]");// 类
			builder.append("[").append(filterMsg(message, isFatalFilter)).append("]");// 流水信息

			if (vex == null)
			{
				logger.fatal(builder.toString());
			}
			else
			{
				logger.fatal(builder.toString(), vex);
			}
		}
	}

	/**
	 * 过滤消息ID<br>
	 * @param threadId
	 * 字符串
	 * @return
	 * 过滤后的字符串
	 */
	private static String filterId(String threadId)
	{
		if (logFilter != null)
		{
			return logFilter.filterId(threadId);
		}

		return threadId;
	}

	/**
	 * 过滤消息<br>
	 * @param message
	 * 字符串
	 * @return
	 * 过滤后的字符串
	 */
	private static String filterMsg(String message, boolean logFilter)
	{
		// The parameter hides the field of the same name, so the installed filter must be reached
		// as Log.logFilter.
		if (Log.logFilter != null && logFilter)
		{
			return Log.logFilter.filterMsg(message);
		}

		return message;
	}

	/**
	 * 普通流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 */
	public static void info(String id, Class<?> clazz, String message)
	{
		// Info has no Throwable overload, so any exception has to be folded into the message.
		if (logger.isInfoEnabled())
		{
			StringBuilder builder = new StringBuilder();
			builder.append("[").append(id == null ? "" : filterId(id)).append("]");// 消息ID
			builder.append("[").append(clazz == null ? "" : clazz.getCanonicalName()).append("]");// 类
			builder.append("[").append(filterMsg(message, isInfoFilter)).append("]");// 流水信息

			logger.info(builder.toString());
		}
	}

	/**
	 * 检查Debug标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public static boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}

	/**
	 * 检查Info标志
	 * @return
	 * <TABLE BORDER="1" WIDTH="100%" CELLPADDING="3" CELLSPACING="0">
	 * <TR><TD><B>true</B></TD><TD>标志有效</TD></TR>
	 * <TR><TD><B>false</B></TD><TD>标志无效</TD></TR>
	 * </TABLE>
	 */
	public static boolean isInfoEnabled()
	{
		return logger.isInfoEnabled();
	}

	/**
	 * 设置日志过滤
	 * @param logFilter
	 * 日志过滤
	 * @param filterMode
	 * 日志过滤模式
	 */
	public static void setLogFilter(ILogFilter logFilter, int filterMode)
	{
		// Passing null turns filtering off, but the level flags keep their old values; they take
		// effect again once a filter is set.
		Log.logFilter = logFilter;

		if (Log.logFilter != null)
		{
			// Example: a mode of 0x0A sets the debug and error flags only.
			isWarnFilter = (filterMode & ILogFilter.FILTER_WARN) == ILogFilter.FILTER_WARN;
			isDebugFilter = (filterMode & ILogFilter.FILTER_DEBUG) == ILogFilter.FILTER_DEBUG;
			isInfoFilter = (filterMode & ILogFilter.FILTER_INFO) == ILogFilter.FILTER_INFO;
			isErrorFilter = (filterMode & ILogFilter.FILTER_ERROR) == ILogFilter.FILTER_ERROR;
			isFatalFilter = (filterMode & ILogFilter.FILTER_FATAL) == ILogFilter.FILTER_FATAL;
		}
	}

	/**
	 * 警告流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 */
	public static void warn(String id, Class<?> clazz, String message)
	{
		warn(id, clazz, message, null);
	}

	/**
	 * 警告流水日志
	 * @param id
	 * 消息ID
	 * @param clazz
	 * 日志发出点所在的对象声明类型
	 * @param message
	 * 日志信息
	 * @param vex
	 * 异常
	 */
	public static void warn(String id, Class<?> clazz, String message, Throwable vex)
	{
		if (logger.isEnabledFor(Level.WARN))
		{
			StringBuilder builder = new StringBuilder();
			builder.append("[").append(id == null ? "" : filterId(id)).append("]");// 消息ID
			builder.append("[").append(clazz == null ? "" : clazz.getCanonicalName()).append("]");// 类
			builder.append("[").append(filterMsg(message, isWarnFilter)).append("]");// 流水信息

			if (vex == null)
			{
				logger.warn(builder.toString());
			}
			else
			{
				logger.warn(builder.toString(), vex);
			}
		}
	}

	public static void main(String[] args)
	{
		Log.info(null, Log.class, "test");
	}
}
