/*
 * Selects lines where "***" precedes "QRY,", and keys each by its query name, which also serves as
 * the real key. The time is the number in the first parenthesised group, so "X (12.5)" gives 12.5.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;

public class QueryAnalyzer extends BasicAnalyzer {

	private static QueryAnalyzer instance = new QueryAnalyzer();

	private QueryAnalyzer() {
	}

	public static BasicAnalyzer getInstance() {
		return instance;
	}

	@Override
	public boolean isValidLine(String line) {

		int infoFrom = line.indexOf("***");
		int sqlFrom = line.indexOf("QRY,");

		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom);
	}

	@Override
	protected String getKey(String line) {

		String key = null;

		int qry = line.indexOf("QRY,");
		int pos2 = line.lastIndexOf(")");

		// With no ")" after "QRY,", the whole text past the last comma is the key. Otherwise the
		// text between the last comma and the last ")" is cut before its "(" and one more
		// character, so "Foo (12.5" becomes "Foo".
		if (qry == -1 || pos2 < qry) {
			key = line.substring(line.lastIndexOf(",") + 1);
		} else {
			key = line.substring(line.lastIndexOf(",") + 1,
					line.lastIndexOf(")"));
			key = key.substring(0, key.lastIndexOf("(") - 1);
		}

		return key;
	}

	@Override
	protected String getRealKey(String line) {
		return getKey(line);
	}

	@Override
	protected double getTime(String line) {
		return Double.parseDouble(line.substring(line.indexOf("(") + 1, line.indexOf(")")));
	}
}
