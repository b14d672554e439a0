/*
 * Maps panel records keyed by environment id and panel id onto PanelVo objects and writes them
 * back. synchronizeDB reads the entity sync type on the value object and chooses insert, save,
 * update, update-if-changed, physical delete or logical delete, then resets the type to 0. Every
 * write except the comparison query is followed by insertLog, which adds a history row tagged "I",
 * "U" or "D" when logging is enabled. getPanelVo and the two createPanelVo methods read rows back,
 * turning SQL NULL in integer columns into null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PanelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * SQL text is looked up by key in the "com.talvalor.dao.gen.PanelDAO" messages, so the parameter
 * positions bound below must match the placeholder order in those texts.
 */
public abstract class AbstractPanelDAO extends com.st.db.dataAccess.ConnectionDAO {

	/**
	 * Shared by all instances; each SQL constant below is read from it once, when the class is
	 * initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.PanelDAO");

	protected final static String SQL_CREATE =
		messages.getString("SQL_CREATE");

	protected final static String SQL_FINDBYPRIMARYKEY =
		messages.getString("SQL_FINDBYPRIMARYKEY");

	protected final static String SQL_UPDATE =
		messages.getString("SQL_UPDATE");

	/**
	 * Read from the "SQL_REMOVE" key, not "SQL_DELETE".
	 */
	protected final static String SQL_DELETE =
		messages.getString("SQL_REMOVE");

	/**
	 * Reuses the SQL_UPDATE text, so a logical delete binds the same 13 parameters as an update,
	 * with status 1 in place of 0.
	 */
	protected final static String SQL_DELETE_LOGICAL =
		messages.getString("SQL_UPDATE");

	protected final static String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP");

	protected final static String SQL_CREATE_LOG =
		messages.getString("SQL_CREATE_LOG");

	public AbstractPanelDAO() {
		super();
	}

	/**
	 * Sync type 1 inserts, 2 saves, 3 updates, 4 updates only if changed, 5 deletes the row and 6
	 * marks it deleted. Any other value writes nothing. The reset to 0 runs only when no
	 * DAOException is thrown, so a failed record keeps its type.
	 */
	public void synchronizeDB(
		DBConnection dbConnection,
		PanelVo vo,
		String user)
		throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			saveRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateRecordIfChanged(dbConnection, vo, user);
		}
		// A separate if from the chain above, but types 1 to 4 never match 5 or 6, so at most one
		// operation runs.
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteRecordLogically(dbConnection, vo, user);
		}
		vo.setEntitySyncType(0);

	}

	/**
	 * Binds 13 parameters in column order: environment id, panel id, eight panel fields, then
	 * user, status and date. The value object's registration fields are updated along the way.
	 */
	private void insertRecord(DBConnection dbConnection, PanelVo vo,
		String user)
		throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection), SQL_CREATE, true);
			
			if ( vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			// Retrieve a new object id for the persistence class

			vo.setPnlId(ObjectIDGenerator.getObjectId("PanelVo"));


			if ( vo.getPnlId() != null)
				ps.setInt(2, vo.getPnlId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			ps.setString(3, vo.getPnlName());
			
			ps.setString(4, vo.getPnlTitle());
			
			ps.setString(5, vo.getPnlDesc());
			
			ps.setString(6, vo.getPnlType());
			
			ps.setString(7, vo.getPnlExecutable());
			
			ps.setString(8, vo.getPnlCode());
			
			if ( vo.getPnlHeight() != null)
				ps.setInt(9, vo.getPnlHeight().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			
			ps.setString(10, vo.getPnlFlags());
			
			vo.setRegUser(user);

			ps.setString(11, vo.getRegUser());
			
			// Status 0 marks an active record; logical deletes write 1.
			vo.setRegStatus(new Integer (0));

			ps.setInt(12, vo.getRegStatus().intValue());
			
			vo.setRegDate(new Date());

			ps.setTimestamp(13, new java.sql.Timestamp(vo.getRegDate().getTime()));

			ps.execute();
			
			// Log operation
			
			insertLog(dbConnection, vo, user, "I");
			
		} catch (SQLException se) {
			// The statement text, if one was created, goes into the exception for diagnosis.
			throw new DAOException(se, ps != null ? ps.toString() : SQL_CREATE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Inserts when no row exists for the key. Because insertRecord assigns a fresh panel id, the
	 * key the caller passed is then replaced. An existing row is rewritten only if it differs from
	 * the value object or has status 1. updateRecord resets the status to 0, so saving a logically
	 * deleted panel reactivates it.
	 */
	private void saveRecord(DBConnection dbConnection, PanelVo vo,
		String user) throws DAOException {

		PanelVo recordDB = getPanelVo(dbConnection, vo.getEnvId(), vo.getPnlId());
		
		if (recordDB == null) {
			insertRecord(dbConnection, vo, user);
		} else {
			if (!recordDB.isSame(vo)  || recordDB.getRegStatus().intValue()==1) {
				updateRecord(dbConnection, vo, user);
			} 
		}
		
	}

	/**
	 * Appends a history row with the value object's fields plus the operation code as parameter
	 * 14. It does nothing when Parameters.mustLog() is false. It runs inside the caller's try
	 * block, so a logging failure surfaces as a DAOException from the write that called it.
	 */
	protected void insertLog(DBConnection dbConnection, PanelVo vo, String user, String operation)
		throws DAOException {

		if ( !Parameters.mustLog() ) {
			return; // Logging disabled.
		}
			
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection), SQL_CREATE_LOG,
				true);
			
			if ( vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if ( vo.getPnlId() != null)
				ps.setInt(2, vo.getPnlId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			ps.setString(3, vo.getPnlName());
			
			ps.setString(4, vo.getPnlTitle());
			
			ps.setString(5, vo.getPnlDesc());
			
			ps.setString(6, vo.getPnlType());
			
			ps.setString(7, vo.getPnlExecutable());
			
			ps.setString(8, vo.getPnlCode());
			
			if ( vo.getPnlHeight() != null)
				ps.setInt(9, vo.getPnlHeight().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			
			ps.setString(10, vo.getPnlFlags());
			
			ps.setString(11, user);

			// A null status is logged as 0 rather than SQL NULL.
			if (vo.getRegStatus() != null)
				ps.setInt(12, vo.getRegStatus().intValue());
			else
				ps.setInt(12, 0);

			// The log time is taken fresh here, so it can differ slightly from the REG_DATE just
			// written.
			ps.setTimestamp(13, new java.sql.Timestamp(new Date().getTime()));

			ps.setString(14, operation);
			
			ps.execute();
			
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * The eight panel fields and the three registration values take parameters 1 to 11. The key
	 * comes last at 12 and 13, so SQL_UPDATE must list its placeholders in that order.
	 */
	private void updateRecord(DBConnection dbConnection, PanelVo vo,
		String user)
		throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection), SQL_UPDATE,
				true);
			
			ps.setString(1, vo.getPnlName());
			
			ps.setString(2, vo.getPnlTitle());
			
			ps.setString(3, vo.getPnlDesc());
			
			ps.setString(4, vo.getPnlType());
			
			ps.setString(5, vo.getPnlExecutable());
			
			ps.setString(6, vo.getPnlCode());
			
			if ( vo.getPnlHeight() != null)
				ps.setInt(7, vo.getPnlHeight().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			
			ps.setString(8, vo.getPnlFlags());
			
			// Registration fields are set on the value object before binding, so after the call it
			// matches what was written.
			vo.setRegUser(user);

			ps.setString(9, vo.getRegUser());
			
			vo.setRegStatus(new Integer (0));

			ps.setInt(10, vo.getRegStatus().intValue());
			
			vo.setRegDate(new Date());

			ps.setTimestamp(11, new java.sql.Timestamp(vo.getRegDate().getTime()));

			if ( vo.getEnvId() != null)
				ps.setInt(12, vo.getEnvId().intValue());
			else
				ps.setNull(12, java.sql.Types.INTEGER);
				
			if ( vo.getPnlId() != null)
				ps.setInt(13, vo.getPnlId().intValue());
			else
				ps.setNull(13, java.sql.Types.INTEGER);

			ps.execute();
			
			insertLog(dbConnection, vo, user, "U");
			
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_UPDATE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Runs SQL_UPDATE_CMP with every column value, including status. If it returns no row, the
	 * stored record differs and updateRecord runs. If it returns any row, nothing is written or
	 * logged.
	 */
	private void updateRecordIfChanged(DBConnection dbConnection, PanelVo vo,
		String user) throws DAOException 
	{

		java.sql.ResultSet rs = null;

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_CMP,true);
			
			if ( vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if ( vo.getPnlId() != null)
				ps.setInt(2, vo.getPnlId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			ps.setString(3, vo.getPnlName());
			
			ps.setString(4, vo.getPnlTitle());
			
			ps.setString(5, vo.getPnlDesc());
			
			ps.setString(6, vo.getPnlType());
			
			ps.setString(7, vo.getPnlExecutable());
			
			ps.setString(8, vo.getPnlCode());
			
			if ( vo.getPnlHeight() != null)
				ps.setInt(9, vo.getPnlHeight().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			
			ps.setString(10, vo.getPnlFlags());
			
			if ( vo.getRegStatus() != null)
				ps.setInt(11, vo.getRegStatus().intValue());
			else
				ps.setNull(11, java.sql.Types.INTEGER);
			
			// The result set is not closed explicitly; under JDBC, closing the statement in the
			// finally block also closes it.
			rs = ps.executeQuery();

			// No identical row found: the record has changed
			if (! rs.next() ) {
				updateRecord(dbConnection, vo, user);
				return;
			}
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Physically removes the row by key. The log then records the values held in the value object,
	 * since the row no longer exists.
	 */
	private void deleteRecord(DBConnection dbConnection, PanelVo vo,
		String user) throws DAOException 
	{

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection), SQL_DELETE,
				true);
			
			
			if ( vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if ( vo.getPnlId() != null)
				ps.setInt(2, vo.getPnlId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			ps.execute();
			
			insertLog(dbConnection, vo, user, "D");
			
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_DELETE);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Writes the value object's fields back with status 1, the given user and the current time.
	 * Unlike updateRecord, it leaves the value object's registration fields unchanged.
	 */
	private void deleteRecordLogically(DBConnection dbConnection, PanelVo vo,
		String user) throws DAOException
	{

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection), SQL_DELETE_LOGICAL,
				true);
			
			ps.setString(1, vo.getPnlName());
			
			ps.setString(2, vo.getPnlTitle());
			
			ps.setString(3, vo.getPnlDesc());
			
			ps.setString(4, vo.getPnlType());
			
			ps.setString(5, vo.getPnlExecutable());
			
			ps.setString(6, vo.getPnlCode());
			
			if ( vo.getPnlHeight() != null)
				ps.setInt(7, vo.getPnlHeight().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			
			ps.setString(8, vo.getPnlFlags());
			
			ps.setString(9, user);
			
			ps.setInt(10, 1);
			
			ps.setTimestamp(11, new java.sql.Timestamp(new Date().getTime()));
			
			if ( vo.getEnvId() != null)
				ps.setInt(12, vo.getEnvId().intValue());
			else
				ps.setNull(12, java.sql.Types.INTEGER);
			
			if ( vo.getPnlId() != null)
				ps.setInt(13, vo.getPnlId().intValue());
			else
				ps.setNull(13, java.sql.Types.INTEGER);
			
			ps.execute();
			
			insertLog(dbConnection, vo, user, "D");
			
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Returns the first row matching the key, or null when none matches. A null key part is bound
	 * as SQL NULL.
	 */
	public PanelVo getPanelVo(DBConnection dbConnection, Integer aEnvId, Integer 
		aPnlId) throws DAOException {

		PanelVo vo = null;
		java.sql.ResultSet rs = null;

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(
				getDBConnection(dbConnection),
				SQL_FINDBYPRIMARYKEY,
				true);
				
			if ( aEnvId != null)
				ps.setInt(1, aEnvId.intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if ( aPnlId != null)
				ps.setInt(2, aPnlId.intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);

			rs = ps.executeQuery();

			// The break stops after the first row, so extra rows for the same key are ignored.
			while (rs.next()) {
				vo = createPanelVo(dbConnection, rs);
				break;
			}
		} catch (SQLException se) {
			throw new DAOException(se, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return vo;
	}

	/**
	 * Builds a new value object from the current row. Integer columns are first checked with
	 * getString, because getInt returns 0 for SQL NULL. For example, a NULL PNL_HEIGHT yields a
	 * null height instead of 0.
	 */
	protected PanelVo createPanelVo(DBConnection dbConnection, java.sql.ResultSet
		rs) throws DAOException, SQLException 
	{
		PanelVo vo = new PanelVo();
		
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("PNL_ID_AUTO") != null)
			vo.setPnlId(new Integer(rs.getInt("PNL_ID_AUTO")));
			
		vo.setPnlName(rs.getString("PNL_NAME"));
	
		vo.setPnlTitle(rs.getString("PNL_TITLE"));
	
		vo.setPnlDesc(rs.getString("PNL_DESC"));
	
		vo.setPnlType(rs.getString("PNL_TYPE"));
	
		vo.setPnlExecutable(rs.getString("PNL_EXECUTABLE"));
	
		vo.setPnlCode(rs.getString("PNL_CODE"));
	
		if (rs.getString("PNL_HEIGHT") != null)
			vo.setPnlHeight(new Integer(rs.getInt("PNL_HEIGHT")));
		
		vo.setPnlFlags(rs.getString("PNL_FLAGS"));
	
		vo.setRegUser(rs.getString("REG_USER"));
	
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	
		return vo;
	}
	
	/**
	 * Fills an existing value object instead of creating one. String fields and the date are
	 * always overwritten, even with null. The four integer fields are set only when their column
	 * is not NULL, so otherwise they keep their previous values.
	 */
	protected void createPanelVo(java.sql.ResultSet rs, PanelVo vo) throws DAOException, SQLException {
		
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("PNL_ID_AUTO") != null)
			vo.setPnlId(new Integer(rs.getInt("PNL_ID_AUTO")));
			
		vo.setPnlName(rs.getString("PNL_NAME"));
	
		vo.setPnlTitle(rs.getString("PNL_TITLE"));
	
		vo.setPnlDesc(rs.getString("PNL_DESC"));
	
		vo.setPnlType(rs.getString("PNL_TYPE"));
	
		vo.setPnlExecutable(rs.getString("PNL_EXECUTABLE"));
	
		vo.setPnlCode(rs.getString("PNL_CODE"));
	
		if (rs.getString("PNL_HEIGHT") != null)
			vo.setPnlHeight(new Integer(rs.getInt("PNL_HEIGHT")));
		
		vo.setPnlFlags(rs.getString("PNL_FLAGS"));
	
		vo.setRegUser(rs.getString("REG_USER"));
	
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
	}

}
