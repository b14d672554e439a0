/*
 * Describes one log file: its date, size, line count, number of analyzed lines and error lines
 * grouped under string keys; the counters start at zero and the error map stays null until
 * setErrors.
 */
package com.talvalor.vo.analyzer;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/*
 * Log file, basic information 
 */
public class DataFileVo 
{
	private Date date = null;
	private long size = 0;
	private int lines = 0;
	private int analyzed = 0;
	
	private HashMap<String, Collection<DataErrorLineVo>> errors;
	
	/**
	 * False for a null or empty map; a map holding only empty collections still counts as having
	 * errors.
	 */
	public boolean hasErrors()
	{
		return errors!=null && !errors.isEmpty();
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getAnalyzed() {
		return analyzed;
	}
	public void setAnalyzed(int analyzed) {
		this.analyzed = analyzed;
	}
	public int getLines() {
		return lines;
	}
	public void setLines(int lines) {
		this.lines = lines;
	}

	public HashMap<String, Collection<DataErrorLineVo>> getErrors() {
		return errors;
	}

	public void setErrors(HashMap<String, Collection<DataErrorLineVo>> errors) {
		this.errors = errors;
	}	
}
