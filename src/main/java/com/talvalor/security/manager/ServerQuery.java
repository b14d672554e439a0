package com.talvalor.security.manager;

import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.dao.SecurityServerDAO;
import com.talvalor.security.exception.SecurityServerException;
import com.st.db.dataAccess.DBConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Finds and queries the security server. The running server's address ("host:port") is
 * published in the database by ServerStart; a query sends the query command to that address and
 * returns the server's answer ("RUNNING" followed by its statistics).
 */
public class ServerQuery {

	/** Answer of query when the server is not running: nothing published or not answering RUNNING. */
	public static final String STOPPED = "STOPPED";

	/** Milliseconds to wait for a connection to the server. */
	private static final int CONNECT_TIMEOUT = 10000;
	/** Milliseconds to wait for the server's answer. */
	private static final int READ_TIMEOUT = 30000;

	private ServerQuery() {
	}

	/**
	 * @param dbConnection Database connection
	 * @return The published address "host:port", or null when none is published
	 * @throws SecurityServerException when the connection is null or the database fails
	 */
	public static String getHostPort(DBConnection dbConnection) throws SecurityServerException {
		if (dbConnection == null) {
			throw new SecurityServerException("msgSecSerNullDatabaseConnection");
		}
		return getHostPort(SecurityServerDAO.getConnection(dbConnection));
	}

	/**
	 * @param connection Database connection
	 * @return The published address "host:port", or null when none is published
	 * @throws SecurityServerException when the connection is null or the database fails
	 */
	public static String getHostPort(Connection connection) throws SecurityServerException {
		if (connection == null) {
			throw new SecurityServerException("msgSecSerNullDatabaseConnection");
		}
		try {
			return SecurityServerDAO.selectHostPort(connection);
		} catch (SQLException e) {
			throw new SecurityServerException("msgSecSerErrorReadingServerAddress: " + e.getMessage());
		}
	}

	/**
	 * Queries the server published in the database.
	 * 
	 * @param dbConnection Database connection
	 * @return The server's answer ("RUNNING..."), or STOPPED when no address is published
	 * @throws SecurityServerException when the server cannot be reached
	 */
	public static String query(DBConnection dbConnection) throws SecurityServerException {
		return queryHostPort(getHostPort(dbConnection));
	}

	/**
	 * Queries the server published in the database.
	 * 
	 * @param connection Database connection
	 * @return The server's answer ("RUNNING..."), or STOPPED when no address is published
	 * @throws SecurityServerException when the server cannot be reached
	 */
	public static String query(Connection connection) throws SecurityServerException {
		return queryHostPort(getHostPort(connection));
	}

	/**
	 * Queries the server at the given address.
	 * 
	 * @param host Host of the server
	 * @param port Port of the server
	 * @return The server's answer when it starts with "RUNNING", STOPPED otherwise
	 * @throws SecurityServerException when the server cannot be reached
	 */
	public static String query(String host, int port) throws SecurityServerException {
		String answer = send(host, port, Configuration.SRV_CMD_QUERY);
		if (answer != null && answer.startsWith("RUNNING")) {
			return answer;
		}
		return STOPPED;
	}

	private static String queryHostPort(String hostPort) throws SecurityServerException {
		if (hostPort == null) {
			return STOPPED;
		}
		int idx = hostPort.lastIndexOf(":");
		try {
			return query(hostPort.substring(0, idx), Integer.parseInt(hostPort.substring(idx + 1)));
		} catch (RuntimeException e) {
			throw new SecurityServerException("msgSecSerErrorConnectingServer: invalid address " + hostPort);
		}
	}

	/**
	 * Sends one command line to the server and reads the first line of its answer.
	 * 
	 * @param host Host of the server
	 * @param port Port of the server
	 * @param command The command (query, shutdown or a request document on one line)
	 * @return The first line of the answer, null when the server closed without answering
	 * @throws SecurityServerException when the server cannot be reached
	 */
	static String send(String host, int port, String command) throws SecurityServerException {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setSoTimeout(READ_TIMEOUT);
			OutputStream os = s.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os);
			bos.write(command.getBytes());
			bos.write("\n".getBytes());
			bos.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
			return br.readLine();
		} catch (IOException e) {
			throw new SecurityServerException("msgSecSerErrorConnectingServer: " + host + ":" + port + ". " + e.getMessage());
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to release
			}
		}
	}
}
