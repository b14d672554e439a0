/*
 * Sets up four log4j loggers (general, reception, send, file deletion) when the class is first
 * loaded, each appending to its own file in the configured log directory at a level read from the
 * local configuration. The public methods route a message by category and severity to private
 * helpers. Those helpers pick the error or fatal overload depending on whether a throwable was
 * supplied. Callers never touch the Logger objects directly.
 */
package com.dranenor.log;

import com.talvalor.Parameters;
import com.dranenor.info.LocalInfoController;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LogMT 
{
    
	/**
	 * Class.toString() adds a "class " prefix, so this logger is named "class
	 * com.dranenor.log.LogMT General". The four suffixes keep the loggers distinct.
	 */
	private static Logger logGeneral = Logger.getLogger(LogMT.class + " General");
	/**
	 * Named the same way as logGeneral, with a different suffix so each category gets its own
	 * Logger instance and appender.
	 */
	private static Logger logReception = Logger.getLogger(LogMT.class + " Reception");
	private static Logger logSend = Logger.getLogger(LogMT.class + " Send");
	private static Logger logDeleteFiles = Logger.getLogger(LogMT.class + " DeleteFiles");
	
	static{
		// Runs once, before any public method can log, so every logger already has its file
		// appender. A failure here, such as a null level string, surfaces as an
		// ExceptionInInitializerError on first use of the class.
		setupFileLogger(LogMT.logGeneral, "mt_gen_", LocalInfoController.getLocalInfo().MT_LEVEL_GENERAL_LOG);
		setupFileLogger(LogMT.logReception, "mt_reception_", LocalInfoController.getLocalInfo().MT_LEVEL_RECEPTION_LOG);
		setupFileLogger(LogMT.logSend, "mt_send_", LocalInfoController.getLocalInfo().MT_LEVEL_SEND_LOG);
		setupFileLogger(LogMT.logDeleteFiles, "mt_deleteFiles_", LocalInfoController.getLocalInfo().MT_LEVEL_DELETE_FILES_LOG);
	}
	    
	/**
	 * Attaches a file appender named from the prefix, e.g. "mt_gen_" gives appender
	 * "mt_gen_FileLogger" and file LOG_DIRECTORY + "/mt_gen_.log". The prefix's trailing
	 * underscore stays in the file name.
	 */
	private static void setupFileLogger(Logger l, String fileEndName, String levelDebug) 
	{
		FileAppender fa = new FileAppender();
		fa.setName(fileEndName + "FileLogger");
		fa.setFile(Parameters.LOG_DIRECTORY  + "/" + fileEndName + ".log");
		fa.setLayout(new PatternLayout("%d %-5p [%c{1}] %m%n"));
		// The appender lets DEBUG and above through, so the logger's own level, set below, is what
		// actually filters messages.
		fa.setThreshold(Level.DEBUG);
		fa.setAppend(true);
		// Opens the file with the settings above; the appender must be fully configured before
		// this call.
		fa.activateOptions();
		l.addAppender(fa);
		// Matching ignores case. A value other than debug, error, fatal or info (for example
		// "warn") leaves the level unset, so the logger inherits its parent's level.
		if(levelDebug.equalsIgnoreCase("debug"))
			l.setLevel(Level.DEBUG);
		else if(levelDebug.equalsIgnoreCase("error"))
			l.setLevel(Level.ERROR);
		else if(levelDebug.equalsIgnoreCase("fatal"))
			l.setLevel(Level.FATAL);
		else if(levelDebug.equalsIgnoreCase("info"))
			l.setLevel(Level.INFO);
	}
	
	private static void logInfo(Logger logger, String msg){
		logger.info(msg);
	}
	
	private static void logDebug(Logger logger, String msg){
		logger.debug(msg);
	}
	
	/**
	 * With a null throwable the single-argument overload is used, so no stack trace is written.
	 */
	private static void logError(Logger logger, String msg, Throwable th){
		if(th == null)
			logger.error(msg);
		else
			logger.error(msg, th);
	}
	
	private static void logFatal(Logger logger, String msg, Throwable th){
		if(th == null)
			logger.fatal(msg);
		else
			logger.fatal(msg, th);
	}
	
	/**
	 * Each public method below only fixes which of the four loggers the message goes to.
	 */
	public static void logGeneralInfo(String msg){
		logInfo(logGeneral, msg);
	}
	
	public static void logGeneralDebug(String msg){
		logDebug(logGeneral, msg);
	}
	
	public static void logGeneralError(String msg, Throwable th){
		logError(logGeneral, msg, th);
	}
	
	public static void logGeneralFatal(String msg, Throwable th){
		logFatal(logGeneral, msg, th);
	}
	
	public static void logReceptionInfo(String msg){
		logInfo(logReception, msg);
	}
	
	public static void logReceptionDebug(String msg){
		logDebug(logReception, msg);
	}
	
	public static void logReceptionError(String msg, Throwable th){
		logError(logReception, msg, th);
	}
	
	public static void logReceptionFatal(String msg, Throwable th){
		logFatal(logReception, msg, th);
	}
	
	public static void logSendInfo(String msg){
		logInfo(logSend, msg);
	}
	
	public static void logSendDebug(String msg){
		logDebug(logSend, msg);
	}
	
	public static void logSendError(String msg, Throwable th){
		logError(logSend, msg, th);
	}
	
	public static void logSendFatal(String msg, Throwable th){
		logFatal(logSend, msg, th);
	}
	
	public static void logDeleteFilesInfo(String msg){
		logInfo(logDeleteFiles, msg);
	}
	
	public static void logDeleteFilesDebug(String msg){
		logDebug(logDeleteFiles, msg);
	}
	
	public static void logDeleteFilesError(String msg, Throwable th){
		logError(logDeleteFiles, msg, th);
	}
	
	public static void logDeleteFilesFatal(String msg, Throwable th){
		logFatal(logDeleteFiles, msg, th);
	}
}
