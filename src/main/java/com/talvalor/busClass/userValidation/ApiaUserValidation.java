/*
 * Contract for pluggable user validation: checking credentials, reading one user's data, changing
 * a password and searching users by pattern, each able to throw UserValidationException.
 */
package com.talvalor.busClass.userValidation;

import java.util.Collection;

public interface ApiaUserValidation {

	public boolean validate(String user, String pwd) throws UserValidationException;
	
	public UserData getUserData(String user) throws UserValidationException;

	public void changePassword(String user, String pwd) throws UserValidationException;
	
	public Collection<UserData> searchUsers(String pattern) throws UserValidationException;
}
