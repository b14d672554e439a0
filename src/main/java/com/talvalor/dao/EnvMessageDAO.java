/*
 * Reads and purges environment messages. getInstance returns the singleton subclass for the
 * configured database, and that subclass supplies the paged list and its count; the other queries
 * use bundled SQL shared by all databases. Each method unwraps the connection with getDBConnection
 * and binds parameters in placeholder order. Each one closes its statement in a finally block and
 * wraps SQL failures in a DAOException that carries the statement text. getEnvMessageVo adds the
 * message's pools from PoolDAO to the generated lookup, and audit logging runs only while
 * logActivity is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvMessageDAO;
import com.talvalor.vo.EnvMessageVo;
import com.talvalor.vo.filter.MessageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class EnvMessageDAO extends AbstractEnvMessageDAO {

	///////////////////////////
	//Logging
	////////////////////////////
	public static boolean defaultLog = true;
	/**
	 * Computed once at class load from the DAO name, with defaultLog as the value passed
	 * alongside.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("EnvMessageDAO", defaultLog);
	
	////////////////////////////
	// Specific SQL statements
	////////////////////////////
	private static I18N i18n= new I18N("com.talvalor.dao.EnvMessageDAO");	
	/**
	 * Each statement's text is read from the bundle at class initialization under the key shown.
	 */
	private static String sqlGetUserMessages= i18n.getString("SQL_GET_USR_MSG");

	private static String sqlEnvMessageByEnvironment= i18n.getString("SQL_ENV_MESSAGE_BY_ENV");

	private static String sqlGetEnvMessageSimple = i18n.getString("SQL_GET_ENV_MESSAGE_SIMPLE");
	
	private static String sqlDelEnvOldMessages = i18n.getString("SQL_DEL_ENV_OLD_MESSAGES");
	
	private static String sqlDelOldMessages = i18n.getString("SQL_DEL_OLD_MESSAGES");
	
	/**
	 * Get the EnvMessageDAO
	 * 
	 * @return EnvMessageDAO
	 */
	public static EnvMessageDAO getInstance() {
		// Exact, case-sensitive matches; an unrecognized or null setting falls through and returns
		// null.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return EnvMessageDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return EnvMessageDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return EnvMessageDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return EnvMessageDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return EnvMessageDAO_DB2.getInstance();
		else
			return null;
	}

	/**
	 * Implemented by each database subclass, so counting and paging can use that database's own
	 * SQL.
	 */
	abstract public Integer getPagedListCount(DBConnection dbConn, Integer envId, Integer offset, MessageFilterVo filter) throws DAOException;
	
	abstract public Collection<EnvMessageVo> getPagedList(DBConnection dbConn, Integer envId, Integer offset, MessageFilterVo filter) throws DAOException;

	/**
	 * Deletes old environment messages
	 * 
	 * @param dbConn database connection
	 * @param envId environment
	 * @throws DAOException
	 */
	public void deleteOldEnvMessages(DBConnection dbConn, Integer envId) throws DAOException {
		Connection conn = getDBConnection(dbConn);
		PreparedStatement pstmt = null;
		try{
			pstmt = StatementFactory.getStatement(conn, sqlDelEnvOldMessages, true);
			int i = 1;
			// envId fills the first placeholder and the current time the second.
			pstmt.setInt(i++, envId);

			// The cutoff is the JVM clock at the moment of the call, not the database clock.
			pstmt.setTimestamp(i++, new Timestamp( new Date().getTime()));


			// The update count from execute is not read, so the caller is not told how many rows
			// were removed.
			pstmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
	}

	
	/**
	 * Deletes all old messages
	 * 
	 * @param dbConn database connection
	 * @throws DAOException
	 */
	public void deleteOldMessages( DBConnection dbConn ) throws DAOException {
		Connection conn = getDBConnection(dbConn);		
		PreparedStatement pstmt = null;
		try{
			pstmt = StatementFactory.getStatement(conn, sqlDelOldMessages, true);
			// The single parameter is the JVM's current time, read when the call is made.
			pstmt.setTimestamp(1, new Timestamp( new Date().getTime()));
			pstmt.execute();
		} catch (SQLException e) {
			// On failure the caller's connection is rolled back, when one was given, before the
			// exception is raised; deleteOldEnvMessages does not roll back.
			if(dbConn!=null)
				dbConn.rollback();
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
	}
	
	
	/**
	 * Gets the messages of a user in an environment
	 * 
	 * @param dbConn
	 * @param envId
	 * @param user
	 * @return
	 * @throws DAOException
	 */
	public Collection<String> getUserMessages(DBConnection dbConn, Integer envId, String user) throws DAOException {
		Collection<String> result = new ArrayList<String>();
		Connection conn = getDBConnection(dbConn);
		PreparedStatement pstmt = null;
		try{
			pstmt = StatementFactory.getStatement(conn, sqlGetUserMessages, true);
			pstmt.setInt(1, envId);
			// The user name is lower-cased before binding, so a null user throws before any query
			// runs.
			pstmt.setString(2, user.toLowerCase());
			Date today = new Date();
			// Parameters 3 and 4 both come from the same Date instance, so both bounds use one
			// instant.
			pstmt.setDate(3, new java.sql.Date( today.getTime()));
			pstmt.setDate(4, new java.sql.Date( today.getTime()));
			
			ResultSet rs = pstmt.executeQuery();
			// Only the MESSAGE column is kept; with no rows the result is an empty collection,
			// never null.
			while(rs.next()) {
				result.add(rs.getString("MESSAGE"));
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
		return result;
	}

	
	@Override
	public EnvMessageVo getEnvMessageVo(DBConnection dbConn, Integer envId, Integer msgId) throws DAOException
	{
		// Two lookups per call: the generated lookup, then PoolDAO for the pools of the same envId
		// and msgId.
		EnvMessageVo vo = super.getEnvMessageVo(dbConn, envId, msgId);
		vo.setMsgPools(PoolDAO.getInstance().getMessagePools(dbConn, envId, msgId));
		return vo;
	}


	@Override
	protected void insertLog(DBConnection dbConn, EnvMessageVo vo, String actionType, String clause) throws DAOException {
		// When the flag is false, no log entry is written for this DAO.
		if (logActivity)
			super.insertLog(dbConn, vo, actionType, clause);
	}

	
	public Collection<EnvMessageVo> getEnvMessageByEnvironment(DBConnection dbConn,
			Integer msgEnvId) throws DAOException {
		Collection<EnvMessageVo> result = new ArrayList<EnvMessageVo>();
		Connection conn = getDBConnection(dbConn);
		PreparedStatement pstmt = null;

		try{
			pstmt = StatementFactory.getStatement(conn, sqlEnvMessageByEnvironment, true);
			int i = 1;
			pstmt.setInt(i++, msgEnvId);
			ResultSet rs = pstmt.executeQuery();

			// Every row for the environment is mapped with createEnvMessageVo, and dbConn is
			// passed through.
			while(rs.next()) {
				EnvMessageVo environmentVo = createEnvMessageVo(dbConn,rs);
				result.add(environmentVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
		return result;
	}

	/**
	 * Looks for a simple environment message vo for a given environment
	 * @param dbConn
	 * @param envId
	 * @param msgId
	 * @return
	 * @throws DAOException
	 */
	public EnvMessageVo getSimpleEnvMessageVo(DBConnection dbConn, Integer envId, Integer msgId) throws DAOException {
		EnvMessageVo vo = null;
		
		Connection conn = getDBConnection(dbConn);
		PreparedStatement pstmt= null;
		ResultSet rs = null;

		try{
			pstmt = StatementFactory.getStatement(conn, sqlGetEnvMessageSimple, true);
			pstmt.setInt(1, envId);
			pstmt.setInt(2, msgId);			
			rs = pstmt.executeQuery();

			// Only the first row is used; when nothing matches, the method returns null.
			if(rs.next()) {
				vo = createEnvMessageVo(dbConn,rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}

		return vo;
	}

	
	
}
