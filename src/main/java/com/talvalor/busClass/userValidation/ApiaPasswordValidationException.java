/*
 * Checked exception for a rejected password whose message is also kept in a field and returned by
 * getUsrMessage.
 */
package com.talvalor.busClass.userValidation;

public class ApiaPasswordValidationException extends Exception {
	
	private static final long serialVersion = 1L;

	private String message = null;
	
	public ApiaPasswordValidationException(String message) {
		super(message);
		this.message = message;
	}

	public String getUsrMessage() {
		return message;
	}
}
