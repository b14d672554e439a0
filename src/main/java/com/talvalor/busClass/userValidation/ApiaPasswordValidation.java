/*
 * Contract for checking a user's password; rejection is signalled by throwing.
 */
package com.talvalor.busClass.userValidation;

public interface ApiaPasswordValidation {
	public void validatePassword(String user, String pwd)
	throws ApiaPasswordValidationException;
}
