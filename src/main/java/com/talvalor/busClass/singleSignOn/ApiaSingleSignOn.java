/*
 * Contract for single sign-on: checking a login and password, and logging in with them.
 */
package com.talvalor.busClass.singleSignOn;

import com.talvalor.DogmaException;

public interface ApiaSingleSignOn
{
	public boolean validateLogin(String login, String password) throws DogmaException;
	
	public void login(String login, String password) throws DogmaException;
}
