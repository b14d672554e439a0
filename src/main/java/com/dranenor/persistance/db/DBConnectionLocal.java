package com.dranenor.persistance.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC resources of the message transfer's own queries: closes them after use, quietly, so it can
 * run in a finally block.
 */
public class DBConnectionLocal {

	/**
	 * Closes, in this order, the result set, the statements and the connection; any of them may
	 * be null, and a failure closing one does not keep the others open.
	 */
	public static void closeRecursos(Statement ps, Statement st, Connection conn, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (st != null) {
			try {
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
