/*
 * Persists MesModParameterTypeVo objects through SQL texts read from a resource bundle, choosing
 * the operation from the value object's sync type. synchronizeDB is the single public write entry:
 * it runs an insert, an insert-or-update, an update, a conditional update, a physical delete or a
 * logical delete, then resets the sync type to 0. Each write stamps the object with user, status
 * and date where relevant, executes one prepared statement on the supplied connection, and then
 * writes an audit row through insertLog when logging is enabled. getMesModParameterTypeVo reads
 * one row by id and maps it through createMesModParameterTypeVo, which subclasses may override.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesModParameterTypeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractMesModParameterTypeDAO extends ConnectionDAO {
	/**
	 * The SQL texts are resolved once, when the class loads, so a missing bundle key fails at
	 * class initialization rather than at the first call.
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.MesModParameterTypeDAO");
	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the update text: deleteLogically binds the same six parameters in
	 * the same order as updateRow and differs only in writing status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");
	
	
	/**
	 * Sync types: 1 insert, 2 insert or update as needed, 3 unconditional update, 4 update only
	 * when the stored row differs, 5 physical delete, 6 logical delete. Any other value writes
	 * nothing. The object carries a single type, so at most one branch runs.
	 */
	public void synchronizeDB(DBConnection conn, MesModParameterTypeVo voMesModParameterType, String userId) throws DAOException {
		
		if (voMesModParameterType.getEntitySyncType() == 1) {
			insertRow(conn,voMesModParameterType,userId);
		} else if (voMesModParameterType.getEntitySyncType() == 2) {
			synchronizeRow(conn,voMesModParameterType,userId);
		} else if (voMesModParameterType.getEntitySyncType() == 3) {
			updateRow(conn,voMesModParameterType,userId);
		} else if (voMesModParameterType.getEntitySyncType() == 4) {
			updateIfChanged(conn,voMesModParameterType,userId);
		}
		
		if (voMesModParameterType.getEntitySyncType() == 5) {
			deleteRow(conn,voMesModParameterType,userId);
		} else if (voMesModParameterType.getEntitySyncType() == 6) {
			deleteLogically(conn,voMesModParameterType,userId);
        }
		
		// Resetting to 0 makes a repeated call with the same object a no-op until the caller sets
		// a new sync type.
		voMesModParameterType.setEntitySyncType(0);
	}
	
	private void insertRow(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE,true);
			if (voMesModParameterType.getEnvId() != null) {
				stmt.setInt(1,voMesModParameterType.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			// A fresh id is generated and overwrites any id the caller set, so the object then
			// carries the stored key for the log row and for the caller.
			voMesModParameterType.setMesModParTypeId(ObjectIDGenerator.getObjectId("MesModParameterTypeVo"));
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(2,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
			stmt.setString(3,voMesModParameterType.getMesModParTypeLabel());
			// User, status 0 and the current date are written back into the object as well as
			// bound, so the caller's object mirrors the inserted row.
			voMesModParameterType.setRegUser(user);
			stmt.setString(4,voMesModParameterType.getRegUser());
			voMesModParameterType.setRegStatus(new Integer(0));
			stmt.setInt(5,voMesModParameterType.getRegStatus().intValue());
			voMesModParameterType.setRegDate(new Date());
			stmt.setTimestamp(6,new Timestamp(voMesModParameterType.getRegDate().getTime()));
			stmt.execute();
			// The audit row is written on the same connection only after the insert has executed,
			// with operation code "I".
			insertLog(conn, voMesModParameterType, user, "I");
		} catch (SQLException ex) {
			// When the statement was created, its text is attached to the exception to aid
			// diagnosis.
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	/**
	 * Looks up the stored row by the object's id. When none exists, insertRow runs and replaces
	 * that id with a generated one. Otherwise it updates only when isSame reports a difference or
	 * the stored status is 1. Because updateRow writes status 0, an identical but logically
	 * deleted row is revived.
	 */
	private void synchronizeRow(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user) throws DAOException {
		MesModParameterTypeVo old = getMesModParameterTypeVo(conn,voMesModParameterType.getMesModParTypeId());
		if (old == null)
			insertRow(conn,voMesModParameterType,user);
		else {
			if (!old.isSame(voMesModParameterType) || old.getRegStatus().intValue() == 1)
				updateRow(conn,voMesModParameterType,user);
		}
	}
	
	
	/**
	 * Returns at once when Parameters.mustLog() is false. Otherwise it binds the object's current
	 * values plus the operation code. A null status is logged as 0, and the timestamp is the
	 * moment of logging rather than the object's regDate.
	 */
	protected void insertLog(DBConnection conn, MesModParameterTypeVo voMesModParameterType, String user, String operation) throws DAOException {

		if (!com.talvalor.Parameters.mustLog())
			return;

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_CREATE_LOG,true);
			if (voMesModParameterType.getEnvId() != null) {
				stmt.setInt(1,voMesModParameterType.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(2,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
			stmt.setString(3,voMesModParameterType.getMesModParTypeLabel());
			stmt.setString(4,user);
			if (voMesModParameterType.getRegStatus() != null) {
				stmt.setInt(5,voMesModParameterType.getRegStatus().intValue());
			} else {
				stmt.setInt(5,0);
			}
			java.util.Date tsJUD = new java.util.Date();
			stmt.setTimestamp(6,new Timestamp(tsJUD.getTime()));
			stmt.setString(7,operation);
			stmt.execute();
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex, stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	
	/**
	 * The id is bound last, at position 6, after the five column values. Like insertRow, this
	 * method writes user, status 0 and the current date back into the object.
	 */
	private void updateRow(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE,true);
			if (voMesModParameterType.getEnvId() != null) {
				stmt.setInt(1,voMesModParameterType.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			stmt.setString(2,voMesModParameterType.getMesModParTypeLabel());
			voMesModParameterType.setRegUser(user);
			stmt.setString(3,voMesModParameterType.getRegUser());
			voMesModParameterType.setRegStatus(new Integer(0));
			stmt.setInt(4,voMesModParameterType.getRegStatus().intValue());
			voMesModParameterType.setRegDate(new Date());
			stmt.setTimestamp(5,new Timestamp(voMesModParameterType.getRegDate().getTime()));
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(6,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(6,Types.INTEGER);
			}
			stmt.execute();
			insertLog(conn, voMesModParameterType, user,"U");
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	
	/**
	 * Queries SQL_UPDATE_CMP with the object's env id, id, label and status. Any returned row
	 * means the stored values already match, so nothing is written and no log row is added.
	 */
	private void updateIfChanged(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user)	throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE_CMP,true);
			if (voMesModParameterType.getEnvId() != null) {
				stmt.setInt(1,voMesModParameterType.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(2,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
			stmt.setString(3,voMesModParameterType.getMesModParTypeLabel());
			if (voMesModParameterType.getRegStatus() != null) {
				stmt.setInt(4,voMesModParameterType.getRegStatus().intValue());
			} else {
				stmt.setNull(4,Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// An empty result means at least one value differs. For example, with label "B" in the
			// object and "A" stored, the query finds no row and updateRow writes "B".
			if (!rs.next())
				updateRow(conn,voMesModParameterType,user);
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	
	/**
	 * Only the id is bound. The log row still records the object's other values with operation
	 * code "D".
	 */
	private void deleteRow(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE,true);
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(1,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			stmt.execute();
			insertLog(conn, voMesModParameterType, user, "D");
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	/**
	 * Writes status 1 with the given user and the current time but, unlike updateRow, leaves the
	 * object's user, status and date unchanged. As a result, the "D" log row records the object's
	 * own status rather than 1.
	 */
	private void deleteLogically(DBConnection conn,MesModParameterTypeVo voMesModParameterType, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_DELETE_LOGICAL,true);
			if (voMesModParameterType.getEnvId() != null) {
				stmt.setInt(1,voMesModParameterType.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			stmt.setString(2,voMesModParameterType.getMesModParTypeLabel());
			stmt.setString(3,user);
			stmt.setInt(4, 1);
			stmt.setTimestamp(5,new Timestamp(new Date().getTime()));
			if (voMesModParameterType.getMesModParTypeId() != null) {
				stmt.setInt(6,voMesModParameterType.getMesModParTypeId().intValue());
			} else {
				stmt.setNull(6,Types.INTEGER);
			}
			stmt.execute();
			insertLog(conn, voMesModParameterType, user, "D");
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
	
	
	/**
	 * Returns null when no row matches. A null id is bound as SQL NULL rather than rejected.
	 */
	public MesModParameterTypeVo getMesModParameterTypeVo(DBConnection conn,Integer mesModParTypeId) throws DAOException {
		MesModParameterTypeVo insertedVO = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),SQL_FINDBYPRIMARYKEY,true);
			if (mesModParTypeId != null) {
				stmt.setInt(1,mesModParTypeId.intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				insertedVO = createMesModParameterTypeVo(conn,rs);
			}
		} catch (SQLException ex) {
			throw stmt == null ? new DAOException(ex) : new DAOException(ex,stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return insertedVO;
	}
	
	
	/**
	 * Each integer column is tested with getString first because getInt returns 0 for SQL NULL.
	 * This keeps a NULL column as a null field instead of 0.
	 */
	protected MesModParameterTypeVo createMesModParameterTypeVo(DBConnection conn,ResultSet rs) throws DAOException, SQLException {
		MesModParameterTypeVo voMesModParameterType;
		voMesModParameterType = new MesModParameterTypeVo();
		if (rs.getString("ENV_ID") != null) {
			voMesModParameterType.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MES_MOD_PAR_TYPE_ID_AUTO") != null) {
			voMesModParameterType.setMesModParTypeId(new Integer(rs.getInt("MES_MOD_PAR_TYPE_ID_AUTO")));
		}
		voMesModParameterType.setMesModParTypeLabel(rs.getString("MES_MOD_PAR_TYPE_LABEL"));
		voMesModParameterType.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			voMesModParameterType.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		voMesModParameterType.setRegDate(rs.getTimestamp("REG_DATE"));
		return voMesModParameterType;
	}
	
	/**
	 * Fills a caller-supplied object instead of creating one. A NULL env id, id or status column
	 * leaves that field's previous value in place, while label, user and date are always
	 * overwritten.
	 */
	protected void createMesModParameterTypeVo(ResultSet rs, MesModParameterTypeVo voMesModParameterType) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			voMesModParameterType.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MES_MOD_PAR_TYPE_ID_AUTO") != null) {
			voMesModParameterType.setMesModParTypeId(new Integer(rs.getInt("MES_MOD_PAR_TYPE_ID_AUTO")));
		}
		voMesModParameterType.setMesModParTypeLabel(rs.getString("MES_MOD_PAR_TYPE_LABEL"));
		voMesModParameterType.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			voMesModParameterType.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		voMesModParameterType.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
