package com.talvalor.automatic.query;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Name filter for the Query Offline files
 *
 */
public class QueryOffLineFileFilter implements FilenameFilter {

	private String namePrefix;
	
	private String extension;
	
	/**
	 * Constructor: fill the fields
	 * @param name
	 */
	public QueryOffLineFileFilter(String name)
	{
		// The prefix is everything before the last dot and the extension is everything after it.
		// For example "report.csv" gives "report" and "csv".
		this.namePrefix = name.substring(0, name.lastIndexOf("."));
		this.extension = name.substring(name.lastIndexOf(".") + 1, name.length());
	}
	
	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name) {
		// The prefix match is case-sensitive and the extension match is not, so "report_2.CSV" is
		// accepted.
		return (name.substring(name.lastIndexOf(".") + 1, name.length())).equalsIgnoreCase(extension) && name.startsWith(namePrefix);
	}

}
