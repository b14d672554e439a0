/*
 * Replaces ideasoft.util.log.Log (the maker's old logging helper, served by no registry). Hands on
 * to log4j 1.2, which the product already uses.
 */
package ideasoft.util.log;

import org.apache.log4j.Logger;

/**
 * Static logging entry point; messages go to the log4j logger "ideasoft".
 */
public final class Log {

	private static final Logger LOGGER = Logger.getLogger("ideasoft");

	private Log() {
	}

	public static void debug(String message) {
		LOGGER.debug(message);
	}
}
