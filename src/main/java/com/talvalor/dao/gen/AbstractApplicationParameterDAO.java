/*
 * Writes one application parameter row and an optional log row through JDBC, using SQL text looked
 * up once from a message bundle. synchronizeDB reads the sync type carried on the value object and
 * dispatches to one of six actions: insert, upsert, update, compare-then-update, physical delete
 * or logical delete. It then resets the type to 0. Insert and update stamp the user, status 0 and
 * the current time onto both the statement and the value object, and insert, update and delete
 * paths then call insertLog with an action code. Reads map result rows back into value objects
 * through the two createApplicationParameterVo methods.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ApplicationParameterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public abstract class AbstractApplicationParameterDAO extends ConnectionDAO {
	/**
	 * The SQL statements below are fetched from this bundle when the class is initialised, so the
	 * binding order in each method must match the placeholders of the bundle text.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ApplicationParameterDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Loads the same key as SQL_UPDATE, so the logical delete binds the same five parameters in
	 * the same order as updateParameter: value, user, status, date, key.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	public AbstractApplicationParameterDAO() {
	}

	/**
	 * Codes 1 to 4 pick a write and 5 or 6 a delete; since the type holds one value, at most one
	 * action runs, and any other code, such as 0, writes nothing.
	 */
	public void synchronizeDB(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertParameter(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			upsertParameter(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateParameter(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(dbConnection, vo, user);
		}
		if (vo.getEntitySyncType() == 5) {
			deleteParameter(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogically(dbConnection, vo, user);
		}
		// Reset after the action, so a repeated call with the same object writes nothing unless
		// the caller sets a new type.
		vo.setEntitySyncType(0);
	}

	private void insertParameter(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_CREATE, true);
			ps.setString(1, vo.getAppParamIde());
			ps.setString(2, vo.getAppParamValue());
			// The value object is updated along with the statement, so after the call it holds the
			// user, status 0 and timestamp that were stored.
			vo.setRegUser(user);
			ps.setString(3, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			ps.setInt(4, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(5, new java.sql.Timestamp(vo.getRegDate().getTime()));
			ps.execute();
			//genera traza de log
			insertLog(dbConnection, vo, user, "I");
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	
	private void upsertParameter(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		ApplicationParameterVo aux = null;
		
		// Looks the row up by key first; a missing row becomes an insert.
		aux = getApplicationParameterVo(dbConnection, vo.getAppParamIde());
		if (aux == null) 
			insertParameter(dbConnection, vo, user);
		else
			if (!aux.isSame(vo) || (aux.getRegStatus() != null && aux.getRegStatus().intValue() == 1) )
				updateParameter(dbConnection, vo, user);
	}

	protected void insertLog(DBConnection dbConnection, ApplicationParameterVo vo, String user, String accion) throws DAOException {
		// When Parameters.mustLog() returns false, no log row is written for any action.
		if (!Parameters.mustLog())
			return;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_CREATE_LOG, true);
			ps.setString(1, vo.getAppParamIde());
			ps.setString(2, vo.getAppParamValue());
			ps.setString(3, user);
			// A null status is logged as 0.
			if (vo.getRegStatus() != null) 
				ps.setInt(4, vo.getRegStatus());
			else 
				ps.setInt(4, 0);
			// The log time is taken here, separately from the timestamp stored on the row, so the
			// two can differ slightly.
			ps.setTimestamp(5, new java.sql.Timestamp((new java.util.Date()).getTime()));
			ps.setString(6, accion);
			ps.execute();
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	private void updateParameter(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE, true);
			ps.setString(1, vo.getAppParamValue());
			vo.setRegUser(user);
			ps.setString(2, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			ps.setInt(3, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));
			// The key is bound last because it fills the fifth placeholder of SQL_UPDATE, after
			// the four value columns.
			ps.setString(5, vo.getAppParamIde());
			ps.execute();
			
			//genera traza de log
			insertLog(dbConnection, vo, user, "U");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	private void updateIfChanged(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE_CMP, true);
			// Binds the key, value and status as the query's three parameters; a null status is
			// bound as SQL NULL rather than 0.
			ps.setString(1, vo.getAppParamIde());
			ps.setString(2, vo.getAppParamValue());
			if (vo.getRegStatus() != null)
				ps.setInt(3, vo.getRegStatus());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
			// If the query returns any row, nothing is written; with no row, the update runs and
			// logs action "U".
			if (!rs.next())
				updateParameter(dbConnection, vo, user);

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	private void deleteParameter(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE, true);
			// The row is removed by key alone; the log row still records the value and status held
			// by the caller's object.
			ps.setString(1, vo.getAppParamIde());

			ps.execute();
			
			//genera traza de log
			insertLog(dbConnection, vo, user, "D");

		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	//borrado logico: marca el registro con estado 1
	private void deleteLogically(DBConnection dbConnection, ApplicationParameterVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);
			ps.setString(1, vo.getAppParamValue());
			ps.setString(2, user);
			// Status 1 is what upsertParameter checks to decide that a found row must be
			// rewritten. Unlike updateParameter, this method does not update vo, so the log row
			// records the caller's previous status rather than 1.
			ps.setInt(3, 1);
			ps.setTimestamp(4, new java.sql.Timestamp((new java.util.Date()).getTime()));
			ps.setString(5, vo.getAppParamIde());
			ps.execute();

			//genera traza de log
			insertLog(dbConnection, vo, user, "D");
			
			
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	/**
	 * Returns null when no row has the key; only the first row returned is mapped.
	 */
	public ApplicationParameterVo getApplicationParameterVo(DBConnection dbConnection, String appParamIde) throws DAOException {
		ApplicationParameterVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);
			ps.setString(1, appParamIde);
			rs = ps.executeQuery();
			if (rs.next()) {
				vo = createApplicationParameterVo(dbConnection, rs);
			}
			return vo;
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {ps.close();}
			catch (java.sql.SQLException e){throw new DAOException(e);}
		}
	}

	protected ApplicationParameterVo createApplicationParameterVo(DBConnection dbConnection, ResultSet rs) throws DAOException, java.sql.SQLException {
		ApplicationParameterVo vo = new ApplicationParameterVo();
		vo.setAppParamIde(rs.getString("APP_PARAM_IDE"));
		vo.setAppParamValue(rs.getString("APP_PARAM_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		// getInt returns 0 for SQL NULL, so the string check keeps a null status null instead of
		// turning it into 0.
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Same mapping as the other overload but fills a caller-supplied object, leaving its regStatus
	 * untouched when the column is NULL.
	 */
	protected void createApplicationParameterVo(ResultSet rs, ApplicationParameterVo vo) throws DAOException, java.sql.SQLException {
		vo.setAppParamIde(rs.getString("APP_PARAM_IDE"));
		vo.setAppParamValue(rs.getString("APP_PARAM_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
