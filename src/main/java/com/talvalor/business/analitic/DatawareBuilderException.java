/*
 * Checked exception that carries a message and an optional cause, both passed straight to
 * Exception.
 */
package com.talvalor.business.analitic;

public class DatawareBuilderException extends Exception {

	/**
	 * Serial
	 */
	private static final long serialVersionUID = 5257835541548606887L;

	public DatawareBuilderException(String message){
		this(message, null);
	}
	public DatawareBuilderException(String message, Exception e){
		super(message, e);
	}
}
