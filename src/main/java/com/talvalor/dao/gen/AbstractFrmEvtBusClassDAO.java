/*
 * Writes FrmEvtBusClassVo rows to the database and reads them back, loading all SQL text once from
 * a resource bundle. synchronizeDB picks one action from the VO's sync type: insert,
 * insert-or-update, update, update when changed, delete, or logical delete. Each write binds the
 * VO's fields to a prepared statement on the caller's connection, runs it, and then writes a log
 * row through insertLog. The rows are matched by a five-part key: environment, form, event,
 * business class and execution order. Two mapping methods turn a ResultSet row into a VO, either
 * as a new object or by filling an existing one.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Implements the DB operations for FrmEvtBusClassVo entities and their log.
 */
public abstract class AbstractFrmEvtBusClassDAO extends ConnectionDAO {
   /**
    * Holds the bundle that the static block reads. It is used only during class initialisation.
    */
   static private I18N sqlResources; 
   protected static final String SQL_CREATE;
   protected static final String SQL_FINDBYPRIMARYKEY;
   protected static final String SQL_UPDATE;
   protected static final String SQL_DELETE;
   protected static final String SQL_DELETE_LOGICAL;
   protected static final String SQL_UPDATE_CMP; 
   protected static final String SQL_CREATE_LOG;

   static {
   	// Runs once when the class loads, so the SQL constants stay fixed for every instance and
   	// subclass.
   	sqlResources = new I18N("com.talvalor.dao.gen.FrmEvtBusClassDAO");
   	SQL_CREATE = sqlResources.getString("SQL_CREATE");
   	SQL_FINDBYPRIMARYKEY = sqlResources.getString("SQL_FINDBYPRIMARYKEY");
   	SQL_UPDATE = sqlResources.getString("SQL_UPDATE");
   	// The delete statement is read from the bundle key SQL_REMOVE, not SQL_DELETE.
   	SQL_DELETE = sqlResources.getString("SQL_REMOVE");
   	// The logical delete uses the same SQL text as SQL_UPDATE. markRowDeleted therefore binds the
   	// same eleven-parameter layout as updateRow, with the status forced to 1.
   	SQL_DELETE_LOGICAL = sqlResources.getString("SQL_UPDATE");
   	SQL_UPDATE_CMP = sqlResources.getString("SQL_UPDATE_CMP");
	SQL_CREATE_LOG = sqlResources.getString("SQL_CREATE_LOG");
   }

	/**
	* Syncronizes the DB using the sync type embedded in the VO 
	*/
	public void synchronizeDB(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
		// 1 insert, 2 insert or update, 3 update, 4 update if different, 5 delete, 6 logical delete
		if (vo.getEntitySyncType() == 1) insertRow(conn, vo, user);
		else if (vo.getEntitySyncType() == 2) upsertRow(conn, vo, user);
		else if (vo.getEntitySyncType() == 3) updateRow(conn, vo, user);
		else if (vo.getEntitySyncType() == 4) updateIfDifferent(conn, vo, user);
		// Types 5 and 6 are tested in a separate chain from 1 to 4. Since the sync type holds one
		// value, at most one action runs, and 0 or any value outside 1 to 6 writes nothing.
		if (vo.getEntitySyncType() == 5) deleteRow(conn, vo, user);
		else if (vo.getEntitySyncType() == 6) markRowDeleted(conn, vo, user);
		// The sync type is reset after the action, so a second call with the same VO does nothing
		// unless the caller sets a new type.
		vo.setEntitySyncType(0);
	}
	
	// inner methods ------------------------------------------------------------------
	private void insertRow(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
	   // Binds the five key integers and BusClaParBndId as parameters 1 to 6, using SQL NULL for
	   // each missing value. It then stamps the VO with the user, status 0 and the current date
	   // before binding those values, so the VO afterwards matches the stored audit columns. The
	   // insert log is written only after the insert succeeds.
	   PreparedStatement stat = null;
		try {
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
			if (vo.getEnvId() != null) stat.setInt(1, vo.getEnvId().intValue());
			else stat.setNull(1, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(2, vo.getFrmId().intValue());
			else stat.setNull(2, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(3, vo.getEvtId().intValue());
			else stat.setNull(3, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(4, vo.getBusClaId().intValue());
			else stat.setNull(4, Types.INTEGER);
			if (vo.getBusClaParBndId() != null) stat.setInt(5, vo.getBusClaParBndId().intValue());
			else stat.setNull(5, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(6, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(6, Types.INTEGER);
			// The audit values are set on the VO first and then read back, so the caller sees
			// exactly what was stored.
			vo.setRegUser(user);
			stat.setString(7, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stat.setInt(8, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stat.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate().getTime()));
			stat.setString(10, vo.getFrmEvtBusClaSkipCond());
			stat.setString(11, vo.getFrmEvtBusClaSkipCondSql());
		   stat.execute();
			insertLog(conn, vo, user, "I");
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			// The statement is closed even on failure. If close throws, that DAOException replaces
			// any exception already thrown by the try block.
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
	}	

	private void upsertRow(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
		// Looks up the stored row by the five key fields; BusClaParBndId is not part of the key.
		// With no match it inserts. With a match it updates when isSame reports a difference or
		// when the stored status is 1. For example, a row with status 1 and identical data is
		// still updated, which sets its status back to 0. Otherwise nothing is written or logged.
		FrmEvtBusClassVo tempVo = getFrmEvtBusClassVo(conn, vo.getEnvId(), vo.getFrmId(), vo.getEvtId(), vo.getBusClaId(), vo.getFrmEvtBusClaExecOrder());
		if (tempVo == null) insertRow(conn, vo, user); 
		else if (!tempVo.isSame(vo) || tempVo.getRegStatus().intValue() == 1)
			updateRow(conn, vo, user);
	}	
	
	protected void insertLog(DBConnection conn, FrmEvtBusClassVo vo, String user, String logType) throws DAOException { 
		// When logging is switched off in Parameters, the method returns before preparing any
		// statement.
		if (!Parameters.mustLog()) return;
	   PreparedStatement stat = null;
		try {
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) stat.setInt(1, vo.getEnvId().intValue());
			else stat.setNull(1, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(2, vo.getFrmId().intValue());
			else stat.setNull(2, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(3, vo.getEvtId().intValue());
			else stat.setNull(3, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(4, vo.getBusClaId().intValue());
			else stat.setNull(4, Types.INTEGER);
			if (vo.getBusClaParBndId() != null) stat.setInt(5, vo.getBusClaParBndId().intValue());
			else stat.setNull(5, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(6, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(6, Types.INTEGER);
			// Logs the user argument rather than the VO's RegUser, because markRowDeleted does not
			// stamp the VO.
			stat.setString(7, user);
			// A null status is logged as 0 instead of SQL NULL.
			if (vo.getRegStatus() != null) stat.setInt(8, vo.getRegStatus().intValue());
			else stat.setInt(8, 0);
			// The log time is a new Date taken here, so it can differ slightly from the RegDate
			// just stored by insertRow or updateRow.
			stat.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
			stat.setString(10, vo.getFrmEvtBusClaSkipCond());
			stat.setString(11, vo.getFrmEvtBusClaSkipCondSql());
			// The log type passed by this class is "I" for insert, "U" for update, or "D" for both
			// physical and logical delete.
			stat.setString(12, logType);
		   stat.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, stat.toString());
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		} 
	} 

	private void updateRow(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
	   PreparedStatement stat = null;
		try {
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
			// Parameters 1 to 6 are the new column values and 7 to 11 are the key. So
			// BusClaParBndId, the skip conditions and the audit columns can change, but the key
			// fields cannot.
			if (vo.getBusClaParBndId() != null) stat.setInt(1, vo.getBusClaParBndId().intValue());
			else stat.setNull(1, Types.INTEGER);
			vo.setRegUser(user);
			stat.setString(2, vo.getRegUser());
			vo.setRegStatus(new Integer(0));									
			stat.setInt(3, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());								  
			stat.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));  
			stat.setString(5, vo.getFrmEvtBusClaSkipCond());
			stat.setString(6, vo.getFrmEvtBusClaSkipCondSql());
			if (vo.getEnvId() != null) stat.setInt(7, vo.getEnvId().intValue());
			else stat.setNull(7, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(8, vo.getFrmId().intValue());
			else stat.setNull(8, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(9, vo.getEvtId().intValue());
			else stat.setNull(9, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(10, vo.getBusClaId().intValue());
			else stat.setNull(10, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(11, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(11, Types.INTEGER);
			stat.execute();
			// The update is logged with type "U" only after it succeeds.
			insertLog(conn, vo, user, "U");
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
	}	
	
	private void updateIfDifferent(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
	   PreparedStatement stat = null;
	   ResultSet rs = null;
		try {
			// Binds all nine stored values, including the VO's status, as the parameters of the
			// compare query.
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) stat.setInt(1, vo.getEnvId().intValue());
			else stat.setNull(1, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(2, vo.getFrmId().intValue());
			else stat.setNull(2, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(3, vo.getEvtId().intValue());
			else stat.setNull(3, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(4, vo.getBusClaId().intValue());
			else stat.setNull(4, Types.INTEGER);
			if (vo.getBusClaParBndId() != null) stat.setInt(5, vo.getBusClaParBndId().intValue());
			else stat.setNull(5, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(6, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(6, Types.INTEGER);
			if (vo.getRegStatus() != null) stat.setInt(7, vo.getRegStatus().intValue());
			else stat.setNull(7, Types.INTEGER);
			stat.setString(8, vo.getFrmEvtBusClaSkipCond());
			stat.setString(9, vo.getFrmEvtBusClaSkipCondSql());
			rs = stat.executeQuery();
			// If the query returns no row, updateRow runs and logs. If any row comes back, nothing
			// is written or logged. The ResultSet is read only for the presence of a first row.
			if (!rs.next()) updateRow(conn, vo, user);
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
	}	
	
	private void deleteRow(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
	   PreparedStatement stat = null;
		try {
			// Binds only the five key fields. BusClaParBndId plays no part in choosing the rows to
			// delete.
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
			if (vo.getEnvId() != null) stat.setInt(1, vo.getEnvId().intValue());
			else stat.setNull(1, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(2, vo.getFrmId().intValue());
			else stat.setNull(2, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(3, vo.getEvtId().intValue());
			else stat.setNull(3, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(4, vo.getBusClaId().intValue());
			else stat.setNull(4, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(5, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(5, Types.INTEGER);
			stat.execute();
			// The log row records the VO's values as the caller passed them, because deleting does
			// not change the VO.
			insertLog(conn, vo, user, "D");
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
	}	

	private void markRowDeleted(DBConnection conn, FrmEvtBusClassVo vo, String user) throws DAOException {
	   PreparedStatement stat = null;
		try {
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			// Writes the user, status 1 and the current time into the table, but leaves the VO's
			// own audit fields unchanged. So the log row gets the status the VO already had, or 0
			// when that is null.
			if (vo.getBusClaParBndId() != null) stat.setInt(1, vo.getBusClaParBndId().intValue());
			else stat.setNull(1, Types.INTEGER);
			stat.setString(2, user);
			// Status 1 marks the row as logically deleted, and upsertRow treats a stored status of
			// 1 as a reason to update.
			stat.setInt(3, 1);
			stat.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));
			stat.setString(5, vo.getFrmEvtBusClaSkipCond());
			stat.setString(6, vo.getFrmEvtBusClaSkipCondSql());
			if (vo.getEnvId() != null) stat.setInt(7, vo.getEnvId().intValue());
			else stat.setNull(7, Types.INTEGER);
			if (vo.getFrmId() != null) stat.setInt(8, vo.getFrmId().intValue());
			else stat.setNull(8, Types.INTEGER);
			if (vo.getEvtId() != null) stat.setInt(9, vo.getEvtId().intValue());
			else stat.setNull(9, Types.INTEGER);
			if (vo.getBusClaId() != null) stat.setInt(10, vo.getBusClaId().intValue());
			else stat.setNull(10, Types.INTEGER);
			if (vo.getFrmEvtBusClaExecOrder() != null) stat.setInt(11, vo.getFrmEvtBusClaExecOrder().intValue());
			else stat.setNull(11, Types.INTEGER);			
			stat.execute();
			insertLog(conn, vo, user, "D");
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
	}	
	
	/**
	 * Returns FrmEvtBusClassVo
	 */
	public FrmEvtBusClassVo getFrmEvtBusClassVo(DBConnection conn, Integer envId, Integer frmId, Integer evtId, Integer busClaId, Integer frmEvtBusClaExecOrder) throws DAOException {
		FrmEvtBusClassVo vo = null; 
	   PreparedStatement stat = null;
	   ResultSet rs = null;
		try {
			// Binds the five key parts in order, using SQL NULL for any null argument.
			stat = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) stat.setInt(1, envId.intValue());
			else stat.setNull(1, Types.INTEGER);
			if (frmId != null) stat.setInt(2, frmId.intValue());
			else stat.setNull(2, Types.INTEGER);
			if (evtId != null) stat.setInt(3, evtId.intValue());
			else stat.setNull(3, Types.INTEGER);
			if (busClaId != null) stat.setInt(4, busClaId.intValue());
			else stat.setNull(4, Types.INTEGER);
			if (frmEvtBusClaExecOrder != null) stat.setInt(5, frmEvtBusClaExecOrder.intValue());
			else stat.setNull(5, Types.INTEGER);
			rs = stat.executeQuery();
			// Only the first matching row is mapped. With no rows, vo stays null, which upsertRow
			// reads as a missing row.
			if (rs.next()) vo = createFrmEvtBusClassVo(conn, rs);
		}
			catch (SQLException e) {
				throw new DAOException(e, stat.toString()); 
		}
		finally {
			try {
				stat.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}   
		return vo;
	} 
  
	/**
	 * Creates a FrmEvtBusClassVo from the current position in a ResultSet
	 */
	protected FrmEvtBusClassVo createFrmEvtBusClassVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		// Each integer column is tested with getString first, because getInt returns 0 for SQL
		// NULL. That way a NULL column leaves the field null: for example, a NULL
		// BUS_CLA_PAR_BND_ID stays null instead of becoming 0.
		FrmEvtBusClassVo vo = new FrmEvtBusClassVo();
		if (rs.getString("ENV_ID") != null) vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("FRM_ID") != null) vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		if (rs.getString("EVT_ID") != null) vo.setEvtId(new Integer(rs.getInt("EVT_ID")));
		if (rs.getString("BUS_CLA_ID") != null) vo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		if (rs.getString("BUS_CLA_PAR_BND_ID") != null) vo.setBusClaParBndId(new Integer(rs.getInt("BUS_CLA_PAR_BND_ID")));
		if (rs.getString("FRM_EVT_BUS_CLA_EXEC_ORDER") != null) vo.setFrmEvtBusClaExecOrder(new Integer(rs.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER")));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setFrmEvtBusClaSkipCond(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
		vo.setFrmEvtBusClaSkipCondSql(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));
		return vo;
	}

	/**
	 * Fills the given FrmEvtBusClassVo from the current position in a ResultSet
	 */
	protected void createFrmEvtBusClassVo(ResultSet rs, FrmEvtBusClassVo vo) throws DAOException, SQLException {
		// Uses the same column mapping as the method above, but writes into the caller's VO.
		// Integer and status fields whose column is NULL keep their previous values, while the
		// string and date fields are always overwritten, with null when the column is NULL.
		if (rs.getString("ENV_ID") != null) vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("FRM_ID") != null) vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		if (rs.getString("EVT_ID") != null) vo.setEvtId(new Integer(rs.getInt("EVT_ID")));
		if (rs.getString("BUS_CLA_ID") != null) vo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		if (rs.getString("BUS_CLA_PAR_BND_ID") != null) vo.setBusClaParBndId(new Integer(rs.getInt("BUS_CLA_PAR_BND_ID")));
		if (rs.getString("FRM_EVT_BUS_CLA_EXEC_ORDER") != null) vo.setFrmEvtBusClaExecOrder(new Integer(rs.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER")));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setFrmEvtBusClaSkipCond(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
		vo.setFrmEvtBusClaSkipCondSql(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));
	}
	
}
