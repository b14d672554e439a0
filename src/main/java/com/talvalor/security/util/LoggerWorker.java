/*
 * Wraps one log4j logger and sends each message either to standard output or to that logger. The
 * constructor builds a daily rolling file appender for logFile from properties and registers it
 * under the given logger name. Each logging method drops the message when disabled, swaps a null
 * message for a fixed placeholder, and prefixes it with a timestamp and thread through
 * formatMessage. It then compares output with SecurityServerLogger.OUTPUT_CONSOLE, and any other
 * value goes to log4j.
 */
package com.talvalor.security.util;

import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

class LoggerWorker
{
	private boolean enabled;
	private String output;
	private Logger logger = null;

	/**
	 * The logger name is also the appender name, so for "audit" the keys are log4j.appender.audit,
	 * log4j.appender.audit.File and so on, and log4j.logger.audit becomes "DEBUG, audit".
	 */
	public LoggerWorker(boolean enabled, String output, String logFile, String logger)
	{
		this.enabled = enabled;
		this.output = output;

		Properties logProperties = new Properties();

		try
		{
			logProperties.setProperty("log4j.appender."  + logger, "org.apache.log4j.DailyRollingFileAppender");
			logProperties.setProperty("log4j.appender."  + logger + ".File", logFile);
			logProperties.setProperty("log4j.appender."  + logger + ".Append", "true");
			// With this pattern the appender rolls daily and renames the previous file to logFile
			// plus a ".yyyy-MM-dd" suffix.
			logProperties.setProperty("log4j.appender."  + logger + ".DatePattern", "'.'yyyy-MM-dd");
			logProperties.setProperty("log4j.appender."  + logger + ".layout", "org.apache.log4j.PatternLayout");
			logProperties.setProperty("log4j.appender."  + logger + ".layout.ConversionPattern",
					"[%-5p] [%d{dd-MM-yyyy HH:mm:ss}] [%c{2}] - %m%n");
			logProperties.setProperty("log4j.logger." + logger + "", "DEBUG"  + ", " + logger + "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// configure merges these properties into log4j's global configuration, so the logger
		// fetched next already has the appender attached.
		PropertyConfigurator.configure(logProperties);

		this.logger = Logger.getLogger(logger);
	}

	/**
	 * Only log4j honours this level, so console output in the methods below is printed whatever
	 * the level.
	 */
	public void setLevel(Level level)
	{
		logger.setLevel(level);
	}

	public Level getLevel()
	{
		return logger.getLevel();
	}

	public void debug(String data)
	{
		if (this.enabled)
		{
			if (data == null)
				data = "Debuggind data is null";

			data = this.formatMessage(data);

			// The comparison is exact and case-sensitive, so "console" in lower case is routed to
			// log4j.
			if (this.output.equals(SecurityServerLogger.OUTPUT_CONSOLE))
			{
				System.out.print(data);
			}
			else if (logger != null)
			{
				logger.debug(data);
			}
		}
	}

	public void error(String data)
	{
		if (this.enabled)
		{
			if (data == null)
				data = "Debuggind data is null";

			data = this.formatMessage(data);

			if (this.output.equals(SecurityServerLogger.OUTPUT_CONSOLE))
			{
				System.out.print(data);
			}
			else if (logger != null)
			{
				logger.error(data);
			}
		}
	}

	public void info(String data)
	{
		if (this.enabled)
		{
			if (data == null)
				data = "Debuggind data is null";

			data = this.formatMessage(data);

			if (this.output.equals(SecurityServerLogger.OUTPUT_CONSOLE))
			{
				System.out.print(data);
			}
			else if (logger != null)
			{
				logger.info(data);
			}
		}
	}

	public void fatal(String data)
	{
		if (this.enabled)
		{
			if (data == null)
				data = "Debuggind data is null";

			data = this.formatMessage(data);

			if (this.output.equals(SecurityServerLogger.OUTPUT_CONSOLE))
			{
				System.out.print(data);
			}
			else if (logger != null)
			{
				logger.fatal(data);
			}
		}
	}

	/**
	 * Builds a line such as "<timestamp>(Thread:main-1829164700) --> text" plus CRLF, and the CRLF
	 * lets System.out.print end each console entry.
	 */
	private String formatMessage(String data)
	{
		String thread = "Thread:" + Thread.currentThread().getName() + "-" + Thread.currentThread().hashCode();

		return DateUtil.dateToStringLog(new Date()) + "(" + thread + ") --> " + data + "\r\n";
	}

	/**
	 * Only getMessage is logged and no stack trace is written, so an exception without a message
	 * is written as the text "null".
	 */
	public void error(Exception throwable)
	{
		if (this.enabled)
		{
			String data = null;

			if (throwable != null)
			{
				data = throwable.getMessage();
			}
			else
			{
				data = "Null exception";
			}

			data = this.formatMessage(data);

			if (this.output.equals(SecurityServerLogger.OUTPUT_CONSOLE))
			{
				System.out.print(data);
			}
			else if (this.logger != null)
			{
				this.logger.error(data);
			}
		}
	}
}
