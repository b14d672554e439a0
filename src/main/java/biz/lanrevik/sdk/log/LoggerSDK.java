package biz.lanrevik.sdk.log;

import java.io.Serializable;

/**
 * Logging types of the SDK: Message is a text with its level, kept to be logged later (for
 * example the messages a configuration gathers while it loads).
 */
public class LoggerSDK {

	/**
	 * A message and its level (the level numbers of LoggerStd).
	 */
	public static class Message implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int level;
		private final String message;

		public Message(int level, String message) {
			this.level = level;
			this.message = message;
		}

		public int getLevel() {
			return level;
		}

		public String getMessage() {
			return message;
		}
	}
}
