/*
 * Recognises INFO "SQL (" lines without "(-1)" and feeds their timestamps to the statistics logic
 * inherited from BasicStatsAnalyzer. The day-level date goes through DateUtil.removeTime, and the
 * full timestamp is used unchanged.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.analyzer.BasicStatsAnalyzer;
import com.st.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class SqlStatsAnalyzer extends BasicStatsAnalyzer {

	private static SqlStatsAnalyzer instance = new SqlStatsAnalyzer();

	private SqlStatsAnalyzer() {
	}

	public static BasicAnalyzer getInstance() {
		return instance;
	}

	@Override
	protected Date getJustDate(String line) throws ParseException {
		return DateUtil.removeTime(getDate(line));
	}

	@Override
	protected Date getJustTime(String line) throws ParseException {
		return getDate(line);
	}

	@Override
	public boolean isValidLine(String line) {

		int infoFrom = line.indexOf("[INFO ]");
		int sqlFrom = line.indexOf("SQL (");
		int error = line.indexOf("(-1)");

		// "[INFO ]" must come before "SQL (", and any "(-1)" in the line rejects it.
		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom && error == -1);
	}

}
