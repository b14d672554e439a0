/*
 * Placeholder ApiaUserValidation that consults no user store: every credential check succeeds,
 * password changes do nothing, and both lookups ignore their argument and return UserData filled
 * with the same fixed literal values.
 */
package com.talvalor.busClass.userValidation;

import java.util.ArrayList;
import java.util.Collection;

public class SampleValidationClass implements ApiaUserValidation {

	@Override
	public boolean validate(String user, String pwd)
			throws UserValidationException {
		
		// Accepts any user and password, including null ones.
		return true;
	}

	@Override
	public UserData getUserData(String user) throws UserValidationException {

		UserData ret = new UserData();
		ret.setUserLogin("usrLogin");
		ret.setUserName("usrName");
		ret.setUserEMail("usrEmail");
		ret.setUserComments("usrComm");
		
		return ret;
	}

	@Override
	public void changePassword(String user, String pwd)
			throws UserValidationException {
	}

	@Override
	public Collection searchUsers(String pattern)
			throws UserValidationException {
		Collection ret = new ArrayList();
		
		UserData user = new UserData();
		user.setUserLogin("usrLogin");
		user.setUserName("usrName");
		user.setUserEMail("usrEmail");
		user.setUserComments("usrComm");
		
		ret.add(user);
		return ret;
	}

}
