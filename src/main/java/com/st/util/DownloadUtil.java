/*
 * Turns single values into comma-separated text fields, with null giving an empty field.
 */
package com.st.util;

import java.util.Date;

public class DownloadUtil {

    /**
     * Each record ends with a carriage return plus line feed.
     */
    public final static String LINE_SEPARATOR		 = "\r\n";
    public final static String FIELD_SEPARATOR		 = ",";
    
    public DownloadUtil() {
   }
    
    public static String fmtStr(String aStr){
    	if (aStr ==null) return "";
    	// Wraps the value in quotes and doubles any inner quote, so a"b becomes "a""b".
    	return  "\""+aStr.replace("\"", "\"\"")+ "\"";
    	
    }
    public static String fmtInt(Integer aInt){
		if  (aInt ==null) return "";
		return aInt.toString();
    	
    }
    public static String fmtLong(Long aLong){
		if  (aLong ==null) return "";
		return aLong.toString();
    	
    }

    public static String fmtDouble(Double aDouble){
		if  (aDouble ==null) return "";
		return aDouble.toString();
    			
    }
    public static String fmtDate(Date aDate){
    	try {
			if  (aDate ==null) return "";
			return DateUtil.dateToString(aDate, '/',false);
		} catch (Exception e) {
			// A failed conversion yields the marker text instead of throwing, so one bad date does
			// not stop the whole row.
			return "DATE_ERROR";
		}   	
    }
    public static String fmtDateTime(Date aDate){
    	try {
			if  (aDate ==null) return "";
			return DateUtil.dateToString(aDate, '/',true);
		} catch (Exception e) {
			return "DATE_ERROR";
		}   	
    }

    public static String fmtDateAMPM(Date aDate){
    	try {
			if  (aDate ==null) return "";
			return DateUtil.dateToStringAMPM(aDate, '/',true);
		} catch (Exception e) {
			return "DATE_ERROR";
		}   	
    }

    
    
}
