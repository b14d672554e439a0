/*
 * Replaces it.sauronsoftware.jave.EncoderException (JAVE, served by no registry under this
 * package).
 */
package it.sauronsoftware.jave;

/**
 * An encoding that could not be done.
 */
public class EncoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncoderException(String message) {
		super(message);
	}

	public EncoderException(Throwable cause) {
		super(cause);
	}
}
