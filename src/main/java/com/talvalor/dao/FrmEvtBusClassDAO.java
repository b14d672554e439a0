/*
 * Reads the rows that link forms, events and business classes, and picks a database-specific
 * subclass at run time. getInstance compares Configuration.DB_IMPLEMENTATION with five fixed names
 * and returns that subclass's eagerly built singleton; the one method each subclass must supply is
 * the three-argument getFormsEventsForForm. Every query method follows one pattern: prepare a
 * statement from SQL looked up once at class load, bind the Integer ids in order, map each row,
 * and close the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFrmEvtBusClassDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Data Access Object for the table FRM_EVT_BUS_CLASS.
 */
public abstract class FrmEvtBusClassDAO extends AbstractFrmEvtBusClassDAO {

	public static boolean defaultLog = true;
	/**
	 * Computed once when the class initializes, with defaultLog passed as the fallback argument;
	 * since the field is public and non-final, insertLog sees any later change on its next call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("FrmEvtBusClassDAO", defaultLog);

	/**
	 * Must stay declared above the SQL fields, because static initializers run in text order and
	 * those fields call i18n.getString.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.FrmEvtBusClassDAO");
	private static String formsEventsSql = i18n.getString("SQL_GET_FORM_EVENTS_EVT");
	private static String eventsClassesSql = i18n.getString("SQL_GET_EVENTS_CLASSES");
	private static String byEnvSql = i18n.getString("SQL_GET_FRMEVT_BUSCLA_BY_ENV");
	private static String allSql = i18n.getString("SQL_GET_ALL_FRMEVT_BUSCLA");

	/**
	 * Get the singleton instance of this class.
	 * @return The singleton instance of this class.
	 */
	public static FrmEvtBusClassDAO getInstance() {
		// Exact, case-sensitive match; the first hit wins and that subclass's getInstance returns
		// its single static instance.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return FrmEvtBusClassDAO_Ora.getInstance();
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return FrmEvtBusClassDAO_Pgr.getInstance();
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return FrmEvtBusClassDAO_Msq.getInstance();
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return FrmEvtBusClassDAO_MySql.getInstance();
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return FrmEvtBusClassDAO_DB2.getInstance();
		// Reached when DB_IMPLEMENTATION matches none of the five names, so callers get null.
		return null;
	}

	/**
	 * Each dialect subclass implements this with its own query text and copies the class and event
	 * names onto each mapped row.
	 */
	public abstract Collection<FrmEvtBusClassVo> getFormsEventsForForm(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException;

	/**
	 * Uses this class's formsEventsSql (key SQL_GET_FORM_EVENTS_EVT), not the subclasses' private
	 * fields of the same name, and binds three ids instead of two.
	 */
	public Collection<FrmEvtBusClassVo> getFormsEventsForForm(DBConnection dbConn, Integer envId, Integer frmId, Integer formId) throws DAOException {
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConn), formsEventsSql, true);
			// setInt unboxes each Integer, so a null id throws NullPointerException before the
			// query runs; the binding order must match the placeholders in the looked-up SQL.
			statement.setInt(1, envId);
			statement.setInt(2, frmId);
			statement.setInt(3, formId);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				results.add(createFrmEvtBusClassVo(dbConn, resultSet));
			}
		} catch (SQLException noRes) {
			throw new DAOException(noRes, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException closeEx) {
				throw new DAOException(closeEx);
			}
		}
		return results;
	}

	/**
	 * Groups rows by event: each distinct EVT_ID yields one EvtBusClassVo whose business-class ids
	 * are split into a JavaScript list and a Java list. Rows (evt 5, class 10, JS), (evt 5, class
	 * 11, other type), (evt 7, class 12, JS) give two entries: event 5 with JS [10] and Java [11],
	 * event 7 with JS [12].
	 */
	public Collection<EvtBusClassVo> getFrmEvtBusClasses(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		Map<Integer, EvtBusClassVo> results = new HashMap<>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConn), eventsClassesSql, true);
			statement.setInt(1, envId);
			statement.setInt(2, frmId);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// getInt returns 0 for a SQL NULL, so rows without an event id all group under key
				// 0.
				Integer evtId = resultSet.getInt("EVT_ID");
				if (results.get(evtId) == null) {
					results.put(evtId, new EvtBusClassVo());
				}
				EvtBusClassVo vo = results.get(evtId);
				vo.setEvtId(evtId);
				BusClassVo busClassVo = new BusClassVo();
				busClassVo.setBusClaId(resultSet.getInt("bus_cla_id_auto"));
				// Any bus_cla_type other than the JavaScript constant, including null, goes to the
				// Java list.
				if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(resultSet.getString("bus_cla_type"))) {
					vo.addBusClaJS(busClassVo);
				} else {
					vo.addBusClaJava(busClassVo);
				}
				results.put(evtId, vo);
			}
		} catch (SQLException noRes) {
			throw new DAOException(noRes, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException closeEx) {
				throw new DAOException(closeEx);
			}
		}
		// Values view of a HashMap, so the order of events in the result is unspecified.
		return results.values();
	}

	public Collection<FrmEvtBusClassVo> getFrmEvtBusClassByEnv(DBConnection dbConn, Integer envId) throws DAOException {
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConn), byEnvSql, true);
			statement.setInt(1, envId);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				results.add(super.createFrmEvtBusClassVo(dbConn, resultSet));
			}
		} catch (SQLException noRes) {
			throw new DAOException(noRes, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException closeEx) {
				throw new DAOException(closeEx);
			}
		}
		return results;
	}

	protected void insertLog(DBConnection dbConn, FrmEvtBusClassVo vo, String command, String sql) throws DAOException {
		if (!logActivity)
			return;
		else {
			super.insertLog(dbConn, vo, command, sql);
		}
	} 

	/**
	 * Like getFrmEvtBusClassByEnv but narrowed to one form, binding envId first and frmId second.
	 */
	public Collection<FrmEvtBusClassVo> getAllFrmEvtBusClass(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConn), allSql, true);
			statement.setInt(1, envId);
			statement.setInt(2, frmId);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				results.add(super.createFrmEvtBusClassVo(dbConn, resultSet));
			}
		} catch (SQLException noRes) {
			throw new DAOException(noRes, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException closeEx) {
				throw new DAOException(closeEx);
			}
		}
		return results;
	}
}
