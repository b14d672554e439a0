package com.st.automatic.dispatcher;

import java.util.HashMap;
import java.util.Map;

import com.st.util.logger.FileLogger;
import com.talvalor.Configuration;

/**
 * Log of the scheduler: one line for each message, with date and time, in the file
 * LOG_DISPATCHER_FILE of the log directory (logDir of the settings). The type says where a
 * message is meant to go: the file, the socket of the desktop monitor, both, or the debug
 * trace. No monitor socket is served inside the application, so the messages of every type are
 * written to the file, those for the monitor and the debug ones marked as such. Messages carry
 * their values in place of '%' (see replace).
 */
public class LogDispatcher
{
	/** Name of the scheduler's log file in the log directory. */
	public static final String LOG_DISPATCHER_FILE = "scheduler.log";

	public static final int LOG_TYPE_FILE = 1;
	public static final int LOG_TYPE_SOCKET = 2;
	public static final int LOG_TYPE_FILE_SOCKET = 3;
	public static final int LOG_TYPE_DEBUG = 4;

	/** Place of a value in a message. */
	public static final String PARAM = "%";

	public static final String MSG_START_DISPATCHER = "Starting dispatcher %";
	public static final String MSG_CLOSE_DISPATCHER = "Dispatcher closed";
	public static final String MSG_READ_XML = "Reading the dispatcher configuration file";
	public static final String MSG_NOT_VERIFIERS = "No verifiers configured";
	public static final String MSG_START_VERIFIER = "Starting verifier %";
	public static final String MSG_CLOSE_VERIFIER = "Closing verifier %";
	public static final String MSG_VERIFIER_DISABLED = "Verifier of process type % is disabled";
	public static final String MSG_START_CTRLPROC = "Starting control process %";
	public static final String MSG_CLOSE_CTRLPROC = "Control process closed";
	public static final String MSG_START_PROCESS = "Starting process %";
	public static final String MSG_CLOSE_PROCESS = "Closing process %";

	private static FileLogger logger;
	private static String loggerDir;

	/** The message with its first '%' replaced by the value. */
	public static String replace(String message, String value)
	{
		if (message == null) return null;
		int idx = message.indexOf(PARAM);
		if (idx < 0) return message;
		return message.substring(0, idx) + (value == null ? "null" : value) + message.substring(idx + PARAM.length());
	}

	/** Logs the message with its first '%' replaced by the value. */
	public static void log(String message, String value, int type)
	{
		log(replace(message, value), type);
	}

	public static void log(String message, int type)
	{
		String prefix;
		switch (type)
		{
		case LOG_TYPE_SOCKET: prefix = "[MONITOR] "; break;
		case LOG_TYPE_DEBUG: prefix = "[DEBUG] "; break;
		default: prefix = "";
		}
		getLogger().log(prefix + message);
	}

	/** The logger of the current log directory (made again when the directory changes). */
	private static synchronized FileLogger getLogger()
	{
		String dir = Configuration.LOG_DIRECTORY == null ? "" : Configuration.LOG_DIRECTORY;
		if (logger == null || !dir.equals(loggerDir))
		{
			Map<String, String> conf = new HashMap<String, String>();
			conf.put("directory", dir);
			conf.put("prefix", LOG_DISPATCHER_FILE.substring(0, LOG_DISPATCHER_FILE.lastIndexOf('.')));
			conf.put("suffix", LOG_DISPATCHER_FILE.substring(LOG_DISPATCHER_FILE.lastIndexOf('.')));
			conf.put("periodicity", "None");
			conf.put("displayTime", "true");
			logger = new FileLogger(true, conf);
			loggerDir = dir;
		}
		return logger;
	}
}
