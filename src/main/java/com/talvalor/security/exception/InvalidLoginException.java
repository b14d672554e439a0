package com.talvalor.security.exception;

/**
 * Class that manages an authentication (login) error.
 */
public class InvalidLoginException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = -5387166796417141494L;

	/**
	 * Exception constructor.
	 * <ul>
	 * <li> Description: Description parameter
	 */
	public InvalidLoginException(String description) {
		super(description);
	}
}
