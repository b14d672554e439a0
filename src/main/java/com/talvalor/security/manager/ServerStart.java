package com.talvalor.security.manager;

import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.dao.SecurityServerDAO;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.server.SecurityServer;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Starts the security server in this JVM. It picks a free port in SRV.MIN_PORT..SRV.MAX_PORT
 * (the port published before when it is still free, so clients that knew it keep working),
 * publishes "host:port" in the database for the clients, and runs SecurityServer.execute in its
 * own thread until the server listens or fails.
 */
public class ServerStart {

	/** Milliseconds to wait for the server to listen when SRV_TIMETOWAIT is not set. */
	private static final long DEFAULT_TIME_TO_WAIT = 30000;

	private ServerStart() {
	}

	/**
	 * Starts the server and publishes its address through the given connection (committed).
	 * 
	 * @param dbConnection Database connection
	 * @throws SecurityServerException when no port is free, the address cannot be published or
	 *             the server fails to start
	 */
	public static void start(DBConnection dbConnection) throws SecurityServerException {
		if (dbConnection == null) {
			throw new SecurityServerException("msgSecSerNullDatabaseConnection");
		}
		String host = getHost();
		int port = choosePort(ServerQuery.getHostPort(dbConnection));
		try {
			SecurityServerDAO.updateHostPort(SecurityServerDAO.getConnection(dbConnection), host, port);
			dbConnection.commit();
		} catch (SQLException e) {
			rollback(dbConnection);
			throw new SecurityServerException("msgSecSerErrorPublishingServerAddress: " + e.getMessage());
		} catch (DAOException e) {
			rollback(dbConnection);
			throw new SecurityServerException("msgSecSerErrorPublishingServerAddress: " + e.getMessage());
		}
		run(host, port);
	}

	/**
	 * Starts the server and publishes its address through the given connection (committed when
	 * it is not in auto-commit mode).
	 * 
	 * @param connection Database connection
	 * @throws SecurityServerException when no port is free, the address cannot be published or
	 *             the server fails to start
	 */
	public static void start(Connection connection) throws SecurityServerException {
		if (connection == null) {
			throw new SecurityServerException("msgSecSerNullDatabaseConnection");
		}
		String host = getHost();
		int port = choosePort(ServerQuery.getHostPort(connection));
		try {
			SecurityServerDAO.updateHostPort(connection, host, port);
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (SQLException e) {
			try {
				if (!connection.getAutoCommit()) {
					connection.rollback();
				}
			} catch (SQLException e1) {
				// the first error is reported
			}
			throw new SecurityServerException("msgSecSerErrorPublishingServerAddress: " + e.getMessage());
		}
		run(host, port);
	}

	/**
	 * @return The host clients use to reach the server: SRV.FORCE_IP_ADDRESS when SRV.FORCE_IP
	 *         is set, SRV.HOST otherwise ("localhost" when empty)
	 */
	private static String getHost() {
		String host = Configuration.SRV_HOST;
		if (Configuration.FORCE_IP && Configuration.FORCE_IP_ADDRESS != null && Configuration.FORCE_IP_ADDRESS.trim().length() > 0) {
			host = Configuration.FORCE_IP_ADDRESS.trim();
		}
		if (host == null || host.trim().length() == 0) {
			host = "localhost";
		}
		return host.trim();
	}

	/**
	 * @param previousHostPort The address published before, or null
	 * @return The previous port when it is in range and free, else the first free port in range
	 * @throws SecurityServerException when no port of the range is free
	 */
	private static int choosePort(String previousHostPort) throws SecurityServerException {
		int min = Configuration.SRV_MIN_PORT;
		int max = Configuration.SRV_MAX_PORT;
		if (previousHostPort != null) {
			try {
				int previous = Integer.parseInt(previousHostPort.substring(previousHostPort.lastIndexOf(":") + 1));
				if (previous >= min && previous <= max && isFree(previous)) {
					return previous;
				}
			} catch (NumberFormatException e) {
				// a bad address is replaced below
			}
		}
		for (int port = min; port <= max; port++) {
			if (port > 0 && isFree(port)) {
				return port;
			}
		}
		throw new SecurityServerException("msgSecSerNoFreePort: " + min + "-" + max);
	}

	private static boolean isFree(int port) {
		try {
			ServerSocket s = new ServerSocket(port);
			s.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs the server in its own thread and waits until it listens.
	 */
	private static void run(final String host, final int port) throws SecurityServerException {
		Thread server = new Thread(new Runnable() {
			public void run() {
				SecurityServer.execute(host, port);
			}
		}, "Security Server");
		server.setDaemon(false);
		server.start();

		long wait = Configuration.SRV_TIMETOWAIT > 0 ? Configuration.SRV_TIMETOWAIT : DEFAULT_TIME_TO_WAIT;
		long end = System.currentTimeMillis() + wait;
		// execute loads or recovers the licence state first and sets listening once its socket
		// is open; on a start-up error it returns without listening.
		while (!SecurityServer.listening && server.isAlive() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		if (!SecurityServer.listening && !server.isAlive()) {
			throw new SecurityServerException("msgSecSerIncorrectStartup");
		}
	}

	private static void rollback(DBConnection dbConnection) {
		try {
			dbConnection.rollback();
		} catch (DAOException e) {
			// the first error is reported
		}
	}
}
