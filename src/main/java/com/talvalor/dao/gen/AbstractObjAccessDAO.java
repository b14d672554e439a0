/*
 * Reads and writes ObjAccess rows, keyed by environment id, access id, pool id and flags string,
 * through prepared statements whose SQL text is looked up by key in a resource bundle.
 * synchronizeDB is the entry point: it reads the vo's sync type, sends the vo to one private
 * create, update, conditional update or delete method, and then resets the type to 0. The insert,
 * update and both delete methods stamp user, status and time, run their statement and then call
 * insertLog, which writes a copy of the row with an I, U or D code when logging is on.
 * getObjAccessVo and the two createObjAccessVo methods turn result rows back into value objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.ObjAccessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Internal DAO Class. 
 * This class has all the basic methods to Create, Remove, Update, Find...
 * 
 */
public abstract class AbstractObjAccessDAO extends com.st.db.dataAccess.ConnectionDAO {
	/**
	 * Holds the statement texts; each constant below is read once, when the class loads, by its
	 * key.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ObjAccessDAO");

	//Constant Strings
	protected 	static final String	SQL_CREATE							= i18n.getString("SQL_CREATE");
	protected 	static final String	SQL_FINDBYPRIMARYKEY				= i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected 	static final String	SQL_UPDATE							= i18n.getString("SQL_UPDATE");
	/**
	 * The key name differs from the constant name: physical delete reads the SQL_REMOVE entry.
	 */
	protected 	static final String	SQL_DELETE							= i18n.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the normal update statement with
	 * REG_STATUS bound to 1 instead of 0.
	 */
	protected 	static final String	SQL_DELETE_LOGICAL					= i18n.getString("SQL_UPDATE");
	protected 	static final String	SQL_UPDATE_CMP						= i18n.getString("SQL_UPDATE_CMP");

	/**
	 * The log statement takes the seven data columns, user, status and date, plus an eleventh
	 * parameter for the operation code.
	 */
	protected 	static final String	SQL_CREATE_LOG						= i18n.getString("SQL_CREATE_LOG");

	/**
	 * Synchronizes the database using DBConnection passed over vo with vo information
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException.
	 */
	public void synchronizeDB(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		//Create and Update
		if (vo.getEntitySyncType() == 1) {
			// Sync types 1 to 4 are the create and update cases; any value outside 1 to 6 performs
			// no database work at all.
			createObjAccess(connection, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 2) {
			createOrUpdateObjAccess(connection, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 3) {
			updateObjAccess(connection, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateObjAccessIfChanged(connection, vo, regUser);
		}
		
		//Delete
		if (vo.getEntitySyncType() == 5) {
			// Only one sync type is held, so at most one of the two chains runs; the delete chain
			// is kept separate from the create and update chain.
			deleteObjAccess(connection, vo, regUser);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteObjAccessLogical(connection, vo, regUser);
		}
		
		// Resetting to 0 marks the vo as synchronized, so a second call with the same vo does
		// nothing until a caller sets a new type.
		vo.setEntitySyncType(0);
	}

	/**
	 * Create a ObjAccess entered with vo information
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException.
	 */
	private void createObjAccess(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		PreparedStatement stmt	= null;

		try {
			// Parameters are bound in the column order the insert text expects: env, access id,
			// flags, pool, read only, read write, use project, user, status, date.
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
			// Each nullable Integer is bound as SQL NULL rather than unboxed, which would throw
			// NullPointerException on a null field.
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(2, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			stmt.setString(3, vo.getObjAccFlags());
			if (vo.getPoolId() != null) {
				stmt.setInt(4, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			if (vo.getReadOnly() != null) {
				stmt.setInt(5, vo.getReadOnly().intValue());
			}
			else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getReadWrite() != null) {
				stmt.setInt(6, vo.getReadWrite().intValue());
			}
			else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccUsePrj() != null) {
				stmt.setInt(7, vo.getObjAccUsePrj().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			// The audit fields are written into the vo before binding, so after the call the
			// caller's vo holds the user, status 0 and time that were stored.
			vo.setRegUser(regUser);
			stmt.setString(8, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));			

			stmt.execute();

			// Logging follows the insert on the same connection; a log failure raises DAOException
			// even though the insert has already run.
			insertLog(connection, vo, regUser, "I");

		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Creates a ObjAccess entered with vo information or update if it exists
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException
	 */
	private void createOrUpdateObjAccess(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		// Looks the row up by all four key parts; null means no row exists yet.
		ObjAccessVo objVo = getObjAccessVo(connection, vo.getEnvId(), vo.getObjAccId(), vo.getPoolId(), vo.getObjAccFlags());

		if (objVo == null) {
			createObjAccess(connection, vo, regUser);
		} else if (!objVo.isSame(vo) || objVo.getRegStatus().intValue() == 1) {
			updateObjAccess(connection, vo, regUser);
		}
	}

	protected void insertLog(DBConnection connection, ObjAccessVo vo, String regUser, String operationType) throws com.st.db.dataAccess.DAOException {
		// When logging is turned off the method returns before preparing any statement.
		if (!com.talvalor.Parameters.mustLog()) return;
		PreparedStatement stmt	= null;

		try {
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(2, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			stmt.setString(3, vo.getObjAccFlags());
			if (vo.getPoolId() != null) {
				stmt.setInt(4, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			if (vo.getReadOnly() != null) {
				stmt.setInt(5, vo.getReadOnly().intValue());
			}
			else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getReadWrite() != null) {
				stmt.setInt(6, vo.getReadWrite().intValue());
			}
			else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccUsePrj() != null) {
				stmt.setInt(7, vo.getObjAccUsePrj().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			// Takes the regUser argument rather than the vo field, so delete paths that never set
			// the vo's user still log who acted.
			stmt.setString(8, regUser);//REG_USER
			// A vo with no status is logged as 0; after a create or update the vo already holds 0
			// here.
			if (vo.getRegStatus() != null) {
				stmt.setInt(9, vo.getRegStatus().intValue());//REG_STATUS
			}
			else {
				stmt.setInt(9, 0);
			}
			// The log time is taken fresh, so it can differ slightly from the REG_DATE stored on
			// the row itself.
			stmt.setTimestamp(10, new java.sql.Timestamp((new java.util.Date()).getTime()));//REG_DATE
			//Log Information
			stmt.setString(11, operationType);//LOG_OPERATION_TYPE

			stmt.execute();

		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Updates a ObjAccess entered with vo information
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException
	 */
	private void updateObjAccess(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		PreparedStatement stmt	= null;

		try {
			// Binding order differs from the insert: the three changeable columns and the audit
			// fields come first, then the four key parts for the row selection.
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_UPDATE, true);
			if (vo.getReadOnly() != null) {
				stmt.setInt(1, vo.getReadOnly().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getReadWrite() != null) {
				stmt.setInt(2, vo.getReadWrite().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccUsePrj() != null) {
				stmt.setInt(3, vo.getObjAccUsePrj().intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			// As in create, the vo is updated with the audit values before they are bound.
			vo.setRegUser(regUser);//REG_USER
			stmt.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));//REG_STATUS
			stmt.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());//REG_DATE
			stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(7, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(8, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				stmt.setInt(9, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}
			stmt.setString(10, vo.getObjAccFlags());

			stmt.execute();

			// Records the update with code U; this also covers updates reached through
			// createOrUpdateObjAccess and updateObjAccessIfChanged.
			insertLog(connection, vo, regUser, "U");//LOG_OPERATION_TYPE

		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Updates a ObjAccess entered with vo information if they have been changed
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException
	 */
	private void updateObjAccessIfChanged(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		// Detects change by querying for a row that already matches every value, including status,
		// instead of loading it and comparing in Java.
		PreparedStatement stmt	= null;
		ResultSet rs	= null;

		try {
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(2, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			stmt.setString(3, vo.getObjAccFlags());
			if (vo.getPoolId() != null) {
				stmt.setInt(4, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			if (vo.getReadOnly() != null) {
				stmt.setInt(5, vo.getReadOnly().intValue());
			}
			else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getReadWrite() != null) {
				stmt.setInt(6, vo.getReadWrite().intValue());
			}
			else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccUsePrj() != null) {
				stmt.setInt(7, vo.getObjAccUsePrj().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			// Status takes part in the match, so a row whose data matches but whose status differs
			// still counts as changed.
			if (vo.getRegStatus() != null) {
				stmt.setInt(8, vo.getRegStatus().intValue());
			}
			else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}

			// A returned row means the stored data already equals the vo, so no update and no log
			// entry happen; with no row the full update runs. This path never inserts, so a
			// missing key only leads to an update that matches nothing.
			rs = stmt.executeQuery();
			if (!rs.next()) {
				updateObjAccess(connection, vo, regUser);
			}
		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Deletes a ObjAccess entered with vo information
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException
	 */
	private void deleteObjAccess(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		PreparedStatement stmt	= null;

		try {
			// Binds only the four key parts, in the order env, access id, pool, flags.
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(2, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				stmt.setInt(3, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			stmt.setString(4, vo.getObjAccFlags());

			stmt.execute();

			// The log copy carries the vo's values as they were, since the row itself is gone.
			insertLog(connection, vo, regUser, "D");

		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Logical Deletes a ObjAccess entered with vo information
	 * 
	 * @param connection.
	 * @param vo.
	 * @param regUser.
	 * @throws DAOException
	 */
	private void deleteObjAccessLogical(DBConnection connection, ObjAccessVo vo, String regUser) throws com.st.db.dataAccess.DAOException {
		PreparedStatement stmt	= null;

		try {
			// Binds exactly like updateObjAccess, but unlike it leaves the vo's audit fields
			// unchanged.
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_DELETE_LOGICAL, true);
			if (vo.getReadOnly() != null) {
			    stmt.setInt(1, vo.getReadOnly().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getReadWrite() != null) {
			    stmt.setInt(2, vo.getReadWrite().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getObjAccUsePrj() != null) {
			    stmt.setInt(3, vo.getObjAccUsePrj().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			stmt.setString(4, regUser);//REG_USER

			// Status 1 marks the row as logically deleted; createOrUpdateObjAccess treats such a
			// row as needing an update.
			stmt.setInt(5, 1);//REG_STATUS

			stmt.setTimestamp(6, new java.sql.Timestamp((new java.util.Date()).getTime()));//REG_DATE
			if (vo.getEnvId() != null) {
				stmt.setInt(7, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			if (vo.getObjAccId() != null) {
				stmt.setInt(8, vo.getObjAccId().intValue());
			}
			else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				stmt.setInt(9, vo.getPoolId().intValue());
			}
			else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}
			stmt.setString(10, vo.getObjAccFlags());

			stmt.execute();

			// Logged with the same D code as a physical delete, but the vo's status, not 1, is
			// what the log row receives.
			insertLog(connection, vo, regUser, "D");//LOG_OPERATION_TYPE

		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}

	/**
	 * Find method for ObjAccess. Obtains a ObjAccessVo with the primary key parameters
	 * 
	 * @param connection.
	 * @param envId.
	 * @param objAccId.
	 * @param poolId.
	 * @param objAccFlags.
	 * @throws DAOException.
	 * @return ObjAccessVo.
	 */
	public ObjAccessVo getObjAccessVo(DBConnection connection, Integer envId, Integer objAccId, Integer poolId, String objAccFlags) throws com.st.db.dataAccess.DAOException {
		PreparedStatement stmt	= null;
		ResultSet rs	= null;
		ObjAccessVo vo		= null;

		try {
			// Key parts are bound in the same order as the physical delete: env, access id, pool,
			// flags.
			stmt = com.st.db.dataAccess.StatementFactory.getStatement(ConnectionDAO.getDBConnection( connection ), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (objAccId != null) {
				stmt.setInt(2, objAccId.intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (poolId != null) {
				stmt.setInt(3, poolId.intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			stmt.setString(4, objAccFlags);

			rs = stmt.executeQuery();
			// Only the first row is read; when none matches, null is returned.
			if (rs.next()) {
				vo = createObjAccessVo(connection, rs);
			}
		} catch (SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		} finally {
			try {
				// Closing the statement is relied on to release the result set as well.
				stmt.close();
			} catch (SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
		return vo;
	}

	/**
	 * Creates a ObjAccessVo with the current row of the ResultSet passed
	 * 
	 * @param conn. 
	 * @param rs.
	 * @throws SQLException
	 * @return ObjAccessVo.
	 */
	protected ObjAccessVo createObjAccessVo(DBConnection conn, ResultSet rs) throws com.st.db.dataAccess.DAOException, SQLException {
		ObjAccessVo vo = new ObjAccessVo();
		// getInt returns 0 for SQL NULL, so the column is first read as a string to keep NULL as a
		// null field rather than 0.
		if(rs.getString("ENV_ID") != null){
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if(rs.getString("OBJ_ACC_ID") != null){
			vo.setObjAccId(new Integer(rs.getInt("OBJ_ACC_ID")));
		}
		// String and timestamp getters already return null for SQL NULL, so these need no check.
		vo.setObjAccFlags(rs.getString("OBJ_ACC_FLAGS"));
		if(rs.getString("POOL_ID") != null){
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		if(rs.getString("OBJ_ACC_READ_ONLY") != null){
			vo.setObjAccReadOnly(new Integer(rs.getInt("OBJ_ACC_READ_ONLY")));
		}
		if(rs.getString("OBJ_ACC_READ_WRITE") != null){
			vo.setObjAccReadWrite(new Integer(rs.getInt("OBJ_ACC_READ_WRITE")));
		}
		if(rs.getString("OBJ_ACC_USE_PRJ") != null){
			vo.setObjAccUsePrj(new Integer(rs.getInt("OBJ_ACC_USE_PRJ")));
		}
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null){
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	
	/**
	 * Sets the data from a ResultSet on a ObjAccessVo
	 * 
	 * @param rs.
	 * @param vo.
	 * @throws SQLException
	 */
	protected void createObjAccessVo(ResultSet rs, ObjAccessVo vo) throws com.st.db.dataAccess.DAOException, SQLException {
		// Fills a vo the caller supplies; a NULL column leaves that field with whatever value the
		// vo already had instead of clearing it.
		if(rs.getString("ENV_ID") != null){
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if(rs.getString("OBJ_ACC_ID") != null){
			vo.setObjAccId(new Integer(rs.getInt("OBJ_ACC_ID")));
		}
		vo.setObjAccFlags(rs.getString("OBJ_ACC_FLAGS"));
		if(rs.getString("POOL_ID") != null){
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		if(rs.getString("OBJ_ACC_READ_ONLY") != null){
			vo.setObjAccReadOnly(new Integer(rs.getInt("OBJ_ACC_READ_ONLY")));
		}
		if(rs.getString("OBJ_ACC_READ_WRITE") != null){
			vo.setObjAccReadWrite(new Integer(rs.getInt("OBJ_ACC_READ_WRITE")));
		}
		if(rs.getString("OBJ_ACC_USE_PRJ") != null){
			vo.setObjAccUsePrj(new Integer(rs.getInt("OBJ_ACC_USE_PRJ")));
		}
		// User, flags and date are always overwritten, null included, unlike the guarded Integer
		// fields.
		vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null){
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
