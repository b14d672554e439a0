/*
 * Static helpers that turn dates into day-month-year strings and back, shift dates and calendars
 * by calendar fields, pull out date parts, measure day and month distances, and build XML
 * calendars. No fields are kept: every formatter and calendar is created inside the call, in the
 * default time zone and locale. Only the GregorianCalendar overloads of the add methods and
 * setTime change an argument in place. Month and weekday names come from LabelManager with the
 * default label set and language. The week-start helpers chain parsing, a calendar shift and
 * dateToString.
 */
package com.st.util;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.st.util.labels.LabelManager;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateUtil 
{

	/**
	 * Builds the pattern around the separator, e.g. '/' gives "dd/MM/yyyy"; with incTim it adds
	 * 24-hour HH, mm and ss joined by Parameters.TIME_SEPARATOR. The separator goes into the
	 * pattern unquoted, so a letter would be read as a SimpleDateFormat field. A null date throws
	 * DateFormatException rather than returning null.
	 */
	public static String dateToString(Date dte, char separator, boolean incTim) throws DateFormatException
	{
		String date = null;
		
		if (dte != null)
		{
			 SimpleDateFormat formatter;
			 if (incTim) {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy HH" + Parameters.TIME_SEPARATOR + "mm" + Parameters.TIME_SEPARATOR + "ss"); 
			 }
			 else {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy");
			 }
			 
			 date=formatter.format(dte);
		}
		else
		{
			throw new DateFormatException();		
		}
		
		return(date);	
	}
	/**
	 * Passes the caller's pattern straight to SimpleDateFormat, so a bad pattern fails in its
	 * constructor with IllegalArgumentException; unlike the separator overloads, a null date
	 * returns null without throwing.
	 */
	public static String dateToString(Date dte, String format) 
	{
		String date = null;
		
		if (dte != null)
		{
			 SimpleDateFormat formatter  = null;
			 formatter=new SimpleDateFormat(format);
			 date=formatter.format(dte);
		}
		return(date);	
	}
	/**
	 * Uses the 12-hour field h and the AM/PM marker a, with no seconds; the marker's text follows
	 * the default locale.
	 */
	public static String timeToString(Date dte) throws DateFormatException{
		
		String date = null;
		if (dte != null)
		{
			 SimpleDateFormat formatter  = null;
			 formatter = new SimpleDateFormat("h" + Parameters.TIME_SEPARATOR + "mm" + Parameters.TIME_SEPARATOR + "a");
			
			 date=formatter.format(dte);
		}
		else
		{
			throw new DateFormatException();		
		}
		return(date);	
		
	}
	/**
	 * Chosen over the java.util.Date overload when the argument's static type is java.sql.Date;
	 * the time part comes from whatever milliseconds that object holds.
	 */
	public static String dateToString(java.sql.Date dte, char separator, boolean incTim) throws DateFormatException
	{
		String date = null;
		
		if (dte != null)
		{
			 SimpleDateFormat formatter;
			 if (incTim) {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy HH" + Parameters.TIME_SEPARATOR + "mm" + Parameters.TIME_SEPARATOR + "ss"); 
			 }
			 else {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy");
			 }
			 
			 date=formatter.format(dte);
		}
		else
		{
			throw new DateFormatException();		
		}
		
		return(date);	
	}
	
	/**
	 * Always shows hours and minutes in 24-hour form, never seconds, and has no date-only mode.
	 */
	public static String dateToStringWithHrMin(java.sql.Date dte, char separator) throws DateFormatException
	{
		String date = null;
		
		if (dte != null)
		{
			 SimpleDateFormat formatter;
			 
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy HH" + Parameters.TIME_SEPARATOR + "mm"); 
			 
			 date=formatter.format(dte);
		}
		else
		{
			throw new DateFormatException();		
		}
		
		return(date);	
	}

	/**
	 * Same date layout as dateToString, but the time uses the 12-hour h plus an AM/PM marker and
	 * drops seconds.
	 */
	public static String dateToStringAMPM(Date dte, char separator, boolean incTim) throws DateFormatException
	{
		String date = null;
		
		if (dte != null)
		{
			 SimpleDateFormat formatter;
			 if (incTim) {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy h" + Parameters.TIME_SEPARATOR + "mm a"); 
			 }
			 else {
				 formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy");
			 }
			 
			 date=formatter.format(dte);
		}
		else
		{
			throw new DateFormatException();		
		}
		
		return(date);	
	}	
	
	/**
	 * The time separator comes from sepTim rather than Parameters.TIME_SEPARATOR, so text written
	 * with another separator can still be read. The formatter is lenient by default, so
	 * "31/02/2024" becomes 2 March 2024, and parse ignores any text after a match.
	 */
	public static Date stringToDate(String date, char separator, char sepTim, boolean incTim) throws DateFormatException
	{
		Date dte = null;
		String datParse = null;
		
		try
		{
		   if ((date != null) && (date.length() > 0))
		   {
			   SimpleDateFormat formatter;
				 
			   if (incTim) {
				   formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy HH" + sepTim + "mm" + sepTim + "ss");
			   }
			   else {
				   formatter=new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy");
			   }
			 
			   datParse=date;		 
			   dte=formatter.parse(datParse);
		   }
		   else
    	   {
    		   // Null and empty input both become DateFormatException, so callers see one failure
    		   // type for every bad input.
    		   throw new DateFormatException();
    	   }
		 
       }
	   catch(ParseException pe)
	   {
		   // The ParseException's message and position are dropped here.
		   throw new DateFormatException();	
	   }
		
	   return(dte);	
	}
	
	/**
	 * Reads the JVM clock at the moment of the call.
	 */
	public static Date getDBDate()
	{
		Date date = new Date();
		
		return date;
	}
	
	/**
	 * getYear, getDay and getMonth each return a zero-padded string, e.g. "2024", "07" and "03"
	 * for 7 March 2024; a null date fails inside format.
	 */
	public static String getYear(Date date)
	{
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy");
		
		return formatter.format(date);
	}
	
	public static String getDay(Date date)
	{
		SimpleDateFormat formatter=new SimpleDateFormat("dd");
		
		return formatter.format(date);
	}
	
	public static String getMonth(Date date)
	{
		SimpleDateFormat formatter=new SimpleDateFormat("MM");
		
		return formatter.format(date);
	}
	
	/**
	 * This and the next four calendar overloads change the caller's calendar and return that same
	 * instance, so anyone holding a reference sees the shift.
	 */
	public static GregorianCalendar addYear(GregorianCalendar date, int years)
	{
		date.add(Calendar.YEAR,years);
		return date;

	}
	public static GregorianCalendar addMonth(GregorianCalendar date, int month)
	{
		date.add(Calendar.MONTH,month);
		return date;

	}
	public static GregorianCalendar addDay(GregorianCalendar date, int days)
	{
		date.add(Calendar.DAY_OF_MONTH,days);
		return date;

	}
	/**
	 * Calendar.HOUR is the 12-hour field, but add on it still moves the instant by whole hours
	 * across the AM/PM boundary.
	 */
	public static GregorianCalendar addHour(GregorianCalendar date, int hour)
	{
		date.add(Calendar.HOUR,hour);
		return date;

	}
	public static GregorianCalendar addMinute(GregorianCalendar date, int minutes)
	{
		date.add(Calendar.MINUTE,minutes);
		return date;

	}
	
	/**
	 * Copies the time of day from date onto gc and keeps gc's own day. The time goes through the
	 * 12-hour HOUR plus AM_PM, so 15:30 is copied as hour 3 with PM.
	 */
	public static GregorianCalendar setTime(Date date,GregorianCalendar gc)
	{
		GregorianCalendar gcForTime = new GregorianCalendar();
		gcForTime.setTime(date);
		
		gc.set(Calendar.HOUR, gcForTime.get(Calendar.HOUR));
		gc.set(Calendar.MINUTE, gcForTime.get(Calendar.MINUTE));
		gc.set(Calendar.SECOND, gcForTime.get(Calendar.SECOND));
		gc.set(Calendar.MILLISECOND, gcForTime.get(Calendar.MILLISECOND));
		gc.set(Calendar.AM_PM, gcForTime.get(Calendar.AM_PM));
		return gc;
	}
	
	/**
	 * The Date overloads work on a fresh calendar and return a new Date, leaving the argument
	 * untouched. A month add clamps the day: 31 January 2024 plus one month gives 29 February
	 * 2024.
	 */
	public static Date addMonth(Date date, int months)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MONTH,months);
		date = cal.getTime();
		return date;
	}
	public static Date addDay(Date date, int days)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH,days);
		date = cal.getTime();
		return date;
	}
	public static Date addHour(Date date, int hour)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.HOUR,hour);
		date = cal.getTime();
		return date;
	}
	public static Date addMin(Date date, int min)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MINUTE,min);
		date = cal.getTime();
		return date;
	}
	public static Date addSeconds(Date date, int seconds)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.SECOND,seconds);
		date = cal.getTime();
		return date;
	}
	public static Date addMilliSeconds(Date date, int millis)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MILLISECOND,millis);
		date = cal.getTime();
		return date;
	}
	/**
	 * Calendar months run from 0 (January) to 11, and each maps to a label key; any other value
	 * falls through to null.
	 */
	public static String getMonthAsString(Calendar cal)
	{
		int month = cal.get(Calendar.MONTH);
		switch (month)
		{
		case 0:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblEnero");
		case 1:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblFebrero");
		case 2:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblMarzo");
		case 3:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblAbril");
		case 4:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblMayo");
		case 5:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblJunio");
		case 6:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblJulio");
		case 7:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblAgosto");
		case 8:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblSetiembre");
		case 9:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblOctubre");
		case 10:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblNoviembre");
		case 11:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblDiciembre");
		}
		return null;
	}
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); other values return null.
	 */
	public static String getDayAsString(Calendar cal)
	{
		int day= cal.get(Calendar.DAY_OF_WEEK);
		switch (day)
		{
		case 1:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblDomingo");
		case 2:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblLunes");
		case 3:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblMartes");
		case 4:	
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblMiercoles");
		case 5:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblJueves");
		case 6:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblViernes");
		case 7:
			return LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,"lblSabado");
		}
		return null;
	}
	public static String getDateAsNumber(Date date)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// Adding 100 and then keeping characters 1-2 zero-pads to two digits: day 7 becomes "107",
		// then "07". The year works the same way with 10000: 2024 gives "12024", then "2024". The
		// result for 7 March 2024 is "20240307".
		String sday = String.valueOf(day + 100).substring(1,3);
		String smonth = String.valueOf(month + 100).substring(1,3);
		String syear = String.valueOf(year + 10000).substring(1,5);
		return syear + smonth + sday;	}
	
	public static String getDateAsBigNumber(Date date)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String sday = String.valueOf(day + 100).substring(1,3);
		String smonth = String.valueOf(month + 100).substring(1,3);
		String syear = String.valueOf(year + 10000).substring(1,5);
		
		
		// HOUR is the 12-hour field (0-11), so 15:05 on 7 March 2024 gives "202403070305".
		int hr = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		String shr = String.valueOf(hr + 100).substring(1,3);
		String smin = String.valueOf(min + 100).substring(1,3);
		
		return syear + smonth + sday + shr + smin;
	}
	
	/**
	 * Produces yyyyMMdd_hhmmss from the same padding trick, with the hour taken from the 12-hour
	 * field, e.g. "20240307_030509" for 15:05:09.
	 */
	public static String dateToStringFile(Date date)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String sday = String.valueOf(day + 100).substring(1,3);
		String smonth = String.valueOf(month + 100).substring(1,3);
		String syear = String.valueOf(year + 10000).substring(1,5);
		
		
		int hr = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int sec= cal.get(Calendar.SECOND);
		
		
		String shr = String.valueOf(hr + 100).substring(1,3);
		String smin = String.valueOf(min + 100).substring(1,3);
		String ssec= String.valueOf(sec + 100).substring(1,3);
		
		return syear + smonth + sday +"_"+shr + smin + ssec;
	}
	
	/**
	 * Produces a bracketed stamp such as "[2024-03-07,03:05:09]", again using the 12-hour hour.
	 */
	public static String dateToStringLog(Date date)
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String sday = String.valueOf(day + 100).substring(1,3);
		String smonth = String.valueOf(month + 100).substring(1,3);
		String syear = String.valueOf(year + 10000).substring(1,5);
		
		
		int hr = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int sec= cal.get(Calendar.SECOND);
		
		
		String shr = String.valueOf(hr + 100).substring(1,3);
		String smin = String.valueOf(min + 100).substring(1,3);
		String ssec= String.valueOf(sec + 100).substring(1,3);
		
		return "["+syear + "-"+smonth + "-"+sday +","+shr + ":"+smin + ":"+ssec+"]";
	}
	
	/**
	 * Builds dd/MM/yyyy by hand, so it throws no DateFormatException; a null date fails in
	 * Calendar.setTime instead.
	 */
	public static String dateToString(Date date) 
	{ 
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar(); 
		cal.setTime(date); 
		int day = cal.get(Calendar.DAY_OF_MONTH); 
		int month = cal.get(Calendar.MONTH) + 1; 
		int year = cal.get(Calendar.YEAR); 
		String sday = String.valueOf(day + 100).substring(1,3); 
		String smonth = String.valueOf(month + 100).substring(1,3); 
		String syear = String.valueOf(year + 10000).substring(1,5); 
		return sday + '/' + smonth + '/' + syear;
	} 
	
	/**
	 * Starts from the current instant, so the result keeps today's hours, minutes and seconds. The
	 * calendar is lenient, so month 13 rolls into January of the next year; (15, 3, 2024) gives 15
	 * March 2024 at the current clock time.
	 */
	public static Date stringToDate(int day, int month, int year)	
	{ 
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar(); 
		
		cal.set(Calendar.DAY_OF_MONTH, day); 
		cal.set(Calendar.MONTH, (month - 1));
		cal.set(Calendar.YEAR, year);
		
		return(cal.getTime()); 
	}	
	
	public static Date stringToDate(String day, String month, String year)	
	{
		// Integer.parseInt throws NumberFormatException for blank or non-numeric parts, and
		// nothing here catches it.
		return stringToDate(Integer.parseInt(day), Integer.parseInt(month), Integer.parseInt(year));
	}	
	
	public static int getDateMonth(Date date)
	{
		GregorianCalendar gcalendar;
		
		gcalendar = new GregorianCalendar();
		
		gcalendar.setTime(date);
		
		// Calendar months are zero-based, so the +1 returns 1-12.
		return  gcalendar.get(Calendar.MONTH) + 1;
	}
	
	public static int getDateYear(Date date)
	{
		GregorianCalendar gcalendar;
		
		gcalendar = new GregorianCalendar();
		
		gcalendar.setTime(date);
		
		return gcalendar.get(Calendar.YEAR);
	}	
	
	public static int getDateDay(Date date)
	{
		GregorianCalendar gcalendar;
		
		gcalendar = new GregorianCalendar();
		
		gcalendar.setTime(date);
		
		return gcalendar.get(Calendar.DAY_OF_MONTH);
	}	
	
	/**
	 * Returns the absolute number of calendar days between the two dates and ignores the time of
	 * day. Timestamps are turned into plain Dates first, so compareTo compares two ordinary Dates.
	 * The arguments are then ordered so that start is not later than end.
	 */
	public static int dateDiffDays(Date sDate,Date nDate){
		
		int count = 0;
		int extraDay = 0;
		
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		
		if(sDate instanceof Timestamp) {
			sDate = new Date(sDate.getTime());
		}
		if(nDate instanceof Timestamp) {
			nDate = new Date(nDate.getTime());
		}
		if(sDate.compareTo(nDate)<0){
		    
			startDate.setTime(sDate);
		    endDate.setTime(nDate);
		} 
		else
		{
			startDate.setTime(nDate);
		    endDate.setTime(sDate);
		}
		
		// Each pass adds 365 days per year of gap and repeats until the years match. From 1
		// January 2024 to 1 January 2025, the first pass lands on 31 December 2024 (a leap year),
		// and the second lands on 31 December 2025, with the count at 730.
		while(startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR)){
			extraDay = 365 * (endDate.get(Calendar.YEAR)-startDate.get(Calendar.YEAR));
			count += extraDay;
			startDate.add(Calendar.DAY_OF_YEAR, extraDay);
		}
		
		// The day-of-year gap can be negative and corrects any overshoot: in the example above, 1
		// - 365 = -364 brings the count to 366.
		if(startDate.get(Calendar.DAY_OF_YEAR) != endDate.get(Calendar.DAY_OF_YEAR)){
			extraDay = (endDate.get(Calendar.DAY_OF_YEAR)-startDate.get(Calendar.DAY_OF_YEAR));
			count += extraDay;
			startDate.add(Calendar.DAY_OF_YEAR, extraDay);
		}
		
		return count;
		
		
		
	}
	/**
	 * Counts how many whole-month steps from the earlier date it takes to reach or pass the later
	 * one, so partial months round up. From 15 January to 20 March, 15 February and 15 March are
	 * still before the end and 15 April is not, giving 3. Equal dates give 0.
	 */
	public static int dateDiffMonth(Date sdate, Date edate)
	{
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		
		if(sdate instanceof Timestamp) {
			sdate = new Date(sdate.getTime());
		}
		if(edate instanceof Timestamp) {
			edate = new Date(edate.getTime());
		}
		if(sdate.compareTo(edate)<0){
		    
			startDate.setTime(sdate);
		    endDate.setTime(edate);
		} 
		else
		{
			startDate.setTime(edate);
		    endDate.setTime(sdate);
		}
		int  count = 0;
		Calendar origin = (Calendar) startDate.clone();
	    while (startDate.before(endDate))
	    {
	        count++;
	        // Each step adds count months to the saved origin rather than adding one month to the
	        // last result. From 31 January that gives 29 February and then 31 March, instead of
	        // drifting to the 29th.
	        startDate.setTime(origin.getTime());
	        startDate.add(Calendar.MONTH, count);
	    }
	    return count;
	}
	 /**
	  * A lenient parse accepts overflowing values, so the day, month and year parsed from the
	  * string are compared with the calendar's fields. "31/02/2024" parses to 2 March, and 31 ≠ 2
	  * returns false. Any exception, such as null input, fewer than three parts or non-digits,
	  * also gives false.
	  */
	 public static boolean isDate(String date){ 
	    	boolean res=false;
	    	try{
	    		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
	            Calendar cal = new GregorianCalendar(); 
	            cal.setTime(formatter.parse(date)); 
	            String[] fecPart = date.split("/");
	            String a1=fecPart[0];
	            String a2=fecPart[1];
	            String a3= fecPart[2];
	            
	            if  (Integer.valueOf(a1).intValue() != Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).intValue()) {
	            	return(false);
	            }
	            if  (Integer.valueOf(a2).intValue() != Integer.valueOf(cal.get(Calendar.MONTH) + 1).intValue()) {
	            	return(false);
	            }
	            if  (Integer.valueOf(a3).intValue() != Integer.valueOf(cal.get(Calendar.YEAR)).intValue()) {
	            	return(false);
	            }
	            
	            res = true;
	    	}
	    	catch (Exception e){
	    		res=false;
	    	}
	    	return res;
}
	 
	 public static Date removeMilisecs(Date date)
		{
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			gc.set(Calendar.MILLISECOND, 0);
			return gc.getTime();
		}
	 /**
	  * Returns the 24-hour hour, 0-23.
	  */
	 public static int getHourOfDay(Date date)
		{
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			return gc.get(Calendar.HOUR_OF_DAY);
		}
		/**
		 * Clears time through HOUR and AM_PM (0 is AM) instead of HOUR_OF_DAY. Because these are
		 * the most recently set hour fields, the calendar resolves to midnight of the same day.
		 */
		public static Date removeTime(Date date)
		{
			GregorianCalendar gcForTime = new GregorianCalendar();
			gcForTime.setTime(date);
			gcForTime.set(Calendar.HOUR, 0);
			gcForTime.set(Calendar.MINUTE, 0);
			gcForTime.set(Calendar.SECOND, 0);
			gcForTime.set(Calendar.MILLISECOND, 0);
			gcForTime.set(Calendar.AM_PM, 0);
			return gcForTime.getTime();
	}
		/**
		 * The input must be in XML Schema lexical form; otherwise the factory throws
		 * IllegalArgumentException. A factory configuration failure is rethrown unchecked, and a
		 * new factory is created on every call.
		 */
		public static XMLGregorianCalendar string2XMLGregorian(String dateIn)
		{
			DatatypeFactory dtf;
			
	 		try {
	 			dtf = DatatypeFactory.newInstance();
	 		}
	 		catch (DatatypeConfigurationException e1) {
	 			throw new RuntimeException(e1);
	 		}
	 		return dtf.newXMLGregorianCalendar(dateIn);
		}
		public static XMLGregorianCalendar date2XMLGregorian(Date dateIn)
		{
			return long2XMLGregorian(dateIn.getTime());
		}
		
		/**
		 * Treats dateIn as milliseconds since the epoch; the default time zone's offset is carried
		 * into the XML calendar.
		 */
		public static XMLGregorianCalendar long2XMLGregorian(long dateIn)
		{
			DatatypeFactory dtf;
			
	 		try {
	 			dtf = DatatypeFactory.newInstance();
	 		}
	 		catch (DatatypeConfigurationException e1) {
	 			throw new RuntimeException(e1);
	 		}
	 		GregorianCalendar gc = new GregorianCalendar();
	 		gc.setTimeInMillis(dateIn);
	 		return dtf.newXMLGregorianCalendar(gc);
		}
		
		/**
		 * A null input means today. Otherwise the string must be dd/MM/yyyy, and an empty or
		 * unparsable string returns "".
		 */
		public static String getThisWeekMondayAsStr(String fromStr) {	
			
			try {
			
					java.util.Date fromDat = new Date();
					if (fromStr != null) {
						fromDat = DateUtil.stringToDate(fromStr,'/',':',false);
					}
					
				    
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(fromDat);
			        int delta = -cal.get(GregorianCalendar.DAY_OF_WEEK) + 2; //add 2 if your week start on monday
			        // Sunday (1) would give +1, the following Monday, so it is replaced with -6.
			        // Sunday 10 March 2024 therefore yields "04/03/2024", and Monday (2) gives 0.
			        if (delta==1)
			            delta=-6;
			        cal.add(GregorianCalendar.DAY_OF_MONTH, delta );
			        
			        fromDat = cal.getTime();
			        
			        return (DateUtil.dateToString(fromDat,'/',false));
			   }
			   catch (DateFormatException dfe){
				   return ("");
			   }
			}
		
		/**
		 * Parses with ApiaTranslator.strToDate using the environment's "prmtEnvFmtDate" parameter,
		 * but always formats the Monday as dd/MM/yyyy. Only DateFormatException is turned into "";
		 * any other exception propagates.
		 */
		public static String getThisWeekMondayAsStrWithFormat(String fromStr, Integer envId) {	
			
			try {
			
					java.util.Date fromDat = new Date();
					if (fromStr != null) {
						fromDat = ApiaTranslator.strToDate(fromStr, EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate"));
					}
					
				    
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(fromDat);
			        int delta = -cal.get(GregorianCalendar.DAY_OF_WEEK) + 2; //add 2 if your week start on monday
			        if (delta==1)
			            delta=-6;
			        cal.add(GregorianCalendar.DAY_OF_MONTH, delta );
			        
			        fromDat = cal.getTime();
			        
			        return (DateUtil.dateToString(fromDat,'/',false));
			   }
			   catch (DateFormatException dfe){
				   return ("");
			   }
			}
		
		/**
		 * Returns null when DogmaUtil.stringToDate gives null for the environment. The time text
		 * is split with String.split, which reads TIME_SEPARATOR as a regular expression.
		 */
		public static Date getDateTimeFromString(String dateRef, String timeRef, UserData userData){
			Date date = DogmaUtil.stringToDate(userData.getEnvironmentId(), dateRef);
			if (date != null){
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				if (timeRef != null) {
					String[] timeData = timeRef.split(String.valueOf(Parameters.TIME_SEPARATOR));
					// With fewer than two parts the time is ignored. HOUR is the 12-hour field and
					// AM_PM is left as parsed, so parts 9 and 30 set 9:30 in the date's existing
					// half of the day. Seconds stay as parsed, and parseInt failures propagate.
					if (timeData != null && timeData.length > 1) {
						calendar.set(Calendar.HOUR, Integer.parseInt(timeData[0]));
						calendar.set(Calendar.MINUTE, Integer.parseInt(timeData[1]));
					}
				}
				return calendar.getTime();
			}
			return null;
		}
		
}
