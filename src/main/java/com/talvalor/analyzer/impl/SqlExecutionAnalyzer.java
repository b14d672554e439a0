/*
 * Pairs start and end lines through BasicOpenAnalyzer. A start is an INFO "SQL (" line containing
 * "(-1)", and an end is the same line shape without it. The key and real key are cut from the line
 * text, and the time reported here is always 0.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicOpenAnalyzer;

public class SqlExecutionAnalyzer extends BasicOpenAnalyzer {

	private static SqlExecutionAnalyzer instance = new SqlExecutionAnalyzer();

	private SqlExecutionAnalyzer() {
	}

	public static SqlExecutionAnalyzer getInstance() {
		return instance;
	}

	@Override
	protected String getKey(String line) {
		// Skips the last "]" and the character after it, so "...] select 1" yields "select 1".
		return line.substring(line.lastIndexOf("]") + 2);
	}

	@Override
	protected String getRealKey(String line) {
		// Takes the text after the first ": " up to the last "]", so "x: abc]" yields "abc".
		String key = line.substring(line.indexOf(": ") + 2);
		key = key.substring(0, key.lastIndexOf("]"));

		return key;
	}

	@Override
	protected double getTime(String line) {
		return 0;
	}

	@Override
	public boolean isValidStartLine(String line) {
		int infoFrom = line.indexOf("[INFO ]");
		int sqlFrom = line.indexOf("SQL (");
		int error = line.indexOf("(-1)");

		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom && error != -1);
	}

	@Override
	public boolean isValidEndLine(String line) {
		int infoFrom = line.indexOf("[INFO ]");
		int sqlFrom = line.indexOf("SQL (");
		int error = line.indexOf("(-1)");

		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom && error == -1);
	}
}
