package biz.lanrevik.sdk.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the SDK: formatting with a pattern, parsing the "dd/MM/yyyy" dates that the
 * web client sends, calendar arithmetic and differences.
 */
public class DateUtil {

	/** Units of dateDiffIn. */
	public static final int UNIT_MILLISECONDS = 0;
	public static final int UNIT_SECONDS = 1;
	public static final int UNIT_MINUTES = 2;
	public static final int UNIT_HOURS = 3;
	public static final int UNIT_DAYS = 4;

	private static final long[] UNIT_MILLIS = { 1L, 1000L, 60000L, 3600000L, 86400000L };

	/** Patterns stringToDate tries, longest first. */
	private static final String[] PARSE_FORMATS = { "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy" };

	/**
	 * The date written with a SimpleDateFormat pattern; null for a null date.
	 */
	public static String formatDateTime(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The current date and time.
	 */
	public static Date getCurrent() {
		return new Date();
	}

	/**
	 * Parses "dd/MM/yyyy", optionally followed by " HH:mm" or " HH:mm:ss" (the form DateDecoder
	 * writes). Null for an empty value or one that is not such a date.
	 */
	public static Date stringToDate(String value) {
		if (StringUtil.isEmptyTrim(value)) {
			return null;
		}
		for (String format : PARSE_FORMATS) {
			Date date = stringToDate(value, format);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * Parses the whole value with the pattern (strictly); null when it does not match.
	 */
	public static Date stringToDate(String value, String pattern) {
		if (StringUtil.isEmptyTrim(value)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		String v = value.trim();
		Date date = sdf.parse(v, pos);
		if (date == null || pos.getIndex() != v.length()) {
			return null;
		}
		return date;
	}

	/**
	 * Adds an amount of a java.util.Calendar field (Calendar.MINUTE, Calendar.HOUR, ...) to the
	 * date; negative amounts go back. Null for a null date.
	 */
	public static Date addUnit(Date date, int calendarField, int amount) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(calendarField, amount);
		return cal.getTime();
	}

	public static Date addDay(Date date, int days) {
		return addUnit(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addHour(Date date, int hours) {
		return addUnit(date, Calendar.HOUR_OF_DAY, hours);
	}

	/**
	 * Adds hours, minutes, seconds, milliseconds and days to the date at once.
	 */
	public static Date addTime(Date date, int hours, int minutes, int seconds, int milliseconds, int days) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, minutes);
		cal.add(Calendar.SECOND, seconds);
		cal.add(Calendar.MILLISECOND, milliseconds);
		return cal.getTime();
	}

	/**
	 * date1 - date2 in whole units (UNIT_MILLISECONDS ... UNIT_DAYS), cut toward zero; negative
	 * when date1 is earlier.
	 */
	public static long dateDiffIn(int unit, Date date1, Date date2) {
		if (unit < UNIT_MILLISECONDS || unit > UNIT_DAYS) {
			throw new IllegalArgumentException("Unknown unit " + unit);
		}
		return (date1.getTime() - date2.getTime()) / UNIT_MILLIS[unit];
	}

	/**
	 * date1 - date2 in whole minutes.
	 */
	public static long dateDiffInMinutes(Date date1, Date date2) {
		return dateDiffIn(UNIT_MINUTES, date1, date2);
	}

	/**
	 * Calendar days from date2 to date1 (time of day ignored, so 23:00 to 01:00 the next day is
	 * one day); negative when date1 is earlier.
	 */
	public static int dateDiffDays(Date date1, Date date2) {
		ZoneId zone = ZoneId.systemDefault();
		return (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(date2.getTime()).atZone(zone).toLocalDate(), Instant.ofEpochMilli(date1.getTime()).atZone(zone).toLocalDate());
	}
}
