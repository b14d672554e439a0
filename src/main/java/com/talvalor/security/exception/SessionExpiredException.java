package com.talvalor.security.exception;

/**
 * Class that manages the errors related to session timeout.
 */
public class SessionExpiredException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = 7988315553121102651L;

	/**
	 * Exception constructor.
	 * <ul>
	 * <li> Description: Description parameter
	 */
	public SessionExpiredException(String description) {
		super(description);
	}
}
