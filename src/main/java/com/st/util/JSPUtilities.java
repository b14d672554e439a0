/*
 * Helpers for servlet pages: building Dates from numeric parts, a percent-style encoding of
 * strings, text display of values with Dates in pt-BR form, and dumping request parameters. The
 * two SimpleDateFormat fields are shared by all callers. Every use therefore locks on the format
 * object, since SimpleDateFormat is not thread-safe.
 */
package com.st.util;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class JSPUtilities {

	public static final Locale brazilianLocale = new Locale("pt", "BR");
	public static final String DATE_FORMAT = "dd/MM/yyyy hh:mm:ss aa";
	public static final String DATE_FORMAT_FROM_XML = "MM/dd/yyyy hh:mm:ss";

	private static final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-M-d H:m:s");

	private static final SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, d-MMM-yyyy HH:mm",
			brazilianLocale);

	//*********************************************************************
	// Formats and Parse
	//*********************************************************************

	public static Date getDate(int year, int month, int date) throws ParseException {
		return getDate(year, month, date, 0, 0, 0);
	}

	/**
	 * Joins the parts as year-month-day hour:minute:second without padding, so month 3, day 7,
	 * 14:05:00 ends in "-3-7 14:5:0". It parses that text with parseFormat, which makes month
	 * 1-based, and returns a Timestamp built from the parsed millis.
	 */
	public static Date getDate(int year, int month, int date, int hour, int minute, int second) throws ParseException {
		StringBuffer buf = new StringBuffer();
		buf.append(year);
		buf.append("-" + month);
		buf.append("-" + date);
		buf.append(" " + hour);
		buf.append(":" + minute);
		buf.append(":" + second);

		Date parsedDate;
		synchronized (parseFormat) {
			parsedDate = parseFormat.parse(buf.toString());
		}

		return new Timestamp(parsedDate.getTime());
	}

	//*********************************************************************
	//UTILITIES
	//*********************************************************************

	public static String encode(String string) {
		String safeHex = "0123456789ABCDEF";
		String afterEncoding = "";
		char c;
		int digitOne, digitTwo;

		// Only ASCII letters pass through unchanged. Every other char, digits included, becomes %
		// plus two upper-case hex digits of its low byte: space (32) gives "%20" and '1' (49)
		// gives "%31". A char above 255 is reduced to its low byte.
		for (int index = 0, length = string.length(); index < length; index++) {
			c = string.charAt(index);

			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				afterEncoding = afterEncoding + string.charAt(index);
			} else {
				digitOne = c % 16;
				digitTwo = (int) Math.floor(c / 16) % 16;
				afterEncoding = afterEncoding + "%" + safeHex.charAt(digitTwo) + safeHex.charAt(digitOne);
			}
		}

		return afterEncoding;
	}

	/**
	 * Returns null for null. A Date is formatted with displayFormat, using Portuguese (Brazil) day
	 * and month names, and anything else uses its own toString.
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return null;
		}
		String str = null;
		if (obj instanceof Date) {
			synchronized (displayFormat) {
				str = displayFormat.format((Date) obj);
			}
		} else {
			str = obj.toString();
		}
		return str;
	}

	//*********************************************************************
	//DEBUG
	//*********************************************************************

	public static void print(HttpServletRequest request, PrintStream out) {
		// Prints one line per parameter name with all its values, for example "id - [3, 4]".
		final Enumeration parameters = request.getParameterNames();

		while (parameters.hasMoreElements()) {
			final String parameter = (String) parameters.nextElement();
			out.println(parameter + " - " + Arrays.asList(request.getParameterValues(parameter)).toString());
		}
	}
}
