package com.st.util;

/**
 * Carries only a message. There is no constructor that takes a cause.
 */
public class XmlMappingException extends Exception
{
	private static final long serialVersionUID = -4039749746743603270L;

	public XmlMappingException( String message )
	{
		super( message );
	}
}
