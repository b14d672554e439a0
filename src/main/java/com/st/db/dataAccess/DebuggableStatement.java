/*
 * Wraps a JDBC PreparedStatement so that bound parameters are also recorded as text, and toString
 * can print the SQL with those values filled in for logging. The constructor rewrites LIKE clauses
 * through appendEscape. It then prepares the delegate with a result set type chosen from the
 * ConnectionWrapper's database type, and sizes the variables array to the '?' count. The
 * parameterless execute methods time and log each call through Log. Result sets from executeQuery
 * are wrapped and tracked, so close can log their row counts before closing them and the delegate.
 */
package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.st.util.log.Log;

import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class DebuggableStatement implements PreparedStatement
{
	/**
	 * Connection the statement was prepared on; markCommitRequired flags it for commit or rollback
	 * only when it is a ConnectionWrapper.
	 */
	private Connection	connection;

	/**
	 * Set only by updateStatementType from the SQL passed to the string-taking execute methods,
	 * and read by markCommitRequired.
	 */
	private boolean		insertStatement;
	private boolean		updateStatement;
	private boolean		deleteStatement;
	private boolean		batchAdded;

	/**
	 * Text of connection.toString captured at construction; toString puts it in brackets at the
	 * front of every logged statement.
	 */
	private String		connectionInfo;
	private PreparedStatement delegate;

	/**
	 * SQL after appendEscape, exactly as handed to the delegate; toString substitutes recorded
	 * values into its placeholders.
	 */
	private String		sql;
	/**
	 * Rendered value of each placeholder, where entry i holds parameter i+1; entries stay null
	 * until a recording setter fills them, and toString then prints them as null.
	 */
	private String[]	variables;

	private static final String	NULL_TEXT	= "null";

	private int	batchCount					= 0;
	/**
	 * Applied to each result set from the parameterless executeQuery; the string-taking
	 * executeQuery leaves the driver's fetch size alone.
	 */
	private static final int FETCH_SIZE_LIMIT	= 200;

	/**
	 * Result sets handed out by both executeQuery methods, kept so close can log their row counts
	 * and close them.
	 */
	private Collection<ResultSet> openResultSets;

	public DebuggableStatement(Connection connection, String sql) throws SQLException
	{
		// Escape rewriting must come before prepareStatement so the delegate, the sql field and
		// the placeholder count all see the same text.
		sql = DebuggableStatement.appendEscape(sql);
		this.connection = connection;
		
		/* If this is a ConnectionWrapper, choose the result set type and concurrency by database type */
		if (connection instanceof ConnectionWrapper)
		{
			ConnectionWrapper cw = (ConnectionWrapper)connection;
			
			// The database type is matched as a lowercased substring, so any type name containing
			// sqlserver, postgresql or oracle selects that branch; other types and plain
			// connections use the driver's default prepareStatement.
			if (cw.getDBType().toLowerCase().indexOf("sqlserver") > -1)
			{
				/* 2004 is a SQL Server driver specific result set type */
				this.delegate = connection.prepareStatement(sql, 2004, ResultSet.CONCUR_READ_ONLY);
			}
			else if (cw.getDBType().toLowerCase().indexOf("postgresql") > -1)
			{
				this.delegate = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			}
			else if (cw.getDBType().toLowerCase().indexOf("oracle") > -1)
			{
				this.delegate = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			}
			else
			{
				this.delegate = connection.prepareStatement(sql);
			}
		}
		else
		{
			this.delegate = connection.prepareStatement(sql);
		}
		this.sql = sql;
		connectionInfo = connection.toString(); 
		int index = -1;
		int count = 0;
		
		// Counts every '?' character in the escaped SQL, starting each search one past the
		// previous hit; for "a = ? and b = ?" the count is 2, so variables gets two slots.
		while((index = sql.indexOf("?", index+1)) != -1)
		{
			count++;
		}
		
		variables = new String[count];
		 
		openResultSets = new ArrayList<ResultSet>();
	}
	
	/**
	 * Leaves delegate, sql, connectionInfo and variables unset; setPs, setSql and setVariables
	 * must supply them before the statement is used or logged.
	 */
	public DebuggableStatement()
	{
		openResultSets = new ArrayList<ResultSet>();
	}
	
	/**
	 * Registers the wrapper so close can read its row count and timing before closing it.
	 */
	private ResultSet wrapResultSet(ResultSet rs, long startTime)
	{
		ResultSet wrappedResultSet = new DebuggableResultSet(rs, startTime);
		openResultSets.add(wrappedResultSet);
		return wrappedResultSet;
	}
	
	/**
	 * Logs only when the configured threshold is not -1 and the row count reaches it; with a
	 * threshold of 500, 499 rows are skipped and 500 rows are logged with the user id from
	 * ThreadData, or n/a when there is none.
	 */
	private void logRowCount(int rowCount, long timeId, long timeRequired)
	{
		if ((Configuration.LOG_SQL_WITH_MORE_THAN_REGISTRIES == -1) || (rowCount < Configuration.LOG_SQL_WITH_MORE_THAN_REGISTRIES))
		{
			return;
		}
		else
		{
			String st_userId = "n/a";
			if(com.talvalor.controller.ThreadData.getUserData() != null)
			{
				st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
			}
			Log.debug(" " + Thread.currentThread().getName() + " : " + timeId+ " : SQL COUNT (count: " + rowCount + ", in: " + timeRequired + ") (usr_login=" + st_userId + ") = " + this.toString());
		}
	}
	
	/**
	 * Acts only when one of the three type flags is set and the connection is a ConnectionWrapper;
	 * the parameterless execute methods call it too but never set the flags themselves.
	 */
	private void markCommitRequired()
	{
		if( (insertStatement || deleteStatement || updateStatement) && connection instanceof ConnectionWrapper)
		{
			((ConnectionWrapper)connection).setCommitRollbackRequired(true);
		}
	}
	
	private void updateStatementType(String statement)
	{
		// Null SQL becomes empty, so all three flags clear; trimming and lowercasing let "  UPDATE
		// t ..." count as an update. The flags are recomputed on every call, so the last SQL
		// string passed wins.
		statement = (statement == null)?"":statement.toLowerCase().trim();
		insertStatement = statement.startsWith("insert");
		deleteStatement = statement.startsWith("delete");
		updateStatement = statement.startsWith("update");
		markCommitRequired();
	}
	
	private void setVariable(int index, Object value)
	{
		String newval = "";
		
		if(value != null)
		{
			newval = value.toString();
		}
		else
		{
			newval = DebuggableStatement.NULL_TEXT;
		}
		
		variables[index-1] = newval;
	}
	
	/**
	**********************************************************************************
	* <p/>
	* Adds the escape character to the passed sql.
	*
	* @param	sql 			valid sql string
	* @return sql 			sql with escape character if necessary
	**********************************************************************************
	*/
	public static String appendEscape(String sql)
	{
		// Statements containing GEN_TMP_RANK are returned untouched.
		if(sql.indexOf("GEN_TMP_RANK") != -1)
		{
			return sql;
		}
		
		// replaceAll takes a regex, but these patterns hold no special characters and so match
		// literally. The normalized text is returned only when the LIKE branch below runs;
		// otherwise the original sql comes back unchanged.
		String upperSql = sql.replaceAll(" like ", " LIKE ");
		upperSql = upperSql.replaceAll(" upper", " UPPER");
		
		/* Only add the escape parameter if parameterized to be used */
		if(Parameters.USE_SQL_ESCAPE_CHAR)
		{
			// Only the first " LIKE " is handled, and the rewrite is skipped when "LIKE UPPER"
			// appears past position 0; start keeps everything through that " LIKE ", and end holds
			// the pattern and the rest.
			if((upperSql.indexOf(" LIKE ") > 0) && (upperSql.indexOf("LIKE UPPER") <= 0))
			{
				String start  = upperSql.substring(0, upperSql.indexOf(" LIKE ")+6);
				String end    = upperSql.substring(upperSql.indexOf(" LIKE ")+6);
				
				int quotes = 0;
				
				// Looks for the end of the pattern: the clause goes after the second counted
				// quote, or after a '?' seen before any quote. For "name LIKE ?", end is "?" and
				// becomes "? escape 'c'", where c is SQL_ESCAPE_CHAR. If neither is found, no
				// clause is added.
				for (int i=0; i < end.length(); i++)
				{
					if(end.charAt(i) == '\'')
					{
						//Check if it is double quoted ('')
						if( !((i > 0) && (i <= end.length()) && (i+1 < end.length()) && ((end.charAt(i-1) == '\'') || (end.charAt(i+1) == '\'')) ) )
						{
							quotes++;
						}
					}
						
					if(quotes == 2 || ((quotes == 0) && (end.charAt(i) == '?')))
					{
						end = end.substring(0, i+1) + " escape '" + Parameters.SQL_ESCAPE_CHAR + "'" + end.substring(i+1);
						break;
					}
				}
				sql = start + end;
			}
		}
		
		return sql;
	}
	
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		return delegate.getParameterMetaData();
	}
	
	/**
	 * The string-taking execute and executeUpdate methods take the statement type from the passed
	 * SQL and send that SQL straight to the delegate; the debug line still shows the prepared sql
	 * and recorded values, not the argument.
	 */
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.execute(sql, autoGeneratedKeys);
	}
	
	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.execute(sql, columnIndexes);
		
	}
	
	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.execute(sql, columnNames);
		
	}
	
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.executeUpdate(sql, columnIndexes);
		
	}
	
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.executeUpdate(sql, autoGeneratedKeys);
	}
	
	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.executeUpdate(sql, columnNames);
		
	}
	
	public void setURL(int parameterIndex, URL x)
	{
		
	}
	
	public ResultSet getGeneratedKeys()
	{
		return null;
	}
		
	public boolean getMoreResults(int current)
	{
		return true;
	}
	
	public int getResultSetHoldability()
	{
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}
	
	/**
	 * Starts from "[connectionInfo] [USER=id]" plus sql and, for each recorded variable in order,
	 * replaces the first remaining '?' in the buffer with it. For "where a = ? and b = ?" with
	 * variables 5 and 'x', the result ends "where a = 5 and b = 'x'". The array must not be longer
	 * than the count of '?' in that text, or indexOf returns -1 and substring throws.
	 */
	public String toString()
	{
		int len = variables.length;
		StringBuffer tmp = new StringBuffer();
		StringBuffer tmp2 = new StringBuffer();
		StringBuffer tmp_sql = new StringBuffer();
		
		String st_userId = "n/a";
		if(com.talvalor.controller.ThreadData.getUserData() != null)
		{
			st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
		}
		
		tmp_sql.append("[" + connectionInfo + "] [USER=" + st_userId + "]" + sql);
		
		for(int i=0; i<len; i++)
		{
			// tmp gets the text before the first '?' and tmp2 the text after it; the buffer is
			// rebuilt as tmp + value + tmp2, and both are then emptied, because delete clamps its
			// end to the current length.
			tmp.append(tmp_sql.substring(0, tmp_sql.toString().indexOf('?')));
			tmp2.append(tmp_sql.substring(tmp_sql.toString().indexOf('?')+1, tmp_sql.length()));
			tmp_sql.delete(0, tmp_sql.length());
			tmp_sql.append(tmp + variables[i] + tmp2);
			tmp.delete(0, tmp_sql.length());
			tmp2.delete(0, tmp_sql.length());
		}
		
		return tmp_sql.toString();
	}

	/**
	 * markCommitRequired runs before executing, so the connection is flagged even if the query
	 * then fails.
	 */
	public ResultSet executeQuery() throws   SQLException
	{
		markCommitRequired();
		String st_userId = "n/a";
		if(com.talvalor.controller.ThreadData.getUserData() != null)
		{
			st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
		}

		// startTimer is matched by stopTimer in finally, so the timer closes whether the delegate
		// succeeds or throws. The millisecond value in timer tags both perf lines: the first is
		// logged with -1 before execution, the second with the elapsed time.
		String log_id = Log.startTimer(301004, null, toString());
		try
		{
			long timer = System.currentTimeMillis();
			Log.perf(-1, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			long start = System.currentTimeMillis();
			ResultSet rs = delegate.executeQuery();
			// Overrides the driver's fetch size with FETCH_SIZE_LIMIT before the result set is
			// wrapped with timer as its start time.
			rs.setFetchSize(FETCH_SIZE_LIMIT);
			Log.perf(System.currentTimeMillis() - start, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			return wrapResultSet(rs, timer);
		}
		finally
		{
			Log.stopTimer(301004, log_id);
		}
	}

	/**
	 * Follows the same timing and logging sequence as executeQuery and returns the driver's update
	 * count.
	 */
	public int executeUpdate() throws   SQLException
	{
		markCommitRequired();
		String st_userId = "n/a";
		if(com.talvalor.controller.ThreadData.getUserData() != null)
		{
			st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
		}
		
		String log_id = Log.startTimer(301004, null, toString());
		try
		{
			long timer = System.currentTimeMillis();
			Log.perf(-1, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			long start = System.currentTimeMillis();
			int result = delegate.executeUpdate();
			Log.perf(System.currentTimeMillis() - start, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			return result;
		}
		finally
		{
			Log.stopTimer(301004, log_id);
		}
	}

	/**
	 * Only setInt, setLong, setDouble, setString, the two-argument setDate and setTimestamp, and
	 * the three-argument setNull record a value in variables. The other setters, including this
	 * one, only forward, so toString shows whatever was last recorded at that index, or null.
	 */
	public void setNull(int parameterIndex, int sqlType) throws   SQLException
	{
		delegate.setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws   SQLException
	{
		delegate.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws   SQLException
	{
		delegate.setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws   SQLException
	{
		delegate.setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws   SQLException
	{
		// Recording comes before forwarding, so a parameterIndex outside 1 to the placeholder
		// count throws ArrayIndexOutOfBoundsException before the driver sees it.
		setVariable(parameterIndex, x+"");
		delegate.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws   SQLException
	{
		setVariable(parameterIndex, x+"");
		delegate.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws   SQLException
	{
		delegate.setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws   SQLException
	{
		setVariable(parameterIndex, x+"");
		delegate.setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws   SQLException
	{
		delegate.setBigDecimal(parameterIndex, x);
	}

	/**
	 * Non-null strings are logged in single quotes; a null x appended to the StringBuffer becomes
	 * the unquoted text null, so it reads like an SQL null.
	 */
	public void setString(int parameterIndex, String x) throws   SQLException
	{
		StringBuffer tmp = new StringBuffer();
		
		if(x != null)
			tmp.append("'"+x+"'");
		else
			tmp.append(x);
		
		setVariable(parameterIndex, tmp);
		delegate.setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws   SQLException
	{
		delegate.setBytes(parameterIndex, x);
	}

	/**
	 * Dates are logged quoted through Date.toString, which gives the yyyy-mm-dd form; null logs as
	 * NULL_TEXT.
	 */
	public void setDate(int parameterIndex, Date x) throws   SQLException
	{
		if(x != null)
		{
			setVariable(parameterIndex, "'" + x.toString() + "'");
		}
		else
		{
			setVariable(parameterIndex, NULL_TEXT);
		}
		delegate.setDate(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws   SQLException
	{
		delegate.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws   SQLException
	{
		if(x != null)
		{
			setVariable(parameterIndex, "'" + x.toString() + "'");
		}
		else
		{
			setVariable(parameterIndex, NULL_TEXT);
		}
		delegate.setTimestamp(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws   SQLException
	{
		delegate.setAsciiStream(parameterIndex, x, length);
	}

	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws   SQLException
	{
		delegate.setUnicodeStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws   SQLException
	{
		delegate.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Only the delegate's parameters are cleared; variables keeps its old text until each index is
	 * set again.
	 */
	public void clearParameters() throws   SQLException
	{
		delegate.clearParameters();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws   SQLException
	{
		delegate.setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws   SQLException
	{
		delegate.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws   SQLException
	{
		delegate.setObject(parameterIndex, x);
	}

	/**
	 * Follows the same timing and logging sequence as executeQuery and returns the driver's result
	 * flag.
	 */
	public boolean execute() throws   SQLException
	{
		markCommitRequired();
		String st_userId = "n/a";
		if(com.talvalor.controller.ThreadData.getUserData() != null)
		{
			st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
		}
		
		String log_id = Log.startTimer(301004, null, toString());
		try
		{
			long timer = System.currentTimeMillis();
			Log.perf(-1, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			long start = System.currentTimeMillis();
			boolean result = delegate.execute();
			Log.perf(System.currentTimeMillis() - start, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			return result;
		}
		finally
		{
			Log.stopTimer(301004, log_id);
		}
	}

	/**
	 * Both addBatch overloads set batchAdded and increase batchCount; clearBatch and executeBatch
	 * leave these unchanged.
	 */
	public void addBatch() throws   SQLException
	{
		delegate.addBatch();
		batchAdded = true;
		batchCount++;
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws   SQLException
	{
		delegate.setCharacterStream(parameterIndex, reader, length);
	}

	public void setRef(int i, Ref x) throws   SQLException
	{
		delegate.setRef(i, x);
	}

	public void setBlob(int i, Blob x) throws   SQLException
	{
		delegate.setBlob(i, x);
	}

	public void setClob(int i, Clob x) throws   SQLException
	{
		delegate.setClob(i, x);
	}

	public void setArray(int i, Array x) throws   SQLException
	{
		delegate.setArray(i, x);
	}

	public ResultSetMetaData getMetaData() throws   SQLException
	{
		return delegate.getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws   SQLException
	{
		delegate.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws   SQLException
	{
		delegate.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws   SQLException
	{
		delegate.setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int paramIndex, int sqlType, String typeName) throws   SQLException
	{
		setVariable(paramIndex, NULL_TEXT);
		delegate.setNull(paramIndex, sqlType, typeName);
	}

	/**
	 * The result set is wrapped and tracked like in the parameterless executeQuery, but without
	 * the fetch size, timer or perf logging, and its start time is taken after the query has
	 * returned.
	 */
	public ResultSet executeQuery(String sql) throws   SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return wrapResultSet(delegate.executeQuery(sql), System.currentTimeMillis());
	}

	public int executeUpdate(String sql) throws   SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		
		return delegate.executeUpdate(sql);
	}

	/**
	 * Each tracked result set has its row count logged and is then closed; an SQLException from
	 * one is ignored, so the rest and the delegate still close. Clearing the list before closing
	 * the delegate keeps a repeated close from revisiting them.
	 */
	public void close() throws   SQLException
	{
		for(ResultSet aResultSet : openResultSets)
		{
			try
			{
				DebuggableResultSet debugRs = (DebuggableResultSet)aResultSet;
				if(aResultSet instanceof DebuggableResultSet)
				{
					logRowCount(debugRs.getRowCount(), debugRs.getTimeId(), debugRs.getTimeRequired());
				}
				aResultSet.close();
			}
			catch(SQLException ignore){}
		}
		
		openResultSets.clear();
		delegate.close();
	}

	public int getMaxFieldSize() throws   SQLException
	{
		return delegate.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws   SQLException
	{
		delegate.setMaxFieldSize(max);
	}

	public int getMaxRows() throws   SQLException
	{
		return delegate.getMaxRows();
	}

	public void setMaxRows(int max) throws   SQLException
	{
		delegate.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws   SQLException
	{
		delegate.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws   SQLException
	{
		return delegate.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws   SQLException
	{
		delegate.setQueryTimeout(seconds);
	}

	public void cancel() throws   SQLException
	{
		delegate.cancel();
	}

	public java.sql.SQLWarning getWarnings() throws   SQLException
	{
		return delegate.getWarnings();
	}

	public void clearWarnings() throws   SQLException
	{
		delegate.clearWarnings();
	}

	public void setCursorName(String name) throws   SQLException
	{
		delegate.setCursorName(name);
	}

	public boolean execute(String sql) throws   SQLException
	{
		updateStatementType(sql);
		Log.debug(toString());
		return delegate.execute(sql);
	}

	public ResultSet getResultSet() throws   SQLException
	{
		return delegate.getResultSet();
	}

	public int getUpdateCount() throws   SQLException
	{
		return delegate.getUpdateCount();
	}

	public boolean getMoreResults() throws   SQLException
	{
		return delegate.getMoreResults();
	}

	public void setFetchDirection(int direction) throws   SQLException
	{
		delegate.setFetchDirection(direction);
	}

	public int getFetchDirection() throws   SQLException
	{
		return delegate.getFetchDirection();
	}

	public void setFetchSize(int rows) throws   SQLException
	{
		delegate.setFetchSize(rows);
	}

	public int getFetchSize() throws   SQLException
	{
			return delegate.getFetchSize();
	}

	public int getResultSetConcurrency() throws   SQLException
	{
		return delegate.getResultSetConcurrency();
	}

	public int getResultSetType() throws   SQLException
	{
		return delegate.getResultSetType();
	}

	public void addBatch(String sql) throws   SQLException
	{
		delegate.addBatch(sql);
		batchAdded = true;
		batchCount++;
	}

	public void clearBatch() throws   SQLException
	{
		delegate.clearBatch();
	}

	/**
	 * Follows the same timing and logging sequence; toString shows only the last recorded
	 * parameter values, not every batched row.
	 */
	public int[] executeBatch() throws   SQLException
	{
		markCommitRequired();
		String st_userId = "n/a";
		if(com.talvalor.controller.ThreadData.getUserData() != null)
		{
			st_userId = com.talvalor.controller.ThreadData.getUserData().getUserId();
		}
		
		String log_id = Log.startTimer(301004, null, toString());
		try
		{
			long timer = System.currentTimeMillis();
			Log.perf(-1, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			long start = System.currentTimeMillis();
			int[] result = delegate.executeBatch();
			Log.perf(System.currentTimeMillis() - start, timer + " : SQL (usr_login=" + st_userId + ") = " + this.toString());
			return result;
		}
		finally
		{
			Log.stopTimer(301004, log_id);
		}
	}

	public Connection getConnection() throws   SQLException 
	{
		return delegate.getConnection();
	}


	public PreparedStatement getPs()
	{
		return delegate;
	}

	/**
	 * Swaps the delegate without touching sql or variables, so the caller must keep those
	 * consistent with it.
	 */
	public void setPs(PreparedStatement ps)
	{
		this.delegate = ps;
	}

	public String getSql()
	{
		return sql;
	}

	public void setSql(String sql)
	{
		this.sql = sql;
	}

	public String[] getVariables()
	{
		return variables;
	}

	/**
	 * Replaces the recorded values wholesale; recording setters index into it by parameterIndex -
	 * 1, and its length must not exceed the '?' count that toString walks.
	 */
	public void setVariables(String[] variables)
	{
		this.variables = variables;
	}

	/**
	 * The methods from here to the end only forward to the delegate and record nothing for
	 * toString.
	 */
	@Override
	public void setAsciiStream(int paramInt, java.io.InputStream str) throws SQLException
	{
		delegate.setAsciiStream(paramInt, str);
	}

	@Override
	public void setAsciiStream(int paramInt, java.io.InputStream str, long len) throws SQLException
	{
		delegate.setAsciiStream(paramInt, str, len);
	}

	@Override
	public void setBinaryStream(int paramInt, java.io.InputStream str) throws SQLException
	{
		delegate.setBinaryStream(paramInt, str);
	}

	@Override
	public void setBinaryStream(int paramInt, java.io.InputStream str, long len) throws SQLException
	{
		delegate.setBinaryStream(paramInt, str, len);
	}

	@Override
	public void setBlob(int paramInt, java.io.InputStream str) throws SQLException
	{
		delegate.setBlob(paramInt, str);
	}

	@Override
	public void setBlob(int paramInt, java.io.InputStream str, long len) throws SQLException
	{
		delegate.setBlob(paramInt, str, len);
		
	}

	@Override
	public void setCharacterStream(int paramInt, Reader reader) throws SQLException
	{
		delegate.setCharacterStream(paramInt, reader);
	}

	@Override
	public void setCharacterStream(int paramInt, Reader reader, long len) throws SQLException
	{
		delegate.setCharacterStream(paramInt, reader, len);
	}

	@Override
	public void setClob(int paramInt, Reader reader) throws SQLException
	{
		delegate.setClob(paramInt, reader);
	}

	@Override
	public void setClob(int paramInt, Reader reader, long len) throws SQLException
	{
		delegate.setClob(paramInt, reader, len);
	}

	@Override
	public void setNCharacterStream(int paramInt, Reader reader) throws SQLException
	{
		delegate.setNCharacterStream(paramInt, reader);
	}

	@Override
	public void setNCharacterStream(int paramInt, Reader reader, long len) throws SQLException
	{
		delegate.setNCharacterStream(paramInt, reader, len);
	}

	@Override
	public void setNClob(int paramInt, Reader reader) throws SQLException
	{
		delegate.setNClob(paramInt, reader);
	}

	@Override
	public void setNClob(int paramInt, Reader reader, long len) throws SQLException
	{
		delegate.setNClob(paramInt, reader, len);
	}

	@Override
	public void setNString(int paramInt, String value) throws SQLException
	{
		delegate.setNString(paramInt, value);
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		return delegate.isClosed();
	}

	@Override
	public boolean isPoolable() throws SQLException
	{
		return delegate.isPoolable();
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException
	{
		delegate.setPoolable(arg0);
	}

	@Override
	public void setNClob(int arg0, NClob value) throws SQLException
	{
		delegate.setNClob(arg0, value);
	}

	@Override
	public void setRowId(int paramInt, RowId value) throws SQLException
	{
		delegate.setRowId(paramInt, value);
	}

	@Override
	public void setSQLXML(int paramInt, SQLXML value) throws SQLException
	{
		delegate.setSQLXML(paramInt, value);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return delegate.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return delegate.unwrap(iface);
	}

	@Override
	public void closeOnCompletion() throws SQLException
	{
		delegate.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException
	{
		return delegate.isCloseOnCompletion();
	}
}
