package com.st.util.dpt;

import com.st.util.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *
 * Clase de depuración y validación
 * Permite validar condiciones
 * logear errores y excepciones
 *
 */
public class DPT {
	
	/**
	 *
	 * Types of check may be performed
	 * ASSERT -> Assetion (Ex: This parameter must be not null)
	 * ABNORMAL -> Abnormal condition (Ex: A required file does not exists)
	 */
	public static final int ASSERT		= 0;
	public static final int ABNORMAL	= 1;
	
	/**
	 * If the condition is false represents a programming error
	 * and an AssertionFailedError is thrown
	 * @param condition
	 * @param description
	 */
	public static final void assertT(boolean condition, String description) {
		check(condition, ASSERT, description);
	}

	/**
	 * If the condition is false represents a programming error
	 * @param condition
	 */
	public static final void assertT(boolean condition) {
		check(condition, ASSERT, "No description available.");
	}

	/**
	 * Es abnormal cuando preguntamos por un condicion esperada
	 */
	public static final void abnormal(String description) {
		check(false, ABNORMAL, description);
	}

	public static final void abnormal() {
		check(false, ABNORMAL, "");
	}

	public static final void abnormal(String description, Throwable t) {
		check(false, ABNORMAL, getTrace(description, t));
	}

	public static final void abnormal(Throwable t) {
		check(false, ABNORMAL, getTrace("An exception has been thrown:", t));
	}

	/**
	 *
	 * Perform the real work.
	 *
	 * @param condition
	 * @param type
	 * @param description
	 */
	public static final void check(boolean condition, int type, String description) {

		if(!condition) {

			/* Prefix the type */
			String errorDescription = null;
			switch(type) {
				case ASSERT: 		errorDescription = "Assertion failed: ";break;
				case ABNORMAL: 		errorDescription = "Abnormal condition: ";break;
				default: 	errorDescription = "Unknown condition: ";break;
			}

			/* Validate desciption parameter */
			if(description == null || description.equals("")) {
				description = "No description available.";
			}

			errorDescription += description;

			Log.panic(errorDescription);

			throw new AssertionFailedError(type, errorDescription);
		}
	}

	public static final String getTrace() {
		return formatTrace(null, new Exception());
	}

	public static final String getTrace(String s, Throwable t) {
		return formatTrace(s, t);
	}

	/**
	 * Writes the optional header and the stack trace of t into a string.
	 * @param s
	 * @param t
	 * @return
	 */
	private static String formatTrace(String s, Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if(s != null) {
			pw.println(s);
		}
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
