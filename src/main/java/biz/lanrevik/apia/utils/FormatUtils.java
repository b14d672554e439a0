/*
 * Turns possibly null values into display strings for HTML, scripts and plain text, mapping null
 * to an empty string. Escaping is done by StringUtil, and dates are rendered by DateUtil with
 * Parameters.DATE_SEPARATOR. The HTML date variants first format the date and then escape the
 * result.
 */
package biz.lanrevik.apia.utils;

import com.talvalor.Parameters;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Date;

public class FormatUtils {
	public static String fmtHTML(String str) {
		if (str != null) {
			return StringUtil.escapeHTML(str);
		} else {
			return "";
		}
	}

	/**
	 * Unlike fmtHTML(String), an empty string also falls back to the default. defaultValue is
	 * returned unescaped, and a null default gives "".
	 */
	public static String fmtHTML(String str, String defaultValue) {
		if (str != null && str.length() > 0) {
			return StringUtil.escapeHTML(str);
		} else {
			if (defaultValue != null) {
				return defaultValue;
			}
			return "";
		}
	}

	/**
	 * number is never read; the result depends only on str.
	 */
	public static String FmtHTML(Integer number, String str) {
		if (str != null) {
			return StringUtil.escapeHTML(str);
		} else {
			return "";
		}
	}

	public static String fmtHTML(Integer number) {
		if (number != null) {
			return StringUtil.escapeHTML(number.toString());
		} else {
			return "";
		}
	}

	public static String fmtHTML(Long valLng) {
		if (valLng != null) {
			return StringUtil.escapeHTML(valLng.toString());
		} else {
			return "";
		}
	}

	public static String fmtHTML(Double valDbl) {
		if (valDbl != null) {
			return StringUtil.escapeHTML(valDbl.toString());
		} else {
			return "";
		}
	}

	public static String fmtHTML(Date dte) {
		if (dte != null) {
			return StringUtil.escapeHTML(fmtDate(dte));
		} else {
			return "";
		}
	}

	public static String fmtHTMLTime(Date dte) {
		if (dte != null) {
			return StringUtil.escapeHTML(fmtDateTime(dte));
		} else {
			return "";
		}
	}

	public static String fmtHTMLAMPM(Date dte) {
		if (dte != null) {
			return StringUtil.escapeHTML(fmtDateAMPM(dte));
		} else {
			return "";
		}
	}

	public static String fmtStr(String str) {
		if (str != null) {
			return StringUtil.escapeStr(str);
		} else {
			return "";
		}
	}

	public static String fmtScriptStr(String str) {
		if (str != null) {
			return StringUtil.escapeScriptStr(str);
		} else {
			return "";
		}
	}

	public static String fmtInt(Integer valInt) {
		if (valInt != null) {
			return valInt.toString();
		} else {
			return "";
		}
	}

	public static String fmtInt(Long valLng) {
		if (valLng != null) {
			return valLng.toString();
		} else {
			return "";
		}
	}

	public static String fmtInt(Double valDbl) {
		if (valDbl != null) {
			// Groups thousands and keeps three to four decimals: 1234.56789 gives 1,234.5679 and 2
			// gives 2.000 in an English locale, since the symbols follow the default locale.
			DecimalFormat df = new DecimalFormat("#,##0.000#");
			return df.format(valDbl.doubleValue());
		} else {
			return "";
		}
	}

	public static String fmtDate(Date valDte) {
		try {
			if (valDte != null) {
				return DateUtil.dateToString(valDte, Parameters.DATE_SEPARATOR, false);
			} else {
				return "";
			}
		} catch (Exception e) {
			// Any exception from DateUtil becomes the text "DATE_ERROR" instead of propagating,
			// and fmtHTML(Date) escapes and shows that text as if it were a date.
			return "DATE_ERROR";
		}
	}

	public static String fmtDateAMPM(Date valDte) {
		try {
			if (valDte != null) {
				return DateUtil.dateToStringAMPM(valDte, Parameters.DATE_SEPARATOR, true);
			} else {
				return "";
			}
		} catch (Exception e) {
			return "DATE_ERROR";
		}
	}

	public static String fmtDateTime(Date valDte) {
		try {
			if (valDte != null) {
				// Differs from fmtDate only in passing true as the last argument.
				return DateUtil.dateToString(valDte, Parameters.DATE_SEPARATOR, true);
			} else {
				return "";
			}
		} catch (Exception e) {
			return "DATE_ERROR";
		}
	}

}
