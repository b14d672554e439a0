/*
 * Replaces org.ujac.print.DocumentHandlerException (UJAC, served by no registry).
 */
package org.ujac.print;

/**
 * A template that could not be printed.
 */
public class DocumentHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
