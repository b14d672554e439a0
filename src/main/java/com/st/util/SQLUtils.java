package com.st.util;

import java.sql.Types;

/**
 * Conversions of JDBC metadata: the generic type (string, number or date) of a column type
 * given by its java.sql.Types code.
 */
public class SQLUtils {

	/**
	 * The code of the generic type of a java.sql.Types column type: numberType for the numeric
	 * types, dateType for dates, times and timestamps, stringType for all others.
	 */
	public static String convertMetaDataType(int sqlType, String stringType, String numberType, String dateType) {
		switch (sqlType) {
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TINYINT:
			return numberType;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIME_WITH_TIMEZONE:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return dateType;
		default:
			return stringType;
		}
	}
}
