/*
 * Creates statements from a connection: DebuggableStatement or DebuggableCallStatement when debug
 * is true, and the driver's own statements otherwise.
 */
package com.st.db.dataAccess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StatementFactory
{
	public static final boolean DEBUG = true;
	public static final int FETCH_SIZE = 100;
	
	
	public static PreparedStatement getStatement(Connection con, String sql, boolean debug) throws SQLException
	{
		PreparedStatement stmt = null;
		
		// The debug wrapper also rewrites LIKE clauses through appendEscape, while
		// con.prepareStatement gets the SQL unchanged.
		if(debug)stmt = new DebuggableStatement(con, sql);
		else
		{
			stmt = con.prepareStatement(sql);
		}
		return stmt;
	}

	public static CallableStatement getCallableStatement(Connection con, String sql, boolean debug) throws SQLException
	{
		CallableStatement call = null;
		
		if(debug)call = new DebuggableCallStatement(con, sql, true);
		else
		{
			call = con.prepareCall(sql);
		}
		return call;
	}
}
