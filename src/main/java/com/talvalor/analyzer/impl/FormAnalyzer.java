/*
 * Times form calls from any line containing "FRM,". Lines are keyed by their form description and
 * timed by the last parenthesised number.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;

//*** INFO  *** FRM, c99 Search Forms (ACMBSearchForm) (0)

public class FormAnalyzer extends BasicAnalyzer {
	private static FormAnalyzer instance = new FormAnalyzer();
	
	private FormAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance(){
		return instance;
	}
	
	public boolean isValidLine(String line) {
		int posFrmCall = line.indexOf("FRM,");

		return posFrmCall != -1;
	}

	protected String getKey(String line) {
		String key = null;
		int posBC = line.indexOf("FRM,");
		int posFirstComa = line.lastIndexOf(")");
		
		// When the last ")" is at or after "FRM,", the key runs from the last comma to one
		// character before the last "(". So "FRM, c99 Search Forms (ACMBSearchForm) (0)" gives "
		// c99 Search Forms (ACMBSearchForm)", leading space kept. Otherwise the key is everything
		// after the last comma.
		if(posBC != -1 && posFirstComa >= posBC){
			key = line.substring(line.lastIndexOf(",") + 1, line.lastIndexOf(")"));
			key = key.substring(0, key.lastIndexOf("(") - 1);
		}else{
			posBC = line.lastIndexOf(",");
			key = line.substring(posBC + 1);
		}
		
		return key;
	}
	
	@Override
	protected String getRealKey(String line) {
		return getKey(line);
	}

	protected double getTime(String line) {
		// Uses the last parentheses, so the name in "(ACMBSearchForm) (0)" is skipped and 0.0 is
		// read.
		return Double.parseDouble(line.substring((line.lastIndexOf("(")) + 1, line.lastIndexOf(")")));
	}
}
