package com.st.util;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static clase to encode and decode Strings, Numbers, Date to Format
 * and from Format to Locale
 */
public class ApiaTranslator {

	/**
	 * Method for encoding String to format
	 *
	 * @param value for input String
	 * @param format for output String
	 *
	 * @return Output String encodeing
	 */
	public static String getString(String value,String format) {
		try {
			
			// A null value becomes "". Any other value comes back unchanged whether or not a
			// format is given.
			if (value==null) return "";

			if (format==null || format.trim().equals("")) 
				return value;
						
			return value;
		
	    } catch (Exception e) {
		
			return "STRING_FORMAT_ERROR";
		
		} // try-catch

	} //getString

	/**
	 * Method for encoding String to format for download .csv files
	 *
	 * @param value for input String
	 * @param format for output String
	 *
	 * @return Output String encodeing
	 */
	public static String getStringDownload(String value,String format) {
		// Same rules as getString: null gives "", and anything else is returned as is.
		try {
			
			if (value==null) return "";

			if (format==null || format.trim().equals("")) 
				return value;
						
			return value;
		
	    } catch (Exception e) {
		
			return "STRING_FORMAT_ERROR";
		
		} // try-catch

	} //getStringDownload

	/**
	 * Method for encoding Time Stamp Date to format
	 *
	 * @param date for input Time Stamp Date
	 * @param format for encoding Date
	 *
	 * @return Output Date encodeing
	 * 
	 */
	public static String getDate(Date date,String format) {
		
		// Failures come back as the marker text "DATE_FORMAT_ERROR", never as an exception. Both a
		// null format and an invalid pattern end there.
		try {
			if (date==null) return "";
			
			// Every '/' in the pattern is replaced by the configured separator. With '-' as
			// separator, "dd/MM/yyyy" becomes "dd-MM-yyyy".
			String pattern = format.replace('/', Parameters.DATE_SEPARATOR);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			
			String output = dateFormat.format(date);
			
			return output;
		
	    } catch (Exception e) {
				
			return "DATE_FORMAT_ERROR";

		} // try-catch

	}//getDate

	/**
	 * Method for encoding Double to format
	 *
	 * @param number input data
	 * @param format format of output
	 *
	 * @return String with the Double encoden
	 * 
	 */
	public static String getDouble(Double number, String format) {
		
		try {
			if (number==null) return "";
			
		    // The pattern is applied with the default locale's symbols. In an English locale,
		    // "#,##0.00" turns 1234.5 into "1,234.50".
		    DecimalFormat numberFormat = new DecimalFormat(format);

			double dobleDefinitivo = number.doubleValue();

			String output = numberFormat.format(dobleDefinitivo);
			
			return output;
		
	    } catch (Exception e) {
		
			// A null or invalid pattern lands here and returns the marker instead of throwing.
			return "DOUBLE_FORMAT_ERROR";
		
	    } // try-catch
		
	} // getDouble
	
	/**
	 * Method for encoding Double to format
	 *
	 * @param number input data
	 * @param format format of output
	 * @param decimalSeparator decimal sepparator char
	 *
	 * @return String with the Double endeoden
	 * 
	 */
	public static String getDouble(Double number, String format, char decimalSeparator ) {
		
		try {
			if (number==null) return "";
			
			// Only the decimal separator is replaced; grouping and the other symbols stay those of
			// the default locale. The pattern itself still uses '.' and ','. The given chars
			// change only what appears in the output.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			
		    DecimalFormat numberFormat = new DecimalFormat(format);
		    numberFormat.setDecimalFormatSymbols(dfs);

			double dobleDefinitivo = number.doubleValue();

			String output = numberFormat.format(dobleDefinitivo);
			
			return output;
		
	    } catch (Exception e) {
		
			return "DOUBLE_FORMAT_ERROR";
		
	    } // try-catch
		
	} // getDouble
	
	/**
	 * Method for encoding Double to format
	 *
	 * @param number input data
	 * @param format format of output
	 * @param decimalSeparator decimal sepparator char
	 * @param groupSeparator grouping separator char
	 *
	 * @return String with the Double endeoden
	 * 
	 */
	public static String getDouble(Double number, String format, 
								   char decimalSeparator,
								   char groupSeparator ) {
		
		try {
			if (number==null) return "";
			
			// With decimal ',' and grouping '.', the pattern "#,##0.00" turns 1234.5 into
			// "1.234,50".
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			dfs.setGroupingSeparator(groupSeparator);
			
		    DecimalFormat numberFormat = new DecimalFormat(format);
		    numberFormat.setDecimalFormatSymbols(dfs);

			double dobleDefinitivo = number.doubleValue();

			String output = numberFormat.format(dobleDefinitivo);
			
			return output;
		
	    } catch (Exception e) {
		
			return "DOUBLE_FORMAT_ERROR";
		
	    } // try-catch
		
	} // getDouble
	
	/**
	 * Method for un-encoding a String to a Java String
	 *
	 * @param apiaString String to convert
	 * @param format decode format (Not used)
	 *
	 * @return String
	 *
	 */
	public static String strToString(String apiaString, String format) {
		return apiaString;
	}
	
	/**
	 * Method for un-encoding a Date  to a Java Date
	 *
	 * @param apiaDate String to parse
	 * @param format decode date format
	 *
	 * @return Date output decoded in jva Date format, or null if it can not be parsed
	 */
	public static Date strToDate(String apiaDate, String format) {
		try {
			
			String pattern = format.replace('/', Parameters.DATE_SEPARATOR);

			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			
			// Non-lenient parsing rejects out-of-range fields, such as day 31 in February, instead
			// of rolling them into the next month. A null input, a null format or a bad pattern
			// also yields null.
			dateFormat.setLenient(false);

			return dateFormat.parse(apiaDate);
		
	    } catch (Exception e) {

			return null;
	    } // try-catch

	} // strToDate
	
	/**
	 * Method for un-encoding a Date  to a Java Date
	 *
	 * @param apiaDate String to parse
	 * @param format decode date format
	 *
	 * @return Date output decoded in jva Date format
	 */
	public static Date strToDateWithException(String apiaDate, String format) throws ParseException {
		// Same parsing as strToDate, but a failed parse throws ParseException to the caller.
		String pattern = format.replace('/', Parameters.DATE_SEPARATOR);

		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			
		dateFormat.setLenient(false);

		return dateFormat.parse(apiaDate);
		
	} // strToDateWithException
	
	/**
	 * Method for un-encoding a Double to a Java Double
	 *
	 * @param apiaNum Input String 
	 * @param format decimal format pattern
	 *
	 * @return Double Output double decoded
	 *
	 */
	public static Double strToDouble(String apiaNum, String format) {
		
		try {
			// The ParsePosition records where parsing stopped. "12abc" stops at index 2, not the
			// length 5, so the result is null. If nothing parses, parse returns null and toString
			// throws, which also yields null.
			ParsePosition nulo = new ParsePosition(0);
			Double numb = Double.valueOf(new DecimalFormat(format).parse(apiaNum.trim(), nulo).toString());
			
			// only accepted if the whole input was parsed
			if (nulo.getIndex() == apiaNum.trim().length()) return numb;
			else return null;
		}
		
		catch (Exception e) {
			return null;
	    } // try-catch

	} // strToDouble

	
	/**
	 * Method for un-encoding a Double to a Java Double
	 *
	 * @param apiaNum Input String 
	 * @param format decimal format pattern
	 * @param decimalSeparator decimal separator char
	 *
	 * @return Double Output double decoded
	 *
	 */
	public static Double strToDouble(String apiaNum, String format, char decimalSeparator ) {
		
		try {
			ParsePosition nulo = new ParsePosition(0);
			// Only the decimal separator is overridden. Grouping stays that of the default locale.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			 
		    DecimalFormat numberFormat = new DecimalFormat(format);
		    numberFormat.setDecimalFormatSymbols(dfs);

			Double numb = Double.valueOf(numberFormat.parse(apiaNum.trim(), nulo).toString());
			
			// only accepted if the whole input was parsed
			if (nulo.getIndex() == apiaNum.trim().length()) return numb;
			else return null;
		}
		
		catch (Exception e) {
			return null;
	    } // try-catch

	} // strToDouble
	
	
	/**
	 * Method for un-encoding a Double to a Java Double, using the numeric
	 * format and separators of the environment parameters
	 *
	 * @param envId environment id
	 * @param apiaNum Input String 
	 * 
	 *
	 * @return Double Output double decoded
	 *
	 */
	public static Double strToDouble(Integer envId, String apiaNum) {
		
		// Get Pattern from Environment Parameters
		String format = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric" );
		// A missing decimal separator becomes '\0'. A missing or empty thousands separator also
		// becomes '\0'.
		char decimalSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep")!=null)?
								EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0):'\0';
		char groupSeparator = ((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")!=null) &&
				               (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length()!=0))?
								EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0):'\0';

		// Parsing uses the four-argument overload, so null is returned when the input is not
		// parsed in full.
		return strToDouble(apiaNum, format, decimalSeparator , groupSeparator );

	} // strToDouble

	
	/**
	 * Method for un-encoding a Double to a Java Double
	 *
	 * @param apiaNum Input String 
	 * @param format decimal format pattern
	 * @param decimalSeparator decimal separator char
	 * @param groupSeparator grouping separator char
	 *
	 * @return Double Output double decoded
	 *
	 */
	public static Double strToDouble(String apiaNum, String format, 
			                         char decimalSeparator,
			                         char groupSeparator ) {
		
		try {
			ParsePosition nulo = new ParsePosition(0);
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(decimalSeparator);
			dfs.setGroupingSeparator(groupSeparator);
			 
		    DecimalFormat numberFormat = new DecimalFormat(format);
		    numberFormat.setDecimalFormatSymbols(dfs);

			// With decimal ',' and grouping '.', "1.234,5" parses to 1234.5.
			Double numb = Double.valueOf(numberFormat.parse(apiaNum.trim(), nulo).toString());
			
			// only accepted if the whole input was parsed
			if (nulo.getIndex() == apiaNum.trim().length()) return numb;
			else return null;
		}
		
		catch (Exception e) {
			return null;
	    } // try-catch

	} // strToDouble


	
} // ApiaTranslator
