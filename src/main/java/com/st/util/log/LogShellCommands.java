/*
 * At class load, builds log4j properties for a separate appender on the shell-commands file,
 * rolling daily and zipped when ZIP_LOGS is set, and applies them. It then fixes a non-additive
 * logger at DEBUG, through which log writes each command string as one entry.
 */
package com.st.util.log;

import com.talvalor.Configuration;
import com.st.util.StringUtil;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Class that records executed shell commands in their own log file
 */

public class LogShellCommands {

	public static final String DEBUG = "DEBUG";

	/* Variável estática para armazenar o 'logador'. */
	private static Logger logger = null;

	static {
		Properties properties = new Properties();

		try {
			if (Configuration.ZIP_LOGS == false)
				properties.setProperty("log4j.appender.CommandsLogger",
						"org.apache.log4j.DailyRollingFileAppender");
			else
				properties.setProperty("log4j.appender.CommandsLogger",
						"com.st.util.log.ApiaZippingDailyRollingFileAppender");
			properties.setProperty("log4j.appender.CommandsLogger.File",
					Configuration.SHELL_COMMANDS_LOG_FILE);
			properties.setProperty("log4j.appender.CommandsLogger.Append", "true");
			properties.setProperty("log4j.appender.CommandsLogger.DatePattern", "'.'yyyy-MM-dd");
			properties.setProperty("log4j.appender.CommandsLogger.layout",
					"org.apache.log4j.PatternLayout");
			properties
					.setProperty(
							"log4j.appender.CommandsLogger.layout.ConversionPattern",
							"/** [%-5p] [%d{dd-MM-yyyy HH:mm:ss}] [%c{2}] **/ \n%m%n");
			properties.setProperty("log4j.logger.CommandsLogger", "DEBUG, CommandsLogger");

		} catch (Exception e) {
			// Reporting through Log runs Log's static setup first if that has not already
			// happened.
			Log.error("Error loading log configuration. Sending error to system output.");
			Log.error("Error: " + StringUtil.toString(e));
		}

		PropertyConfigurator.configure(properties);

		logger = Logger.getLogger(Configuration.NAME_SHELL_COMMANDS_LOGGER);
		// With additivity off, command entries reach only the appenders of this logger and not
		// those of its parent loggers.
		logger.setAdditivity(false);
		logger.setLevel(Level.DEBUG);

	}

	/**
	 * Enters a new line with the executed commands
	 * 
	 * @param commands
	 */
	public static void log(String commands) {
		if (logger != null) {
			logger.debug(commands);
		}
	}

}
