package biz.lanrevik.apia.web.bean;

import com.talvalor.Parameters;
import com.talvalor.util.DogmaUtil;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * General class to help bean developer with formatting messages methods.<br>
 * 
 */
public class BeanUtils {
	
	/**
	 * String format.
	 *
	 * @param str the string
	 * @return the string
	 */
	public static String fmtStr(String str) {
		// Every formatter here returns an empty string for null input instead of throwing.
		if (str != null) {
			return StringUtil.escapeStr(str);
		}
		
		return "";
	}
	
	/**
	 * Integer format.
	 *
	 * @param num the number
	 * @return the string formatted
	 */
	public static String fmtInt(Integer num) {
		if (num != null) {
			return num.toString();
		}
		
		return "";
	}
	
	/**
	 * Long format.
	 *
	 * @param num the number
	 * @return the string formatted
	 */
	public static String fmtInt(Long num) {
		if (num != null) {
			return num.toString();
		}
		
		return "";
	}
	
	/**
	 * Double number format.
	 *
	 * @param dou the double
	 * @return the string formatted
	 */
	public static String fmtInt(Double dou) {
		// Grouped integer digits and three to four decimals. For example, 1234.5 gives
		// "1,234.500" and 5 gives "5.000". Separators follow the default locale.
		if (dou != null) {			
			// Format the number according to the given pattern
			return new DecimalFormat("#,##0.000#").format(dou.doubleValue());
		}
		
		return "";
	}
	
	/**
	 * HTML string.
	 *
	 * @param html the html code
	 * @return the formatted string
	 */
	public static String fmtHTML(String html) {
		if (html != null) {
			return StringUtil.escapeHTML(html);
		}
		
		return "";
	}
	
	/**
	 * Date to string.
	 *
	 * @param date the date
	 * @return the formatted string
	 */
	public static String fmtDate(Date date) {
		// Any failure while formatting is returned as the text "DATE_ERROR", so callers never see
		// an exception.
		try {
			if (date == null) {
				return "";
			}
			
			return DateUtil.dateToString(date, Parameters.DATE_SEPARATOR, false);
		} catch (Exception ex) {
			return "DATE_ERROR";
		}		
	}
	
	/**
	 * Like fmtDateTime, but uses the AM/PM form, with the same separator and error text.
	 */
	public static String fmtDateAMPM(Date date) {
		try {
			if (date == null) {
				return "";
			}
			
			return DateUtil.dateToStringAMPM(date, Parameters.DATE_SEPARATOR, true);
		} catch (Exception ex) {
			return "DATE_ERROR";
		}		
	}

	/**
	 * Date to string with time.
	 *
	 * @param date the date
	 * @return the formatted string
	 */
	public static String fmtDateTime(Date date) {
		try {
			if (date == null) {
				return "";
			}
			
			return DateUtil.dateToString(date, Parameters.DATE_SEPARATOR, true);
		} catch (Exception ex) {
			return "DATE_ERROR";
		}
	}		
	
	/**
	 * Date to string HTML.
	 *
	 * @param date the date
	 * @return the formatted string
	 */
	public static String fmtHTML(Date date) {
		// A formatting failure yields "DATE_ERROR", which is escaped and returned like a date.
		if (date != null) {
			return StringUtil.escapeHTML(fmtDate(date));
		}
		
		return "";
	}
	
	/**
	 * Date to string HTML with time.
	 *
	 * @param date the date
	 * @return the formatted string
	 */
	public static String fmtHTMLTime(Date date) {
		if (date != null) {
			return StringUtil.escapeHTML(fmtDateTime(date));
		}
		
		return "";
	}
	
	public static String fmtHTMLAMPM(Date date) {
		if (date != null) {
			return StringUtil.escapeHTML(fmtDateAMPM(date));
		}
		
		return "";
	}
	
	/**
	 * Generic object to string with parameters.<br>
	 * 
	 * Supports {@link String}, {@link Date} and {@link Double}
	 *
	 * @param obj the object
	 * @param emptyVal the empty value
	 * @param rawStr <code>true</code> if will have precedence over {@link String}, <code>false</code>
	 * 			otherwise
	 * @return the formatted string
	 */
	public static String fmtHTMLObject(Integer numDecimals, Object obj, String emptyVal, boolean rawStr) {
		if (obj != null) {
			if (obj instanceof String) {
				// A blank or whitespace-only string counts as empty and returns emptyVal. With
				// rawStr, non-blank text is returned without HTML escaping.
				if (((String) obj).trim().length() > 0) {
					if (rawStr)
						return obj.toString();
					else
						return fmtHTML((String) obj);
				} else {
					return emptyVal;
				}
			} else if (obj instanceof Double) {
				return fmtHTML(numDecimals, (Double) obj);
			} else if (obj instanceof Date) {
				return fmtHTML((Date) obj);
			} else {
				// Types other than String, Double and Date, Integer and Long included, give this
				// marker instead of throwing.
				return "<UNKNOWN TYPE>";
			}
		}
		
		return emptyVal;
	}

	/**
	 * Generic method that convert object to string.
	 * 
	 * Supports {@link String}, {@link Date} and {@link Double}
	 *
	 * @param obj the Object
	 * @return the formatted string
	 */	
	public static String fmtHTMLObject(Integer numDecimals, Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				// There is no blank check here, so whitespace is escaped and returned as it is.
				return fmtHTML((String) obj);
			} else if (obj instanceof Double) {
				return fmtHTML(numDecimals, (Double) obj);
			} else if (obj instanceof Date) {
				return fmtHTML((Date) obj);
			} else {
				return "<UNKNOWN TYPE>";
			}
		}
		
		return "";
	}
	
	/**
	 * Double number format.
	 * 
	 * @param number The number to be converted.
	 *
	 * @return the string
	 */
	public static String fmtHTML(Integer numDecimals, Double number) {
		return DogmaUtil.doubleToString(numDecimals, number);
	}
}
