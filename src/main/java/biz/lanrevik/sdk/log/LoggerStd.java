package biz.lanrevik.sdk.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging to the console: one line per message with the time and the level; errors and panics
 * go to standard error, the rest to standard output.
 */
public class LoggerStd {

	public static final int LEVEL_NOTICE = 0;
	public static final int LEVEL_WARNING = 1;
	public static final int LEVEL_ERROR = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_PANIC = 4;

	private static final String[] LEVEL_NAMES = { "NOTICE", "WARNING", "ERROR", "DEBUG", "PANIC" };

	/**
	 * Writes "yyyy-MM-dd HH:mm:ss.SSS [LEVEL] message"; an unknown level is written as its
	 * number.
	 */
	public static void log(int level, String message) {
		String line = format(level, message);
		if (level == LEVEL_ERROR || level == LEVEL_PANIC) {
			System.err.println(line);
		} else {
			System.out.println(line);
		}
	}

	static String format(int level, String message) {
		String levelName = level >= 0 && level < LEVEL_NAMES.length ? LEVEL_NAMES[level] : String.valueOf(level);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + levelName + "] " + message;
	}
}
