/*
 * Exception that carries a string type code, which can be compared with the TYPE_ constants, plus
 * log message templates that callers fill in. toString returns only that code, so logging the
 * exception shows the code rather than a class name and message.
 */
package com.talvalor.automatic;

import com.st.automatic.processes.GenericProcessException;

public class TaskProcessException extends GenericProcessException {
	private static final long serialVersionUID = 4612914401877571690L;

	/**
	 * These are the values meant for the constructor; getExceptionType returns whichever one was
	 * passed, so a caller can tell the case apart by comparing it with these.
	 */
	public static final String TYPE_USERS_WITH_OUT_EMAIL = "usersWithOutEmail";
	public static final String TYPE_NO_USERS_TO_NOTIFIE  = "noUsersToNotifie";


	/**
	 * Each '%' takes one value, in the order the text names them.
	 */
	public static final String LOG_MESSAGE_WITH_OUT_EMAIL  = "TaskProcess - Users with out emails on task: %, process: %";
	public static final String LOG_MESSAGE_NO_USERS 	   = "TaskProcess - No user to send email on task: %, process: %";
	public static final String LOG_MESSAGE_DAO_EXCEPTION   = "TaskProcess - DAOException on task: %, process: %, exception: %";
	public static final String LOG_MESSAGE_DOGMA_EXCEPTION = "TaskProcess - DogmaException on task: %, process: %, exception: %";
	public static final String LOG_MESSAGE_EMAIL_NOT_SEND  = "TaskProcess - Email not send on task: %, process: %, error: %";
	public static final String LOG_MESSAGE_BAD_OBJECT_SOURCE  = "TaskProcess - Bad objectSource";


	private String exceptionType;

	public String getExceptionType() {
		return this.exceptionType;
	}

	public TaskProcessException(String exceptionType) {
		this.exceptionType = exceptionType;
	}

	/**
	 * Overrides Throwable.toString, so the result is the bare type code, or null if null was
	 * passed to the constructor.
	 */
	public String toString() {
		return this.exceptionType;
	}

}
