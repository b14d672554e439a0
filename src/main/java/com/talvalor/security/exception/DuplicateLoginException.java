package com.talvalor.security.exception;

/**
 * Class that manages the errors when the same user tries to authenticate more
 * than once.
 */
public class DuplicateLoginException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep the same stream identity between builds.
	 */
	private static final long serialVersionUID = 4909515932489521192L;

	/**
	 * Exception constructor.
	 * <ul>
	 * <li> Description: Description parameter
	 * 
	 * @param description Description
	 */
	public DuplicateLoginException(String description) {
		// Only the description text is kept, with no cause or extra state.
		super(description);
	}
}
