/*
 * Checks DateUtil's parsing and formatting of dd/MM/yyyy dates, and its date arithmetic, against
 * dates built in the default time zone.
 */
package biz.lanrevik.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {

	/**
	 * The month is given from 1 and 1 is subtracted, because GregorianCalendar counts months from
	 * 0.
	 */
	private static Date date(int year, int month, int day, int hour, int minute, int second) {
		return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
	}

	@Test
	void formatAndParseTheClientForm() {
		Date d = date(2020, 3, 5, 14, 7, 9);
		assertEquals("05/03/2020 14:07:09", DateUtil.formatDateTime(d, "dd'/'MM'/'yyyy HH':'mm':'ss"));
		assertEquals(d, DateUtil.stringToDate("05/03/2020 14:07:09"));
		assertEquals(date(2020, 3, 5, 0, 0, 0), DateUtil.stringToDate("05/03/2020"));
		// February 31 does not exist, so parsing gives null instead of rolling over into March.
		assertNull(DateUtil.stringToDate("31/02/2020"));
		assertNull(DateUtil.stringToDate("not a date"));
		assertNull(DateUtil.formatDateTime(null, "yyyy"));
	}

	@Test
	void arithmeticAndDifferences() {
		Date d = date(2020, 1, 31, 10, 0, 0);
		// January 31 plus one day rolls over into February 1.
		assertEquals(date(2020, 2, 1, 10, 0, 0), DateUtil.addDay(d, 1));
		assertEquals(date(2020, 1, 31, 9, 30, 0), DateUtil.addUnit(d, Calendar.MINUTE, -30));
		assertEquals(date(2020, 1, 31, 23, 59, 59), DateUtil.addTime(date(2020, 1, 31, 0, 0, 0), 23, 59, 59, 0, 0));
		// 11:30 minus 10:00 is 90 minutes, and here the later date comes first.
		assertEquals(90, DateUtil.dateDiffInMinutes(date(2020, 1, 31, 11, 30, 0), d));
		// 10:00 on January 31 to 11:00 on February 1 is 25 hours, and putting the earlier date
		// first gives -25.
		assertEquals(-25, DateUtil.dateDiffIn(DateUtil.UNIT_HOURS, d, date(2020, 2, 1, 11, 0, 0)));
		// The two times are only two hours apart, but they fall on different calendar days, so the
		// difference is 1.
		assertEquals(1, DateUtil.dateDiffDays(date(2020, 2, 1, 1, 0, 0), date(2020, 1, 31, 23, 0, 0)));
	}
}
