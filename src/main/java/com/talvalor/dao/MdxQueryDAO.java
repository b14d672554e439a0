/*
 * Base for MDX-query data access: getInstance picks a per-database singleton subclass from
 * BIParameters.BIDB_IMPLEMENTATION, and the inherited JDBC methods read, delete and clear stored
 * MDX query rows using SQL from the MdxQueryDAO message bundle. The executeMdxQuery methods parse
 * and run an MDX string on a Mondrian connection, either on the caller's thread or on a
 * QueryExecutorThread. In the threaded case the caller polls until a result appears, the thread
 * reports failure, or the wait limit in Parameters.BI_LOAD_MAX_WAIT_TIME is used up.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractMdxQueryDAO;
import com.talvalor.vo.MdxQueryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import mondrian.olap.Query;
import mondrian.olap.Result;

public abstract class MdxQueryDAO extends AbstractMdxQueryDAO {

	/**
	 * Messages
	 **/
	private static I18N messages = new I18N("com.talvalor.dao.MdxQueryDAO");
	/**
	 * Takes one integer parameter, which both read methods bind.
	 */
	private static String selectMdxQuerySql = messages
			.getString("SQL_GET_MDX_QUERY");
	private static String deleteAllDefaultSql = messages
			.getString("SQL_DELETE_ALL_DEFAULT");
	private static String removeMdxQuerySql = messages
			.getString("SQL_REMOVE_MDX_QUERY");

	/**
	 * Values are matched case-sensitively with equals; any other value, including null, makes this
	 * return null.
	 */
	public static MdxQueryDAO getInstance() {
		if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
			return MdxQueryDAO_Ora.getInstance();
		else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION))
			return MdxQueryDAO_Msq.getInstance();
		else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
			return MdxQueryDAO_Pgr.getInstance();
		else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION))
			return MdxQueryDAO_MySql.getInstance();
		else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION))
			return MdxQueryDAO_DB2.getInstance();
		
		return null;
	}

	public void deleteAllDefault(DBConnection dbConn) throws DAOException {
		PreparedStatement statement = null;
		Connection conn = getDBConnection(dbConn);
		try {
			statement = StatementFactory.getStatement(conn,
					deleteAllDefaultSql, true);
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				if (null != statement)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public MdxQueryVo createMdxQueryVo(DBConnection dbConn, ResultSet rs)
			throws DAOException, SQLException {
		return super.createMdxQueryVo(dbConn, rs);
	}
	
	public Collection<MdxQueryVo> getMdxQueryVOs(DBConnection dbConn, Integer pVo) throws DAOException {
		ResultSet rs = null;
		PreparedStatement statement = null;
		Collection<MdxQueryVo> col = new ArrayList<MdxQueryVo>();
		
		try {
			Connection conn = getDBConnection(dbConn);
			statement = StatementFactory.getStatement(conn,
					selectMdxQuerySql, true);

			// A null key binds SQL NULL typed as INTEGER instead of failing; which rows that
			// matches depends on the stored SQL.
			if (pVo != null)
				statement.setInt(1, pVo);
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			rs = statement.executeQuery();
			while (rs.next()) {
				col.add(createMdxQueryVo(dbConn, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (col);
	}
	
	public Collection<String> getMdxQuery(DBConnection dbConn, Integer pVo) throws DAOException {
		ResultSet rs = null;
		PreparedStatement statement = null;
		Collection<String> col = new ArrayList<String>();
		try {
			Connection conn = getDBConnection(dbConn);
			statement = StatementFactory.getStatement(conn,
					selectMdxQuerySql, true);

			if (pVo != null)
				statement.setInt(1, pVo);
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			rs = statement.executeQuery();
			while (rs.next()) {
				// Only the query-part string of each mapped row is kept, in result-set order.
				col.add(createMdxQueryVo(dbConn, rs).getMdxQryPart());
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (col);
	}

	public void deleteMdxQuery(DBConnection dbConn, Integer pVo)
			throws DAOException {
		PreparedStatement statement = null;

		try {
			Connection conn = getDBConnection(dbConn);
			statement = StatementFactory.getStatement(conn,
					removeMdxQuerySql, true);
			// A null id throws NullPointerException from intValue before the statement runs.
			statement.setInt(1, pVo.intValue());
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	public Result executeMdxQuery(mondrian.olap.Connection con, String mdxQuery)
			throws DAOException {
		return executeMdxQuery(con, mdxQuery, false);
	}
	
	public Result executeMdxQuery(mondrian.olap.Connection con, String mdxQuery,
			boolean inOtherThread) throws DAOException {
		if (inOtherThread) {
			Result result = executeMdxQueryInOtherThread(con, mdxQuery);
			return result;
		}
		// Runs on the caller's thread with no time limit; any exception from parseQuery or execute
		// passes through without being wrapped in DAOException.
		return con.execute(con.parseQuery(mdxQuery));
	}
	
	/**
	 * Runs the query in a separate thread, polling every 3 seconds until it
	 * yields a result, fails, or the maximum wait time is exceeded.
	 */
	public Result executeMdxQueryInOtherThread(mondrian.olap.Connection con,
			String mdxQuery) throws DAOException {
		QueryExecutorThread executor = null;
		try {
			executor = new QueryExecutorThread(con, mdxQuery);
			executor.start();
			Integer counter = 0;
			// counter counts milliseconds slept, 3000 per pass, so with a limit of 9000 at most
			// three passes run (counter 0, 3000, 6000); the sleep comes before the first check, so
			// even a fast query waits at least 3 seconds.
			while (!executor.isFailed()	&& counter < Parameters.BI_LOAD_MAX_WAIT_TIME) {
				try {
					Thread.sleep(3000);
					Result result = executor.getResult();

					if (result != null) {
						break;
					}
				} catch (java.lang.InterruptedException e) {
					throw new DAOException(e);
				} finally {
					counter += 3000;
				}
			}
			// Sent whether or not the worker has finished.
			executor.interrupt();
			// A failed query also leaves the result null, so failure and timeout both end here
			// with the same message.
			if (executor.getResult() == null) {
				throw new DAOException("Timeout exceeded");
			}
			return executor.getResult();
		} catch (Exception e) {
			throw new DAOException(e);
		} finally {
			executor = null;
		}
	}

	/**
	 * Non-static inner thread holding one query; run writes result and failed, and the polling
	 * loop in executeMdxQueryInOtherThread reads them.
	 */
	private class QueryExecutorThread extends Thread {
		private mondrian.olap.Connection connection = null;
		private String query = "";
		/**
		 * Stays null until execute returns.
		 */
		private Result result;
		private boolean failed = false;

		public QueryExecutorThread(mondrian.olap.Connection connection,
				String query) {
			super();
			this.connection = connection;
			this.query = query;
			this.setName("ThreadQueryExecuter");
			failed = false;
		}

		/**
		 * This method starts execution of the query.
		 */
		@Override
		public void run() {
			Query q;
			try {
				synchronized (this) {
					q = connection.parseQuery(query);
					result = connection.execute(q);
				}
			} catch (Exception e) {
				// Any exception, parse errors included, only sets this flag; the exception itself
				// is discarded.
				failed = true;
			}
		}

		public Result getResult() {
			return result;
		}

		public boolean isFailed() {
			return failed;
		}
	}
}
