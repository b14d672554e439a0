package com.talvalor.security.manager;

import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.exception.SecurityServerException;
import com.st.db.dataAccess.DBConnection;

/**
 * Stops the security server published in the database by sending it the shutdown command.
 */
public class ServerStop {

	private ServerStop() {
	}

	/**
	 * Sends the shutdown command to the published server. Does nothing when no address is
	 * published.
	 * 
	 * @param dbConnection Database connection
	 * @throws SecurityServerException when the server cannot be reached or does not answer STOPPED
	 */
	public static void stop(DBConnection dbConnection) throws SecurityServerException {
		String hostPort = ServerQuery.getHostPort(dbConnection);
		if (hostPort == null) {
			return;
		}
		int idx = hostPort.lastIndexOf(":");
		String host = hostPort.substring(0, idx);
		int port;
		try {
			port = Integer.parseInt(hostPort.substring(idx + 1));
		} catch (NumberFormatException e) {
			throw new SecurityServerException("msgSecSerErrorConnectingServer: invalid address " + hostPort);
		}
		String answer = ServerQuery.send(host, port, Configuration.SRV_CMD_SHUTDOWN);
		if (answer == null || !answer.startsWith(ServerQuery.STOPPED)) {
			throw new SecurityServerException("msgSecSerErrorExecutingOperation: " + answer);
		}
		// The server leaves its accept loop only when the next connection arrives, so one more
		// (a query) lets it close its socket now.
		try {
			ServerQuery.send(host, port, Configuration.SRV_CMD_QUERY);
		} catch (SecurityServerException e) {
			// already closed
		}
	}
}
