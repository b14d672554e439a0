/*
 * Converts values to and from a quoted, delimited text form for downloads. The formatters turn
 * strings, numbers and dates into text and wrap strings in double quotes. The flag-taking variants
 * can write NULL in place of a null value. decodeStr and decodeNewLine reverse the quoting and the
 * newline tokens. Dates are formatted by DateUtil with '/' as separator, and getContentType maps a
 * file extension to a MIME type; every member is static and no state is kept.
 */
package com.talvalor.util;

import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.util.Date;

public class DownloadUtil {

	public final static String LINE_SEPARATOR = "\r\n";
	public final static String FIELD_SEPARATOR = "#";
	
    /**
     * Reverses fmtStr by dropping the first and last characters, so a quoted "abc" becomes abc.
     * Null stays null and an empty value stays empty. With nullToNull set, the literal NULL
     * written by the flag-taking formatters turns back into null. Any other value must be at least
     * two characters long.
     */
    public static String decodeStr(String _sStr, boolean nullToNull) {
        if (_sStr == null) {
        	return null;
        }
        else if ("".equals(_sStr)) {
            return _sStr;
        }
        else if (nullToNull && "NULL".equals(_sStr)) {
            return null;
        }
        else {
            return _sStr.substring(1, _sStr.length()-1);
        }    	
    }

	/**
	 * Delegates with the flag off, so null and unsupported types give an empty string.
	 */
	public static String fmtObject(Object _oObject) {
		return fmtObject(_oObject, false);
	}
	
	/**
	 * Unlike the two-argument variant, strings are quoted without encoding their line breaks, and
	 * includeTime chooses fmtDateTime over fmtDate.
	 */
	public static String fmtObject(Object _oObject, boolean _bNullToText, boolean includeTime) {
        if (_oObject instanceof String) {
            return fmtStr((String)_oObject);
        }
        else if (_oObject instanceof Double) {
            return fmtDouble((Double) _oObject);
        }
        else if (_oObject instanceof Date) {
        	if (includeTime) {
                return fmtDateTime((Date) _oObject);
        	}
        	else {
        		return fmtDate((Date) _oObject);
        	}
        }
        else if (_bNullToText) {
			return "NULL";
        }
		return "";		
	}
	
	/**
	 * A null value fails every instanceof check and reaches the last branches, giving NULL when
	 * _bNullToText is set and an empty string otherwise. Strings have their line breaks encoded
	 * before quoting, and dates never include the time.
	 */
	public static String fmtObject(Object _oObject, boolean _bNullToText) {
        if (_oObject instanceof String) {
            return fmtStr((String) _oObject, _bNullToText);
        }
        else if (_oObject instanceof Double) {
            return fmtDouble((Double) _oObject, _bNullToText);
        }
        else if (_oObject instanceof Date) {
            return fmtDate((Date) _oObject, _bNullToText);
        }
        else if (_bNullToText) {
			return "NULL";
        }
		return "";		
	}
	
    public static String fmtDouble(Double _oDouble, boolean _bNullToText) {
    	if (_oDouble == null) {
    		if (_bNullToText) {
    			return "NULL";
    		}
    		else {
    			return "";
    		}
    	}
        return _oDouble.toString();
    }	
	
    public static String fmtDate(Date _oDate, boolean _bNullToText) {
        try {
            if (_oDate != null) return DateUtil.dateToString(_oDate, '/', false);
            else if (_bNullToText) return "NULL";
            else return "";
        } catch (Exception exc) {
            // Any exception from DateUtil is reported as this marker text instead of being thrown.
            return "DATE_ERROR";
        }
    }


    public static String fmtStr(String _sStr) {
        if (_sStr == null) {
            return "";
        }
        else {
            return "\"" + _sStr + "\"";
        }
    }
    
    /**
     * Line breaks are encoded before quoting so one value never spans several output lines; a
     * value a, LF, b becomes "a<TOK_N>b".
     */
    public static String fmtStr(String _sStr, boolean _bNullToText) {
        if (_sStr == null) {
            if (_bNullToText) {
                return "NULL";
            }
            else {
                return "";
            }
        }
        else {
            String sStr = encodeNewLine(_sStr);
            return "\"" + sStr + "\"";
        }
    }    
    
    /**
     * CR is replaced before LF, so a CRLF pair becomes <TOK_R><TOK_N>; replaceAll takes a regular
     * expression, and these plain characters match literally.
     */
    public static String encodeNewLine(String _sStr){
        String sStr = _sStr.replaceAll("\r","<TOK_R>");
        sStr = sStr.replaceAll("\n","<TOK_N>");
        return sStr;
    }
    
    /**
     * Inverse of encodeNewLine; any token text already present in the input also turns into a line
     * break.
     */
    public static String decodeNewLine(String _sStr){
        String sStr = _sStr.replaceAll("<TOK_R>","\r");
        sStr = sStr.replaceAll("<TOK_N>","\n");
        return sStr;
    }
    
    public static String fmtInt(Integer _oInteger, boolean _bNullToText) {
        if (_oInteger == null) {
            if (_bNullToText) {
                return "NULL";
            }
            else {
                return "";
            }
        }
        return _oInteger.toString();
    }
    
    public static String fmtInt(Integer _oInteger) {
        if (_oInteger == null) {
            return "";
        }
        return _oInteger.toString();
    }
    
    public static String fmtLong(Long _oLong) {
        if (_oLong == null) {
            return "";
        }
        return _oLong.toString();
    }
    
    public static String fmtDouble(Double _oDouble) {
        if (_oDouble == null) {
            return "";
        }
        return _oDouble.toString();
    }
    
    public static String fmtDate(Date _oDate) {
        try {
            if (_oDate == null) return "";
            return DateUtil.dateToString(_oDate, '/', false);
        } catch (Exception exc) {
            return "DATE_ERROR";
        }
    }
    
    public static String fmtDateTime(Date _oDate) {
        try {
            if (_oDate == null) return "";
            return DateUtil.dateToString(_oDate, '/', true);
        } catch (Exception exc) {
            return "DATE_ERROR";
        }
    }
    
    public static String fmtDateAMPM(Date _oDate) {
        try {
            if (_oDate == null) return "";
            return DateUtil.dateToStringAMPM(_oDate, '/', true);
        } catch (Exception exc) {
            return "DATE_ERROR";
        }        
    }
    
    /**
     * To determine the contentType, depending on the extension of the file
     * @param _sFileName java.lang.String
     * @return java.lang.String
     */
    public static String getContentType(String _sFileName) {
        
        // Returned when no listed extension matches; only htm is recognised, not html.
        String sContentType = "application/unknown";
        String sExtension   = "";
        // The last element StringUtil.decodeString returns for the '.' separator is compared
        // without case, so an extension of PDF still yields application/pdf.
        String [] asFileNameParts = StringUtil.decodeString(_sFileName, ".");
        sExtension = asFileNameParts[asFileNameParts.length-1];
        
        if (sExtension.equalsIgnoreCase("txt")) {
            sContentType = "text/plain";
        }
        else if (sExtension.equalsIgnoreCase("doc")) {
            sContentType = "application/msword";
        }
        else if (sExtension.equalsIgnoreCase("xls")) {
            sContentType = "application/vnd.ms-excel";
        }
        else if (sExtension.equalsIgnoreCase("htm")) {
            sContentType = "text/html";
        }
        else if (sExtension.equalsIgnoreCase("ppt")) {
            sContentType = "application/vnd.ms-powerpoint";
        }
        else if (sExtension.equalsIgnoreCase("pdf")) {
            sContentType = "application/pdf";
        }
        return sContentType;
    }
}
