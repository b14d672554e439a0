/*
 * Static registry that maps names to LoggerWorker instances, shared by the whole process. Callers
 * register a name with addLogger and then log through the static methods by that name. A name that
 * has never been registered, or has been removed, makes each call return silently. Level names in
 * text are turned into log4j levels by translateLevel.
 */
package com.talvalor.security.util;

import java.util.HashMap;

import org.apache.log4j.Level;

public class SecurityServerLogger 
{
	public static final String OUTPUT_CONSOLE = "CONSOLE";
	public static final String OUTPUT_FILE = "FILE";

	private static HashMap<String, LoggerWorker> loggers = new HashMap<String, LoggerWorker>();

	/**
	 * Builds the worker first, which reconfigures log4j, then replaces any worker already stored
	 * under the same name and finally applies the starting level.
	 */
	public static void addLogger(String name, boolean enabled, String output, String logFile, String defaultLevel)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = new LoggerWorker(enabled, output, logFile, name);
		
		if (loggers.containsKey(name)) 
			loggers.remove(name);
		
		loggers.put(name, logger);
		
		logger.setLevel(SecurityServerLogger.translateLevel(defaultLevel));
	}
	
	/**
	 * Unregistering only stops logging through this class and leaves the log4j appender
	 * configured.
	 */
	public static void remLogger(String name)
	{
		if (loggers == null)
			return;
		
		if (loggers.containsKey(name))
			loggers.remove(name);
	}
	
	public static void debug(String name, String text)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.debug(text);
	}
	
	public static void error(String name, String text)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.error(text);
	}

	public static void error(String name, Exception throwable)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.error(throwable);
	}

	public static void fatal(String name, String text)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.fatal(text);
	}
	
	public static void info(String name, String text)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.info(text);
	}
	
	/**
	 * Converts the text first, so "warning" becomes Level.WARN and an unknown name becomes DEBUG.
	 */
	public static void setLevel(String name, String level)
	{
		SecurityServerLogger.setLevel(name, SecurityServerLogger.translateLevel(level));
	}
	
	public static void setLevel(String name, Level level)
	{
		if (loggers == null)
			return;
		
		LoggerWorker logger = loggers.get(name);
		
		if (logger == null)
			return;
		
		logger.setLevel(level);
	}
	
	/**
	 * Matching ignores case and levelName must not be null. NOTICE maps to INFO, PANIC to FATAL,
	 * and PHASE or any unrecognised name to DEBUG.
	 */
	public static Level translateLevel(String levelName)
	{
		if (levelName.equalsIgnoreCase("DEBUG"))
		{
			return Level.DEBUG;
		}
		else if (levelName.equalsIgnoreCase("ERROR"))
		{
			return Level.ERROR;
		}
		else if (levelName.equalsIgnoreCase("NOTICE"))
		{
			return Level.INFO;
		}
		else if (levelName.equalsIgnoreCase("PANIC"))
		{
			return Level.FATAL;
		}
		else if (levelName.equalsIgnoreCase("PHASE"))
		{
			return Level.DEBUG;
		}
		else if (levelName.equalsIgnoreCase("TRACE"))
		{
			return Level.TRACE;
		}
		else if (levelName.equalsIgnoreCase("WARNING"))
		{
			return Level.WARN;
		}
		else
		{
			return Level.DEBUG;
		}
	}
}
