/*
 * Gives BasicOpenAnalyzer the pool retrieve and close line tests, keyed by pool name. Times are
 * fixed at 0, so only the pairing of lines matters.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.analyzer.BasicOpenAnalyzer;

public class ConnectionOpenAnalyzer extends BasicOpenAnalyzer {
	private static ConnectionOpenAnalyzer instance = new ConnectionOpenAnalyzer();
	
	private ConnectionOpenAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance() {
		return instance;
	}

	@Override
	protected String getKey(String line) {
		// The pool name must be the last bracketed text on the line.
		return line.substring(line.lastIndexOf("[") + 1, line.lastIndexOf("]"));
	}

	@Override
	protected String getRealKey(String line) {
		// The text inside the first bracket pair opening with "[com.", with the bracket dropped,
		// so it starts with "com.".
		String realKey = line.substring(line.indexOf("[com.") + 1);
		return realKey.substring(0, realKey.indexOf("]"));
	}

	@Override
	protected double getTime(String line) {
		return 0;
	}

	@Override
	protected boolean isValidStartLine(String line) {
		int posDateLevel = line.indexOf("DEBUG");
		int posSearch = line.indexOf("[CONNECTION]");
		int posEndSearch = line.indexOf("Retrieve from pool");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}

	@Override
	protected boolean isValidEndLine(String line) {
		int posDateLevel = line.indexOf("DEBUG");
		int posSearch = line.indexOf("[CONNECTION]");
		int posEndSearch = line.indexOf("Closed (Time:");

		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}
}
