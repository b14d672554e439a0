/*
 * Turns a java.util.Date into SQL date literal text for Oracle, SQL Server, PostgreSQL and MySQL,
 * reading day, month and year in the JVM's default time zone; each method repeats the same
 * zero-padding steps and differs only in field order, separators and wrapping.
 */
package com.st.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DBMSDateUtil {
    public DBMSDateUtil() {
    }

    public static String dateToStringOracle(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        // A null date makes setTime throw NullPointerException.
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so one is added to give 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // Adding 100 or 10000 and then dropping the first digit pads with zeros: day 5 gives 105
        // and then "05", year 987 gives 10987 and then "0987".
        String sDay = String.valueOf(day + 100).substring(1, 3);
        String sMonth = String.valueOf(month + 100).substring(1, 3);
        String sYear = String.valueOf(year + 10000).substring(1, 5);
        String sDate = sDay + "/" + sMonth + "/" + sYear;
        return "to_date('" + sDate + "','dd/mm/yyyy')";
    }

    public static String dateToStringSqlServer(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String sDay = String.valueOf(day + 100).substring(1, 3);
        String sMonth = String.valueOf(month + 100).substring(1, 3);
        String sYear = String.valueOf(year + 10000).substring(1, 5);
        // Year, month and day run together with no separators, so year 987, month 3, day 5 gives
        // '09870305'.
        String sDate = sYear + sMonth + sDay;
        return "'" + sDate + "'";
    }

    public static String dateToStringPostgres(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String sDay = String.valueOf(day + 100).substring(1, 3);
        String sMonth = String.valueOf(month + 100).substring(1, 3);
        String sYear = String.valueOf(year + 10000).substring(1, 5);
        String sDate = sYear + "-" + sMonth + "-" + sDay;
        return "'" + sDate + "'";
    }

    public static String dateToStringMySql(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String sDay = String.valueOf(day + 100).substring(1, 3);
        String sMonth = String.valueOf(month + 100).substring(1, 3);
        String sYear = String.valueOf(year + 10000).substring(1, 5);
        String sDate = sDay + "/" + sMonth + "/" + sYear;
        return "'" + sDate + "'";
    }

    /**
     * Returns a constant Oracle literal at the bottom of the four-digit year range;
     * maxDateToStringOracle gives the top end.
     */
    public static String nullDateToStringOracle() {
        return "to_date('01/01/0001','dd/mm/yyyy')";
    }

    public static String maxDateToStringOracle() {
        return "to_date('31/12/9999','dd/mm/yyyy')";
    }

}
