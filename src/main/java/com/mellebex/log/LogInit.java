/*
 * Configures log4j from config/log4j.properties, trying the parent directory first and falling
 * back to the working directory, and closes the stream afterwards.
 */
package com.mellebex.log;

import java.io.FileInputStream;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.PropertyConfigurator;

/**
 * 初始化日志组件参数<br>
 */

public class LogInit
{
	/**
	 * Checked IO exceptions thrown here escape without being declared.
	 */
	@SneakyThrows
	public static void init()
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
			if (configIs != null)
			{
				configIs.close();
			}
		}
	}
}
