/*
 * Pairs a log line with its error text; both are null until set.
 */
package com.talvalor.vo.analyzer;

/*
 * Log file, error line 
 */
public class DataErrorLineVo 
{
	private String line;
	private String error;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	
}
