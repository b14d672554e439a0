/*
 * Selects any line containing "SCH,", keys it by the scheduler entry name, which is also its real
 * key, and times it by the number in the first parentheses.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;

public class SchedulerAnalyzer extends BasicAnalyzer {

	private static SchedulerAnalyzer instance = new SchedulerAnalyzer();

	private SchedulerAnalyzer() {
	}

	public static BasicAnalyzer getInstance() {
		return instance;
	}

	@Override
	public boolean isValidLine(String line) {

		int sqlFrom = line.indexOf("SCH,");

		return sqlFrom != -1;
	}

	@Override
	protected String getKey(String line) {

		String key = null;

		int qry = line.indexOf("SCH,");
		int pos2 = line.lastIndexOf(")");

		// With no ")" after "SCH,", the key is everything past the last comma. Otherwise it is the
		// text between the last comma and last ")" with the "(" and the character before it
		// dropped: "Job (3.0" gives "Job".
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
