package com.talvalor.ws.impl;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.ws.object.Result;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Embeds a WS execution error. The error code is a numeric value.
 * 
 * 
 */
public class ApiaWSException extends java.lang.Exception {

	/** Ok, no error occurred */
	public static final int WS_OK = 0;

	/** Generic Apia WS exception */
	public static final int WS_APIA_ERROR = 98;

	/** Any standard exception */
	public static final int WS_SYS_ERROR = 99;

	/** The user specified does not exist */
	public static final int WS_USER_NOT_EXISTS = 1;

	/** Incorrect user password */
	public static final int WS_PASS_INCORRECT = 2;

	/** The environment specified does not exist */
	public static final int WS_ENV_NOT_EXISTS = 3;

	/** The process specified does not exist */
	public static final int WS_PRO_NOT_EXISTS = 4;

	/** The entity specified does not exist */
	public static final int WS_ENT_NOT_EXISTS = 5;

	/** The process instance specified does not exist */
	public static final int WS_PRO_INS_NOT_EXISTS = 6;

	/** The entity instance specified does not exist */
	public static final int WS_ENT_INS_NOT_EXISTS = 7;

	/** The business class specified does not exist */
	public static final int WS_BUS_CLA_NOT_EXISTS = 8;

	/** The query specified does not exist */
	public static final int WS_QRY_NOT_EXISTS = 9;

	/** Invalid attribute specified */
	public static final int WS_ATT_NOT_EXISTS = 10;

	/** The attribute specified hasn't a valid format */
	public static final int WS_ATT_TYPE_INVALID = 11;

	/** Invalid business class parameter(s) */
	public static final int WS_BUS_CLA_PAR_NOT_EXISTS = 12;

	/** Invalid query parameter(s) */
	public static final int WS_QRY_PAR_NOT_EXISTS = 13;

	/**
	 * The request pass without mandatory data in the query parameters
	 */
	public static final int WS_MANDATORY_DATA_IS_MISSING = 14;

	/** The environment specified is wrong */
	public static final int WS_INVALID_ENVIROMENT = 15;

	/** User already exist */
	public static final int WS_USER_ALREADY_EXIST = 16;

	/** Invalid email format */
	public static final int WS_USER_INVALID_EMAIL = 17;

	/** Invalid login, already exist or is an empty field */
	public static final int WS_USER_INVALID_LOGIN = 18;

	/**
	 * Profile has dependencies and cannot be removed
	 */
	public static final int WS_PROFILE_HAS_DEPENDENCIES = 19;

	/**
	 * Group has dependencies and cannot be removed
	 */
	public static final int WS_GROUP_HAS_DEPENDENCIES = 20;

	/**
	 * The error code
	 */
	private int errorCode;

	/**
	 * The error message
	 */
	private String messageText;

	/**
	 * The arguments for the message
	 */
	private Collection messageArgs;

	/**
	 * The encapsulated native exception
	 */
	private Throwable nativeCause;

	/**
	 * Constructor<br>
	 * 
	 * @param errorCode
	 *          The error code
	 */
	public ApiaWSException(int errorCode) {
		// Set the error code
		this.errorCode = errorCode;
	}

	/**
	 * Constructor<br>
	 * 
	 * @param errorCode
	 *          The error code
	 * @param args
	 *          The exception message arguments
	 */
	public ApiaWSException(int errorCode, Collection args) {
		// Set the error code
		this.errorCode = errorCode;

		// Set the message arguments
		this.messageArgs = args;
	}

	/**
	 * Constructor<br>
	 * Wrap an existing exception
	 * 
	 * @param ex
	 *          The native exception to wrap
	 */
	public ApiaWSException(Throwable ex) {
		this.errorCode = WS_SYS_ERROR;
		this.nativeCause = ex;
	}

	/**
	 * Constructor<br>
	 * 
	 * @param errorCode
	 *          The error code
	 * @param message
	 *          The exception message text
	 */
	public ApiaWSException(int errorCode, String message) {
		// Set the error code
		this.errorCode = errorCode;

		// Set the message text
		this.messageText = message;
	}

	/**
	 * Constructor<br>
	 * 
	 * @param errorCode
	 *          The error code (index in the message pool)
	 * @param ex
	 *          The wrapped exception
	 */
	public ApiaWSException(int errorCode, Throwable ex) {
		// Set the error code
		this.errorCode = errorCode;

		// Set the native exception
		this.nativeCause = ex;
	}

	/**
	 * Constructor<br>
	 * 
	 * @param errorCode
	 *          The error code (index in the message pool)
	 * @param message
	 *          The message text
	 * @param ex
	 *          The wrapped exception
	 */
	public ApiaWSException(int errorCode, String message, Throwable ex) {
		// Set the error code
		this.errorCode = errorCode;

		// Set the message text
		this.messageText = message;

		// Set the native exception
		this.nativeCause = ex;
	}

	/**
	 * Build the wrapping object as a WS result object
	 * 
	 * @return The wrapping object as a WS result object
	 */
	public Result getResult() {
		// Create the result
		Result result = new Result();
		result.setResultCode(this.errorCode);
		if (this.messageText != null) {
			result.setResultMessage(this.messageText);
		} else {
			// Compute the message text
			String messageText = LabelManager.getName(
					Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
					"ApiaWS" + this.errorCode);

			if (this.messageArgs != null) {
				messageText = StringUtil.parseMessage(messageText, this.messageArgs);
			}

			result.setResultMessage(messageText);
		}

		// Check the wrapped exception
		if (this.nativeCause != null) {
			// Create a temporary buffer
			StringBuffer buffer = new StringBuffer();

			// Check the exception type
			if (this.nativeCause instanceof DogmaException) {
				// Find the root cause
				Throwable cause = this.findRootCause((DogmaException) this.nativeCause);
				if (cause != null) {
					// Check the exception type
					if (cause instanceof BusClassException) {
						// Grab directly the message text
						buffer.append(((BusClassException) cause).getMessage());
					} else {
						// Build the message based on the exception class name
						buffer.append(cause.getClass().getName());
					}
				} else {
					// Localize the message embedded in the exception
					buffer.append(LabelManager.getName(Parameters.DEFAULT_LABEL_SET,
							Parameters.DEFAULT_LANG, ((DogmaException) this.nativeCause)
									.getMessage()));
				}
			}

			// Separate the message from the stack trace
			if (buffer.length() != 0) {
				buffer.append("\r\n");
			}

			// Get the stack trace
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			PrintWriter writer = new PrintWriter(stream);
			this.nativeCause.printStackTrace(writer);
			writer.flush();
			buffer.append(stream.toString());

			// Set the additional message
			result.setAdditionalMsg(buffer.toString());
		}

		return result;
	}

	/**
	 * Find the root cause of the exception
	 * @param wrapper The wrapper exception
	 * @return The first cause in the chain that is not a Dogma one (null if there is none)
	 */
	private Throwable findRootCause(DogmaException wrapper) {
		// Get the first cause
		Throwable cause = wrapper.getNativeException();
		while (cause != null) {
			// Check the cause type
			if (cause instanceof DogmaException) {
				// Grab the chained cause
				cause = ((DogmaException) cause).getNativeException();
			} else if (cause instanceof BusClassException) {
				return cause;
			} else {
				// The current exception is not a Dogma one so report it
				return cause;
			}
		}

		return null;
	}
}
