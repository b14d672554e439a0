package com.talvalor.security.exception;

/**
 * Base exception of the security server and its client. The server sends it back to the client
 * as "class name##message", and ExceptionFactory rebuilds it there.
 */
public class SecurityServerException extends Exception {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = -3262371427613447406L;

	/**
	 * Exception constructor.
	 * 
	 * @param description Description (usually a message key such as msgSecSerNoSecurityData)
	 */
	public SecurityServerException(String description) {
		super(description);
	}

	/**
	 * Exception constructor.
	 * 
	 * @param cause The exception that caused this one; its message becomes this message
	 */
	public SecurityServerException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
