/*
 * Contract for report classes: execute returns a String result or throws ReportException.
 */
package com.talvalor.busClass.reports;

public interface IReportClass
{
	public String execute() throws ReportException;
}
