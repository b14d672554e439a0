package com.st.util.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base dei logger: conserva il flag degli errori e il livello di verbose, e riconduce ogni
 * variante di log a log(String), l'unico metodo che le sottoclassi scrivono. A message with a
 * level is written only when its level is at most the verbose level (lower is more severe).
 */
public abstract class AbstractLogger implements Logger {

	/** Livello di verbose; NOTICE finche' non viene cambiato. */
	protected int verboseLevel = Logger.NOTICE;

	/** Se true questo logger rappresenta il log degli errori. */
	protected boolean errorLog;

	public AbstractLogger() {
	}

	public AbstractLogger(boolean aFlag) {
		this.errorLog = aFlag;
	}

	public void setErrorLog(boolean aFlag) {
		this.errorLog = aFlag;
	}

	public boolean isErrorLog() {
		return errorLog;
	}

	public int getVerboseLevel() {
		return verboseLevel;
	}

	public void setVerboseLevel(int aLevel) {
		this.verboseLevel = aLevel;
	}

	public abstract void log(String aMessage);

	/** The message followed by the stack trace, with no level check. */
	public void log(String aMessage, Throwable anException) {
		log(withTrace(aMessage, anException));
	}

	public void log(String aMessage, int aVerboseLevel) {
		if (aVerboseLevel <= verboseLevel) {
			log(aMessage);
		}
	}

	public void log(String aMessage, Throwable aThrowable, int aVerboseLevel) {
		if (aVerboseLevel <= verboseLevel) {
			log(withTrace(aMessage, aThrowable));
		}
	}

	/** Il messaggio seguito dalla traccia dello stack (se c'e'). */
	protected static String withTrace(String aMessage, Throwable aThrowable) {
		if (aThrowable == null) {
			return aMessage;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		aThrowable.printStackTrace(pw);
		pw.flush();
		return aMessage + System.lineSeparator() + sw.toString();
	}
}
