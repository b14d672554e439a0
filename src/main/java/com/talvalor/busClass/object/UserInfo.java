package com.talvalor.busClass.object;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

/**
 * executeClass does nothing here. globalPersist returns whatever the user's own globalPersist
 * returns.
 */
public class UserInfo extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		// nothing to execute

	}
	/**
	 * Saves the given user object.
	 * 
	 * @param user the user instance to save.
	 */
	protected boolean globalPersist(User user) throws BusClassException{
		return user.globalPersist();
	}
}
