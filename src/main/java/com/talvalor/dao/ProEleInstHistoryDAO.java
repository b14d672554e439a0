/*
 * Writes and queries history entries for process element instances, using SQL text loaded from a
 * resource bundle when the class is initialized. syncHistory copies identifying fields from a
 * ProEleInstanceVo and the acting user into a new ProEleInstHistoryVo, stamps the current database
 * date, and passes it to the inherited synchronizeDB. The other methods delete by three ids, list
 * entries for an environment, test whether a user has any usage rows, or fetch one entry, each
 * binding arguments by position. Each query method closes its statement in a finally block and
 * rethrows SQLException as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.UserData;
import com.talvalor.dao.gen.AbstractProEleInstHistoryDAO;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class ProEleInstHistoryDAO extends AbstractProEleInstHistoryDAO {

	private static final ProEleInstHistoryDAO instance = new ProEleInstHistoryDAO();
	/**
	 * The bundle must be created before the SQL constants below read from it, since static
	 * initializers run in textual order.
	 */
	private static I18N messages120 = new I18N("com.talvalor.dao.ProEleInstHistoryDAO");
	
	//=============================
	// Static Variables
	//=============================
	protected static final String SQL_GET_ELE_INST_HIST_BY_ENV = messages120.getString("SQL_GET_ELE_INST_HIST_BY_ENV");
	protected static final String SQL_GET_USER_USAGE = messages120.getString("SQL_GET_USER_USAGE");
	protected static final String SQL_GET_PRO_ELE_INST_HISTORY = messages120.getString("SQL_GET_PRO_ELE_INST_HISTORY");
	protected static final String SQL_DELETE_ELEMENT_HISTORY = messages120.getString("SQL_DELETE_ELEMENT_HISTORY");
	
	/**
	 * Returns the instance built once when the class loads.
	 */
	public static ProEleInstHistoryDAO getInstance() {
		return instance;
	}

	public void syncHistory(DBConnection connection, ProEleInstanceVo proEleInstVo, String htyEvent, UserData userData) throws DAOException {
		try {
			// Pauses about two milliseconds before the timestamp is taken; an interrupt is
			// swallowed, the method carries on, and the thread's interrupt status stays cleared.
			Thread.sleep(2);
		} catch (InterruptedException e) {/*INTENTIONALLY EMPTY*/}
		ProEleInstHistoryVo eihVo = new ProEleInstHistoryVo();
		// The sync type is always set to 1 here.
		eihVo.setEntitySyncType(1);
		eihVo.setEnvId(proEleInstVo.getEnvId());
		eihVo.setHtyDate(DateUtil.getDBDate());
		eihVo.setHtyEvent(htyEvent);
		eihVo.setProEleInstId(proEleInstVo.getProEleInstId());
		eihVo.setProInstId(proEleInstVo.getProInstId());
		// The same userData.getUserId() value is stored as the entry's login and passed to
		// synchronizeDB as the acting user.
		eihVo.setUsrLogin(userData.getUserId());
		eihVo.setProId(proEleInstVo.getProId());
		eihVo.setProVerId(proEleInstVo.getProVerId());
		eihVo.setProEleId(proEleInstVo.getProEleId());
		eihVo.setPoolId(proEleInstVo.getPoolId());
		eihVo.setProEleInstIndex(proEleInstVo.getProEleInstIndex());
		// Uses the caller's connection, so the write takes part in whatever transaction that
		// connection holds.
		synchronizeDB(connection, eihVo, userData.getUserId());
	}


	/**
	 * Delete the element history entries.
	 * @param connection database connection
	 * @param environmentId environment id
	 * @param processInstanceId process instance id
	 * @param processElementInstanceId process element instance id
	 * @throws DAOException thrown if problem encountered
	 */
	public void deleteElementHistory(DBConnection connection, Integer environmentId, Integer processInstanceId, Integer processElementInstanceId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_ELEMENT_HISTORY, true);
			// No null checks: each id is unboxed, so a null argument throws NullPointerException,
			// unlike getProEleInstHistoryVo, which binds NULL instead.
			ps.setInt(1, environmentId.intValue());
			ps.setInt(2, processInstanceId.intValue());
			ps.setInt(3, processElementInstanceId.intValue());
			ps.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}

	}
	/**
	 * 
	 * @param connection
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<ProEleInstHistoryVo> getProEleInstHistoriesByEnv(DBConnection connection, Integer envId) throws DAOException {
		// Created up front, so an environment with no entries yields an empty collection, never
		// null.
		Collection<ProEleInstHistoryVo> voCollection = new ArrayList<ProEleInstHistoryVo>();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_ELE_INST_HIST_BY_ENV, true);
			// A null envId throws NullPointerException on unboxing before the query runs.
			ps.setInt(1, envId.intValue());
			rs = ps.executeQuery();
			while (rs.next()) {
				voCollection.add(createProEleInstHistoryVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
		return voCollection;
	}

	/**
	 * Returns true if the usage query finds at least one row for the user.
	 */
	public boolean getUserUsage(DBConnection connection, String userLogin) throws DAOException {
		boolean returnVal = false;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_USER_USAGE, true);
			ps.setString(1, userLogin);
			rs = ps.executeQuery();
			// Only tests whether a first row exists; no column is read, so the result is true for
			// one matching row or for many.
			returnVal = rs.next();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
		return returnVal;
	}
	/**
	 * Get the element history entry.
	 * @param connection database connection
	 * @param envId environment id
	 * @param proInstId process instance id
	 * @param proEleInstId process element instance id
	 * @return {@link ProEleInstHistoryVo}
	 * @throws DAOException thrown if a problem encountered
	 */
	public ProEleInstHistoryVo getProEleInstHistoryVo(DBConnection connection, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		ProEleInstHistoryVo vo = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_PRO_ELE_INST_HISTORY, true);
			if (envId != null)
				ps.setInt(1, envId.intValue());
			else
				ps.setNull(1, Types.INTEGER);
			if (proInstId != null)
				ps.setInt(2, proInstId.intValue());
			else
				ps.setNull(2, Types.INTEGER);
			if (proEleInstId != null)
				ps.setInt(3, proEleInstId.intValue());
			else
				ps.setNull(3, Types.INTEGER);
			rs = ps.executeQuery();
			
			// Only the first row is mapped and any others are ignored; which row comes first
			// depends on the SQL, and with no rows the method returns null.
			if (rs.next()) {
				vo = createProEleInstHistoryVo(connection, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
		return vo;
	}
	
	
}  // end of class
