package com.talvalor.security.exception;

/**
 * Class that manages the errors raised when the installed licence certificate has expired.
 */
public class CertificateExpiredException extends SecurityServerException {
	/**
	 * This value is fixed so serialized instances keep a stable stream identity.
	 */
	private static final long serialVersionUID = 2395702356105930914L;

	/**
	 * Exception constructor.
	 * 
	 * @param description Description
	 */
	public CertificateExpiredException(String description) {
		super(description);
	}
}
