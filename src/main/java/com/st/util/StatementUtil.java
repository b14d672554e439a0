/*
 * Binds Java values to PreparedStatement parameters. Null boxed values are sent as SQL NULL with a
 * matching type, and Object and Collection values are routed to the typed overloads by their
 * runtime type. A Collection fills consecutive parameter indexes in iteration order.
 */
package com.st.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class StatementUtil {
	public static void close(PreparedStatement pstmt) throws SQLException {
		if (pstmt != null) {
			pstmt.close();
		}
	}

	public static String escapeSql(String str) {
		return StringUtil.replace(str, "'", "''");
	}

	public static void set(PreparedStatement pstmt, int index, Integer i) throws SQLException {
		if (i == null) {
			pstmt.setNull(index, Types.INTEGER);
		} else {
			pstmt.setInt(index, i.intValue());
		}
	}

	/**
	 * A null date is sent as NULL of type DATE, but a non-null one is sent as a Timestamp, so its
	 * time of day is kept.
	 */
	public static void set(PreparedStatement pstmt, int index, Date d) throws SQLException {
		if (d == null) {
			pstmt.setNull(index, Types.DATE);
		} else {
			pstmt.setTimestamp(index, new Timestamp(d.getTime()));
		}
	}

	public static void set(PreparedStatement pstmt, int index, int i) throws SQLException {
		pstmt.setInt(index, i);
	}

	public static void set(PreparedStatement pstmt, int index, String str) throws SQLException {
		if (str == null) {
			pstmt.setNull(index, Types.VARCHAR);
		} else {
			pstmt.setString(index, str);
		}
	}

	/**
	 * Only String, Date, Integer and Double are accepted; any other type raises an SQLException
	 * naming its class.
	 */
	public static void set(PreparedStatement pstmt, int index, Object obj) throws SQLException {
		if (obj instanceof String) {
			set(pstmt, index, (String) obj);
		} else if (obj instanceof Date) {
			set(pstmt, index, (Date) obj);
		} else if (obj instanceof Integer) {
			set(pstmt, index, (Integer) obj);
		} else if (obj instanceof Double) {
			pstmt.setDouble(index, ((Double) obj).doubleValue());
		} else {
			throw new SQLException("Cant set value to PreparedStatement to object type: " + obj.getClass().getName());
		}
	}

	public static void set(PreparedStatement pstmt, Collection<?> c) throws SQLException {
		set(pstmt, 1, c);
	}

	/**
	 * Indexes run upward from startIndex, so startIndex 3 with two elements binds 3 and 4; a null
	 * collection binds nothing.
	 */
	public static void set(PreparedStatement pstmt, int startIndex, Collection<?> c) throws SQLException {
		if (c != null) {
			int index = startIndex;
			Iterator<?> iter = c.iterator();
			while (iter.hasNext()) {
				set(pstmt, index++, iter.next());
			}
		}
	}
}
