package com.talvalor.security.dao;

import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Access Object for the address (host and port) that the running security server publishes
 * in the database, so that every client finds it. The table SEC_SERVER holds one row:
 * SRV_HOST VARCHAR(255), SRV_PORT INTEGER.
 */
public class SecurityServerDAO extends ConnectionDAO {

	private static final String SELECT_QUERY = "SELECT SRV_HOST, SRV_PORT FROM SEC_SERVER";
	private static final String DELETE_QUERY = "DELETE FROM SEC_SERVER";
	private static final String INSERT_QUERY = "INSERT INTO SEC_SERVER (SRV_HOST, SRV_PORT) VALUES (?, ?)";

	private SecurityServerDAO() {
	}

	/**
	 * @param dbConnection The database connection
	 * @return The java.sql.Connection it wraps
	 */
	public static Connection getConnection(DBConnection dbConnection) {
		return getDBConnection(dbConnection);
	}

	/**
	 * Reads the published address.
	 * 
	 * @param connection Database connection
	 * @return "host:port", or null when no address is published
	 * @throws SQLException on a database error
	 */
	public static String selectHostPort(Connection connection) throws SQLException {
		PreparedStatement pSelect = connection.prepareStatement(SELECT_QUERY);
		try {
			ResultSet rs = pSelect.executeQuery();
			String hostPort = null;
			if (rs.next()) {
				String host = rs.getString("SRV_HOST");
				int port = rs.getInt("SRV_PORT");
				if (host != null && !rs.wasNull()) {
					hostPort = host.trim() + ":" + port;
				}
			}
			rs.close();
			return hostPort;
		} finally {
			pSelect.close();
		}
	}

	/**
	 * Replaces the published address. The caller commits.
	 * 
	 * @param connection Database connection
	 * @param host Host of the security server
	 * @param port Port of the security server
	 * @throws SQLException on a database error
	 */
	public static void updateHostPort(Connection connection, String host, int port) throws SQLException {
		PreparedStatement pDelete = connection.prepareStatement(DELETE_QUERY);
		try {
			pDelete.executeUpdate();
		} finally {
			pDelete.close();
		}
		PreparedStatement pInsert = connection.prepareStatement(INSERT_QUERY);
		try {
			pInsert.setString(1, host);
			pInsert.setInt(2, port);
			pInsert.executeUpdate();
		} finally {
			pInsert.close();
		}
	}
}
