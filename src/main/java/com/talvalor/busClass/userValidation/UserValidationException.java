/*
 * Checked exception whose isUserException flag separates user-facing messages (String
 * constructors, flag true) from wrapped causes (flag false, fixed message text).
 */
package com.talvalor.busClass.userValidation;

import com.st.util.StringUtil;

import java.util.Collection;

public class UserValidationException extends Exception { 

	private boolean userException;

	
	public UserValidationException(Throwable cause) {
		super("USER VALIDATION EXCEPTION", cause);
	}
	
	public UserValidationException(String msg) {
		super(msg);
		userException = true;
	}

	/**
	 * The message text is built by StringUtil.parseMessage from msg and parameters.
	 */
	public UserValidationException(String msg, Collection parameters) {
		super(StringUtil.parseMessage(msg, parameters));
		userException = true;
	}
	
	public boolean isUserException() {
		return userException;
	}
}
