package com.talvalor.security.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers of the security module (the timestamps of its logs), also used for the dates of
 * widget histories: a date is written as "dd/MM/yyyy HH:mm:ss" and read back from its day, month
 * and year parts.
 */
public class DateUtil {

	/** Format of dateToString: 19 characters, e.g. "31/12/2024 23:59:58". */
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

	/**
	 * @param date The date
	 * @return The date as "dd/MM/yyyy HH:mm:ss", or null for a null date
	 */
	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}
		// SimpleDateFormat is not thread safe, so each call makes its own.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * @param date The date
	 * @return The date as a log timestamp "[yyyy-MM-dd,HH:mm:ss]"
	 */
	public static String dateToStringLog(Date date) {
		return new SimpleDateFormat("'['yyyy-MM-dd,HH:mm:ss']'").format(date);
	}

	/**
	 * Builds the date of the given day, month (1 to 12) and year at 00:00:00.000. Parts that are
	 * not numbers throw NumberFormatException.
	 * 
	 * @param day Day of the month
	 * @param month Month, 1 based
	 * @param year Year with four digits
	 * @return The date
	 */
	public static Date stringToDate(String day, String month, String year) {
		GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1,
				Integer.parseInt(day.trim()));
		return cal.getTime();
	}

	/**
	 * @param date The date
	 * @param days Days to add, negative to subtract
	 * @return A new date, days after the given one
	 */
	public static Date addDay(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}
}
