/*
 * Singleton facade over the security server manager. Start and stop open a product database
 * connection, delegate to ServerStart or ServerStop and rethrow failures as DogmaException. The
 * query methods instead turn a failed query and a "STOPPED" reply into null, so a null result
 * covers both cases. Every method that opens a connection closes it in finally.
 */
package com.talvalor.business;

import com.talvalor.DogmaException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.manager.ServerQuery;
import com.talvalor.security.manager.ServerStart;
import com.talvalor.security.manager.ServerStop;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

public class SecurityServerService {

	private static final SecurityServerService instance = new SecurityServerService();

	public static SecurityServerService getInstance() {
		return instance;
	}

	public void startServer() throws DogmaException {
		DBConnection dbc = null;
		try {
			dbc = DBManagerUtil.getApiaConnection();
			ServerStart.start(dbc);
		} catch (SecurityServerException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(dbc);
		}
	}

	public void stopServer() throws DogmaException {
		DBConnection dbc = null;
		try {
			dbc = DBManagerUtil.getApiaConnection();
			ServerStop.stop(dbc);
		} catch (SecurityServerException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(dbc);
		}
	}

	public String queryServer() throws DogmaException {
		DBConnection dbc = null;
		try {
			dbc = DBManagerUtil.getApiaConnection();
			String res = ServerQuery.query(dbc);
			// Any reply other than "STOPPED" is returned unchanged.
			return "STOPPED".equals(res) ? null : res; 
		} catch (SecurityServerException e) {
			return null;
		} finally {
			DBManagerUtil.close(dbc);
		}
	}
	
	/**
	 * Reads the server's host and port through the database connection; a SecurityServerException
	 * yields null instead of an exception.
	 */
	public String getHostPort() throws DogmaException {
		DBConnection dbc = null;
		try {
			dbc = DBManagerUtil.getApiaConnection();
			return ServerQuery.getHostPort(dbc);
		} catch (SecurityServerException e) {
			return null;
		} finally {
			DBManagerUtil.close(dbc);
		}
	}

	public String queryServer(String hostPort) throws DogmaException {
		try {
			// The part at index 0 is the host and the part at index 1 the port; a port that is not
			// a number yields null.
			String[] s = StringUtil.split(hostPort, ":");
			int port = Integer.parseInt(s[1]);
			return queryServer(s[0], port);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	public String queryServer(String host, int port) throws DogmaException {
		try {
			String res = ServerQuery.query(host, port);
			return "STOPPED".equals(res) ? null : res;
		} catch (SecurityServerException e) {
			return null;
		}
	}
}
