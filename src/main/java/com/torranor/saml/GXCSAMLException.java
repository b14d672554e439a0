/*
 * Checked exception carrying a message, a cause or both; each constructor hands its arguments
 * unchanged to Exception.
 */
package com.torranor.saml;

public class GXCSAMLException extends Exception{
	
	private static final long serialVersionUID = 1L;

	
	public GXCSAMLException()
	{
	  super();
	}

	public GXCSAMLException(String message)
	{
	  super(message);
	}

	public GXCSAMLException(Throwable cause)
	{
		super(cause);
	}

	public GXCSAMLException(String message, Throwable cause)
	{
	  super(message, cause);
	}

}
