package com.talvalor.security.exception;

/**
 * Class that manages the errors raised when a permission could not be acquired from the
 * security server.
 */
public class PermissionNotAquiredException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = -1176522512250658373L;

	/**
	 * Exception constructor.
	 * 
	 * @param description Description
	 */
	public PermissionNotAquiredException(String description) {
		super(description);
	}
}
