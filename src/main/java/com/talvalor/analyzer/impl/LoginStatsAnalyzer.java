/*
 * Recognises log_access 'Login' insert lines that carry no "(-1)" marker and supplies their
 * timestamps to the statistics logic inherited from BasicStatsAnalyzer. Each line yields a
 * day-level date passed through DateUtil.removeTime and a full timestamp.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.analyzer.BasicStatsAnalyzer;
import com.st.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class LoginStatsAnalyzer extends BasicStatsAnalyzer {

	private static LoginStatsAnalyzer instance = new LoginStatsAnalyzer();

	private LoginStatsAnalyzer() {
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
		int sqlFrom = line.indexOf("SQL = ");
		int error = line.indexOf("(-1)");
		int from = line.indexOf("INSERT INTO log_access");
		int from2 = line.indexOf("'Login'");

		// Every condition must hold: "[INFO ]" before "SQL = ", both "INSERT INTO log_access" and
		// "'Login'" present, and no "(-1)" anywhere, so an otherwise matching line containing
		// "(-1)" is rejected.
		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom
				&& error == -1 && from != -1 && from2 != -1);
	}
}
