/*
 * Exception for bus class processing that carries a caller-supplied type string, read back through
 * getExceptionType; the superclass is built through its no-argument constructor.
 */
package com.talvalor.automatic;

import com.st.automatic.processes.GenericProcessException;

public class BusClassProcessException extends GenericProcessException {

	private static final long serialVersionUID = -6166018079565549744L;
	
	private String exceptionType;

	/**
	 * @return Returns the exceptionType.
	 */
	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * 
	 * Constructor
	 */
	public BusClassProcessException(String exceptionType) {	
		super();
		this.exceptionType=exceptionType;
	}
}
