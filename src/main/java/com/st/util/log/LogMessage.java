/*
 * Holds one log entry as a numeric severity plus its text; translate turns the number into a log4j
 * level name from Log's constants, falling back to DEBUG for any unknown code, and toString puts
 * that name before the message.
 */
package com.st.util.log;

/**
 * Class that represents a log mnessage to be recorded
 */

public class LogMessage {

	public static final int TYPE_PANIC = 1;
	public static final int TYPE_ERROR = 2;
	public static final int TYPE_WARNING = 3;
	public static final int TYPE_NOTICE = 4;
	public static final int TYPE_PHASE = 5;
	public static final int TYPE_TRACE = 6;
	public static final int TYPE_DEBUG = 7;

	private int type;
	private String message;

	public LogMessage(int type, String message) {
		this.type = type;
		this.message = message;
	}

	@Override
	public String toString() {
		return translate(type) + " " + message;
	}

	/**
	 * Notice and phase both give INFO, and trace and debug both give DEBUG, so the name cannot be
	 * mapped back to one type.
	 */
	public static String translate(int type) {
		String stringType = null;
		switch (type) {
		case TYPE_PANIC:
			stringType = Log.PANIC;
			break;
		case TYPE_ERROR:
			stringType = Log.ERROR;
			break;
		case TYPE_WARNING:
			stringType = Log.WARNING;
			break;
		case TYPE_NOTICE:
			stringType = Log.NOTICE;
			break;
		case TYPE_PHASE:
			stringType = Log.PHASE;
			break;
		case TYPE_TRACE:
			stringType = Log.TRACE;
			break;
		case TYPE_DEBUG:
			stringType = Log.DEBUG;
			break;
		default:
			stringType = Log.DEBUG;
			break;
		}
		return stringType;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
