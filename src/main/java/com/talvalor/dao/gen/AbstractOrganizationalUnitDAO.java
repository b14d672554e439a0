/*
 * Persists organizational unit value objects through SQL statements read once from a message
 * bundle when the class loads. synchronizeDB reads the vo's sync type and dispatches to insert,
 * merge, update, update-if-changed, physical delete or logical delete, then resets the type. Every
 * write binds the vo's fields positionally into a prepared statement and then, if logging is
 * enabled, writes an audit row through insertLog. Two overloads of createOrganizationalUnitVo map
 * a result row back into a vo, and getOrganizationalUnitVo uses one of them for primary-key
 * lookups.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.OrganizationalUnitVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Manages the persistence for {@link OrganizationalUnitVo vo}.<br>
 */

public abstract class AbstractOrganizationalUnitDAO extends ConnectionDAO {

	/**
	 * Bundle holding the SQL texts; each constant below is looked up once during class
	 * initialization, so changing a statement means editing the bundle, not this class.
	 */
	private static I18N messages = new I18N(
				"com.talvalor.dao.gen.OrganizationalUnitDAO");
	protected static final String SQL_CREATE = messages
			.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	
	protected static final String SQL_UPDATE = messages
							.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages
				.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement and must
	 * bind its parameters in exactly updateRecord's order.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages
				.getString("SQL_UPDATE");
	
	/**
	 * Query that takes every data column as a parameter; updateIfChanged treats a returned row as
	 * proof that the stored record already matches the vo.
	 */
	protected static final String SQL_UPDATE_CMP = messages
	.getString("SQL_UPDATE_CMP");
	
	/**
	 * Audit insert used by insertLog; its parameters are the data columns followed by user,
	 * status, timestamp and a one-letter operation type.
	 */
	protected static final String SQL_CREATE_LOG = messages
	.getString("SQL_CREATE_LOG");
	
	public AbstractOrganizationalUnitDAO() {}
	
	/**
	 * Synchronizes the DB access for a given <code>vo</code> 
	 * according to the property <code>VO.getEntitySyncType()</code>
	 * 
	 * @param conn
	 *            connection to access db
	 * @param vo
	 *            to save
	 * @param aUser
	 *            user that invokes the operation
	 */
	public void synchronizeDB (DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		
		// 1 insert, 2 merge, 3 update, 4 update if changed
		if (vo.getEntitySyncType() == 1)
			insertRecord(conn, vo, aUser);
		else if (vo.getEntitySyncType() == 2)
			mergeRecord(conn, vo, aUser);
		else if (vo.getEntitySyncType() == 3)
			updateRecord(conn, vo, aUser);
		else if (vo.getEntitySyncType() == 4)
			updateIfChanged(conn, vo, aUser);
		
		// 5 delete, 6 logical delete
		if (vo.getEntitySyncType() == 5)
			deleteRecord(conn, vo, aUser);
		else if (vo.getEntitySyncType() == 6)
			deleteLogically(conn, vo, aUser);
		
		// Resetting to 0 marks the vo as synchronized, so a second call does nothing. Any value
		// other than 1 to 6 also does nothing but still reaches this reset. If a write throws,
		// this line is skipped and the vo keeps its pending type.
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Inserts a record in DB synchronizing it with the <code>vo.getEntitySyncType()</code> state
	 * 
	 * @param conn
	 *            connection to access db
	 * @param vo
	 *            VO to save
	 * @param aUser
	 *            user who have modified last the VO
	 */
	private void insertRecord(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_CREATE, true);
			// Parameter positions are counted with index, so the binding order below must match
			// the column order of SQL_CREATE: env, unit id, name, pool, user, status, date.
			int index = 1;
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			// A new id is assigned on every insert, overwriting any id the caller set, so the vo
			// carries the generated key once this method returns.
			vo.setOrgUnitId(ObjectIDGenerator.getObjectId("OrganizationalUnitVo"));
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.setString(index++, vo.getOrgUnitName());
			if (vo.getPoolId() != null)
				pstmt.setInt(index++, vo.getPoolId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			// The audit fields are written into the vo before binding, so the caller's object
			// reflects what was stored, with status 0 meaning active.
			vo.setRegUser(aUser);
			pstmt.setString(index++, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(index++, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(index++, new Timestamp(vo.getRegDate().getTime()));
			pstmt.execute();
			
			// Runs on the same connection after the insert succeeds; a failure in the log write
			// surfaces as a DAOException from this method.
			insertLog(conn, vo, aUser, "I");
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Updates a record in DB synchronizing it with the <code>vo.getEntitySyncType()</code> state and the existing record.
	 * The record is updated only when it is actually modified
	 * 
	 * @param conn
	 *            connection to access db
	 * @param vo
	 *            VO to save
	 * @param aUser
	 *            user who have modified last the VO
	 */
	private void mergeRecord(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		// Looks up the stored row by the vo's composite key to choose between insert and update.
		OrganizationalUnitVo existVo = getOrganizationalUnitVo(conn, 
				vo.getEnvId(), 
				vo.getOrgUnitId());
		// A missing row is inserted. An existing row is rewritten when any field differs or when
		// its status is 1. For example, an unchanged unit previously deleted logically is still
		// updated, which sets its status back to 0.
		if (existVo == null)
			insertRecord(conn, vo, aUser);
		else if (!existVo.isSame(vo) || 
				 existVo.getRegStatus().intValue() == 1)
			updateRecord(conn, vo, aUser);
	}
	
	protected void insertLog(DBConnection conn, OrganizationalUnitVo vo, String aUser, final String logType) throws DAOException{
		// When logging is disabled the method returns before preparing anything, so callers can
		// call it unconditionally.
		if (!Parameters.mustLog())
			return;
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_CREATE_LOG, true);
			int index = 1;
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.setString(index++, vo.getOrgUnitName());
			if (vo.getPoolId() != null)
				pstmt.setInt(index++, vo.getPoolId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			// The acting user comes from the argument rather than the vo, because deletes do not
			// copy the user into the vo.
			pstmt.setString(index++, aUser);
			// A null status is logged as 0 instead of SQL NULL.
			if (vo.getRegStatus() != null)
				pstmt.setInt(index++, vo.getRegStatus().intValue());
			else
				pstmt.setInt(index++, 0);
			// The log timestamp is always the current time, not the vo's registration date.
			pstmt.setTimestamp(index++, new Timestamp(new Date().getTime()));
			pstmt.setString(index++, logType);
			pstmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void updateRecord(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_UPDATE, true);
			// The SET values (name, pool, user, status, date) are bound first and the key columns
			// (env, unit id) last, matching a WHERE clause at the end of SQL_UPDATE.
			int index = 1;
			pstmt.setString(index++, vo.getOrgUnitName());
			if (vo.getPoolId() != null)
				pstmt.setInt(index++, vo.getPoolId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			vo.setRegUser(aUser);
			pstmt.setString(index++, vo.getRegUser());
			// Every update stores status 0, so updating a logically deleted row makes it active
			// again.
			vo.setRegStatus(new Integer(0));
			pstmt.setInt(index++, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pstmt.setTimestamp(index++, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.execute();
			
			insertLog(conn, vo, aUser, "U");
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void updateIfChanged(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_UPDATE_CMP, true);
			int index = 1;
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.setString(index++, vo.getOrgUnitName());
			if (vo.getPoolId() != null)
				pstmt.setInt(index++, vo.getPoolId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			// A null status is bound as SQL NULL here, unlike insertLog, which substitutes 0.
			if (vo.getRegStatus() != null)
				pstmt.setInt(index++, vo.getRegStatus().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			
			rs = pstmt.executeQuery();
			// No matching row means some column differs or the record is missing, and only then
			// does the full update run; a missing key makes updateRecord's UPDATE affect no rows
			// and still writes a "U" log entry.
			if (!rs.next())
				updateRecord(conn, vo, aUser);
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteRecord(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_DELETE, true);
			int index = 1;
			// Only the two key columns identify the row to remove; all other vo fields are ignored
			// except in the log entry.
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.execute();
			
			// Logged with the same "D" type as a logical delete, so the log alone does not
			// distinguish the two.
			insertLog(conn, vo, aUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteLogically(DBConnection conn, OrganizationalUnitVo vo, String aUser) throws DAOException{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			int index = 1;
			// Uses updateRecord's parameter layout but passes the acting user directly and status
			// 1, and leaves the vo itself unmodified.
			pstmt.setString(index++, vo.getOrgUnitName());
			if (vo.getPoolId() != null)
				pstmt.setInt(index++, vo.getPoolId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.setString(index++, aUser);
			// Status 1 is the value mergeRecord checks to decide that a stored row needs reviving.
			pstmt.setInt(index++, 1);
			pstmt.setTimestamp(index++, new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null)
				pstmt.setInt(index++, vo.getEnvId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getOrgUnitId() != null)
				pstmt.setInt(index++, vo.getOrgUnitId().intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			pstmt.execute();
			
			insertLog(conn, vo, aUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Returns a VO filled with data of its corresponding DB record.
	 * @param conn
	 *            connection to access db
	 *
	 * @param envId
	 *
	 * @param orgUnitId
	 *
	 * @return OrganizationalUnitVo
	 */
	public OrganizationalUnitVo getOrganizationalUnitVo(DBConnection conn, Integer envId, Integer orgUnitId) throws DAOException{
		OrganizationalUnitVo vo = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = StatementFactory.getStatement(
					getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			int index = 1;
			if (envId != null)
				pstmt.setInt(index++, envId.intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			if (orgUnitId != null)
				pstmt.setInt(index++, orgUnitId.intValue());
			else
				pstmt.setNull(index++, java.sql.Types.INTEGER);
			
			// Only the first row is read; if no row matches, vo stays null and null is returned,
			// which mergeRecord relies on to choose an insert.
			rs = pstmt.executeQuery();
			if (rs.next()) {
				vo = createOrganizationalUnitVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Creates a VO loading data from the current record of <code>rs</code>
	 * @param conn
	 *            connection to access db
	 * @param rs
	 *            to read data
	 * @throws SQLException
	 * 
	 */    
	protected OrganizationalUnitVo createOrganizationalUnitVo(DBConnection conn, ResultSet rs)
			throws DAOException,SQLException {
		OrganizationalUnitVo vo = new OrganizationalUnitVo();
		// Reading the column as a string first tells SQL NULL apart from 0, since JDBC getInt
		// returns 0 for NULL; a NULL leaves the field null.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("ORG_UNIT_ID_AUTO") != null)
			vo.setOrgUnitId(new Integer(rs.getInt("ORG_UNIT_ID_AUTO")));
		vo.setOrgUnitName(rs.getString("ORG_UNIT_NAME"));
		if (rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		
		//Populate the pool name when it is in the result
	    ResultSetMetaData rsmd = rs.getMetaData();
		int columnanumber = rsmd.getColumnCount();
		for (int i = 1; i <= columnanumber; i++) {
			if (rsmd.getColumnName(i) != null && 
		    		"POOL_NAME".equals(rsmd.getColumnName(i).toUpperCase()) && 
					rs.getString("POOL_NAME") != null)
				vo.setPoolName(rs.getString("POOL_NAME"));
		}
		
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Populates a VO filling with data from the current record of <code>rs</code>
	 * @param rs
	 *            to read data
	 * @param vo
	 *            VO to fill
	 * @throws SQLException
	 * 
	 */    
	protected void createOrganizationalUnitVo(ResultSet rs,OrganizationalUnitVo vo)
			throws DAOException,SQLException {
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("ORG_UNIT_ID_AUTO") != null)
			vo.setOrgUnitId(new Integer(rs.getInt("ORG_UNIT_ID_AUTO")));
		vo.setOrgUnitName(rs.getString("ORG_UNIT_NAME"));
		if (rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
