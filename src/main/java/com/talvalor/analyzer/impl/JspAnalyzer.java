/*
 * Times JSP routes from "CT," lines followed by "- AFTER ROUTE]". Each line is keyed by the page
 * name in its last bracket pair.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;

//*** INFO  *** *** BEFORE ROUTE[greensplash.jspx - BEFORE ROUTE]			CT, /error.jspx					(0)

public class JspAnalyzer extends BasicAnalyzer {
	private static JspAnalyzer instance = new JspAnalyzer();
	
	private JspAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance(){
		return instance;
	}
	
	public boolean isValidLine(String line) {
		int posDateLevel = line.indexOf("*** ");
		int posSearch = line.indexOf("CT,");
		int posEndSearch =  line.indexOf("- AFTER ROUTE]");

		// "*** ", "CT," and "- AFTER ROUTE]" must appear in that order, judged by first
		// occurrences.
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}

	protected String getKey(String line) {
		String key = null;
		key = line.substring(line.lastIndexOf("[") + 1, line.lastIndexOf("]"));
		// Drops the last "-" and the character before it, so "[page.jspx - AFTER ROUTE]" gives
		// "page.jspx".
		key = key.substring(0, key.lastIndexOf("-") - 1);
		
		return key;
	}
	
	@Override
	protected String getRealKey(String line) {
		return getKey(line);
	}

	protected double getTime(String line) {
		// The timing must be the first "(" on the line, so "(0)" gives 0.0.
		return Double.parseDouble(line.substring((line.indexOf("(")) + 1, line.indexOf(")")));
	}
}
