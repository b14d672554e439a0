package com.talvalor.security.exception;

/**
 * Class that manages the errors related to insufficient rights to perform an
 * action.
 */
public class InsufficientPermissionException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep the same stream identity between builds.
	 */
	private static final long serialVersionUID = -5482606213920630234L;

	/**
	 * Exception constructor.
	 * <ul>
	 * <li> Description: Description parameter
	 */
	public InsufficientPermissionException(String description) {
		super(description);
	}
}
