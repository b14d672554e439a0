package com.talvalor.automatic;

import com.st.automatic.processes.GenericProcessException;

/**
 * Exception identified only by a type string. getExceptionType returns exactly the value given to
 * the constructor.
 */
public class ProcessProcessException extends GenericProcessException {
	
	public static final String TYPE_USERS_WITH_OUT_EMAIL					= "usersWithOutEmail";   // hay usuarios sin email
	public static final String TYPE_NO_USERS_TO_NOTIFIE						= "noUsersToNotifie";	 // no hay usuarios a quien notificar
	
	/**
	 * Each % is a placeholder for a value, as in the LogDispatcher.log calls in this package.
	 */
	public static final String LOG_MESSAGE_WITH_OUT_EMAIL					= "ProcessProcess - Users with out emails on process: %";							// no es posible notificar porque hay usuarios con mails vacios
	public static final String LOG_MESSAGE_NO_USERS							= "ProcessProcess - No user to send email on process: %";							// no es posible notificar porque no hay usuarios a quien enviar la notificacion
	public static final String LOG_MESSAGE_DAO_EXCEPTION					= "ProcessProcess - DAOException on process: %, exception: %";						// DAOException en el proceso
	public static final String LOG_MESSAGE_DOGMA_EXCEPTION					= "ProcessProcess - DogmaException on process: %, exception: %";						// DogmaException en el proceso
	public static final String LOG_MESSAGE_EMAIL_NOT_SEND					= "ProcessProcess - Email not send on process: %, error: %";						// error al intentar enviar el email

	public static final String LOG_MESSAGE_BAD_OBJECT_SOURCE				= "ProcessProcess - Bad objectSource";												// el objectSource no es del tipo correcto, no se puede hacer nada
	
	private String exceptionType = null;
	
	/**
	 * @return El exceptionType
	 */
	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * No message or cause is passed to the superclass. Only the type is kept.
	 */
	public ProcessProcessException(String exceptionType) {
		this.exceptionType = exceptionType;
	}

	private static final long serialVersionUID = -1752679781396849982L;

}
