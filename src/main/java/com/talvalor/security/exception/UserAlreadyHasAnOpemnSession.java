package com.talvalor.security.exception;

/**
 * Class that manages the errors raised when unique sessions per user are enforced and the user
 * logs in while already holding an open session.
 */
public class UserAlreadyHasAnOpemnSession extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = 6102268770373563164L;

	/**
	 * Exception constructor.
	 * 
	 * @param description Description
	 */
	public UserAlreadyHasAnOpemnSession(String description) {
		super(description);
	}
}
