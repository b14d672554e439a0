package biz.lanrevik.sdk.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Plain JDBC connections (outside the pools) and their commit, rollback and close.
 */
public class DbConnectionManager {

	/**
	 * Opens a connection with the driver class, URL, user and password; auto-commit is off, so
	 * the caller commits or rolls back.
	 */
	public static Connection getSimpleConnection(String driver, String url, String login, String password) throws DbConnectionManagerException {
		try {
			if (driver != null && driver.length() > 0) {
				Class.forName(driver);
			}
			Connection connection = DriverManager.getConnection(url, login, password);
			connection.setAutoCommit(false);
			return connection;
		} catch (ClassNotFoundException e) {
			throw new DbConnectionManagerException("JDBC driver not found: " + driver, e);
		} catch (SQLException e) {
			throw new DbConnectionManagerException("Could not connect to " + url, e);
		}
	}

	/**
	 * Commits the connection; null is left alone.
	 */
	public static void doCommitSimple(Connection connection) throws DbConnectionManagerException {
		try {
			if (connection != null && !connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new DbConnectionManagerException("Commit failed", e);
		}
	}

	/**
	 * Rolls the connection back; null is left alone.
	 */
	public static void doRollbackSimple(Connection connection) throws DbConnectionManagerException {
		try {
			if (connection != null && !connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (SQLException e) {
			throw new DbConnectionManagerException("Rollback failed", e);
		}
	}

	/**
	 * Closes every connection given (nulls and closed ones are skipped); all are tried, the
	 * first failure is thrown afterwards.
	 */
	public static void doCloseSimple(Connection... connections) throws DbConnectionManagerException {
		SQLException failure = null;
		for (int i = 0; connections != null && i < connections.length; i++) {
			try {
				if (connections[i] != null && !connections[i].isClosed()) {
					connections[i].close();
				}
			} catch (SQLException e) {
				if (failure == null) {
					failure = e;
				}
			}
		}
		if (failure != null) {
			throw new DbConnectionManagerException("Close failed", failure);
		}
	}
}
