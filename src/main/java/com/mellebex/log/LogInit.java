package com.mellebex.log;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * 初始化日志组件参数<br>
 */

public class LogInit
{
	/**
	 * Looks for config/log4j.properties one directory up first, then under the working directory.
	 * Any failure is rethrown unchanged.
	 */
	public static void init()
	{
		try
		{
			FileInputStream configIs = null;
			Properties config = new Properties();

			try
			{
				String sep = System.getProperty("file.separator");
				String path = "config" + sep + "log4j.properties";

				// 先尝试上级目录，失败后使用当前目录
				try
				{
					// Only a failure to open the upper path leads to the fallback; errors while
					// loading are not caught here.
					configIs = new FileInputStream(".." + sep + path);
				}
				catch (Exception e)
				{
					configIs = new FileInputStream(path);
				}

				config.load(configIs);
				PropertyConfigurator.configure(config);
			}
			finally
			{
				// The stream is closed even if loading or configuring throws.
				if (configIs != null)
				{
					configIs.close();
				}
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	// 原样抛出异常(包括受检异常)
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so the original throwable is thrown as is, checked or
		// not. The RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}
}
