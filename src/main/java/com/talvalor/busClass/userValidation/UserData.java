/*
 * Mutable bean carrying one user's login, long login, name, email and comments between validation
 * implementations and their callers; every field starts as null and the setters store values
 * without checks.
 */
package com.talvalor.busClass.userValidation;

public class UserData {

	private String userLogin;
	/**
	 * Held apart from userLogin; nothing in this class keeps the two in step.
	 */
	private String userLongLogin;
	private String userName;
	private String userEMail;
	private String userComments;

	public String getUserComments() {
		return userComments;
	}
	
	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}
	
	public String getUserEMail() {
		return userEMail;
	}
	
	public void setUserEMail(String userEMail) {
		this.userEMail = userEMail;
	}
	
	public String getUserLogin() {
		return userLogin;
	}
	
	public void setUserLogin(String userlogin) {
		this.userLogin = userlogin;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLongLogin() {
		return userLongLogin;
	}

	public void setUserLongLogin(String userLongLogin) {
		this.userLongLogin = userLongLogin;
	}
}
