/*
 * Checked exception for report failures: the two message constructors mark it as a user exception,
 * while wrapping a Throwable leaves the flag false and uses the fixed message REPORT EXCEPTION.
 */
package com.talvalor.busClass.reports;

import com.st.util.StringUtil;

import java.util.Collection;

public class ReportException extends Exception
{
	private static final long serialVersionUID = -6814760429926503854L;
	
	private boolean userException;
	
	public ReportException(Throwable e)
	{
		super("REPORT EXCEPTION", e);
	}

	public ReportException(String s)
	{
		super(s);
		userException = true;
	}
	
	public ReportException(String s, Collection params)
	{
		super( StringUtil.parseMessage(s, params));
		userException = true;
	}

	public boolean isUserException()
	{
		return userException;
	}

}
