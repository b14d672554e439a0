package com.st.db.dataAccess;

import com.st.exception.STException;

/**
 * Exception that represents a DAO error.
 */
public class DAOException extends STException
{
	private static final long serialVersionUID = 242783189309578905L;
	/**
	 * Message prefixes that callers join with a detail, e.g. CONNECTION_OPEN_ERROR + "The
	 * conection could not be initiated".
	 */
	public static final String DRIVER_LOADING_ERROR ="Driver Loading Error: ";
	public static final String CONNECTION_OPEN_ERROR ="Connection Open Error: ";
	public static final String RECORD_READ_ERROR ="Record Read Error: ";
	public static final String RECORD_WRITE_ERROR ="Record Write Error: ";
	public static final String RECORD_DELETE_ERROR ="Record Delete Error: ";
	public static final String PREPARE_STATMENT_ERROR ="Prepare Statement Error: ";
	public static final String EXECUTE_QUERY_ERROR ="Execute Query Error: "; 

	/**
	 * Constructor for DAOException.
	 * @param cause Throwable
	 */
	public DAOException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor for DAOException.
	 * @param cause Throwable
	 * @param message String
	 */
	public DAOException(Throwable cause, String message) {
		super(cause, message);
	}

	/**
	 * Constructor for DAOException.
	 * @param message String
	 */
	public DAOException(String message) {
		super(message);
	}
}
