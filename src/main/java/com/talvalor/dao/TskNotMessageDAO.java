/*
 * Singleton DAO for task messages that adds two lookups to the generated base class: one by
 * environment and one by task and environment. Its defaultLog is false, so unless Configuration
 * says otherwise, the insertLog override below skips the inherited logging. Both SQL strings come
 * from i18n and rely on it being initialised first.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskNotMessageDAO;
import com.talvalor.vo.TskNotMessageVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class TskNotMessageDAO extends AbstractTskNotMessageDAO {
	
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 * Defaults to "false".
	 */
	public static boolean defaultLog = false;
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 */
	public static boolean logActivity = 
		Configuration.logDAOActivity("TskNotMessageDAO", defaultLog);

	/**
	 * Instance of this class.
	 */
	private static final TskNotMessageDAO instance = new TskNotMessageDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.TskNotMessageDAO");	

	private static String sqlGetTaskMessages = i18n.getString("SQL_GET_TASK_MESSAGES");
	private static String sqlGetTaskMessagesByEnv = i18n.getString("SQL_GET_TASK_MESSAGES_BY_ENV");
	
	@Override
	protected void insertLog(DBConnection con, TskNotMessageVo vo,String logExt,String userName)
			throws DAOException {
		// logActivity is fixed at class load, so flipping defaultLog afterwards does not turn
		// logging on.
		if (logActivity) {
			super.insertLog(con, vo, logExt, userName);
		}
	}

	private TskNotMessageDAO() {}

	public static TskNotMessageDAO getInstance() {
		return instance;
	}

	public Collection<TskNotMessageVo> getTskNotMessagesByEnv(DBConnection con, Integer envId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<TskNotMessageVo> results = new ArrayList<TskNotMessageVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), sqlGetTaskMessagesByEnv, true);

			// envId is unboxed for binding, so it must be non-null. An empty list comes back when
			// no rows match.
			ps.setInt(1, envId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				results.add(super.createTskNotMessageVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return results;
	}

	
	public Collection<TskNotMessageVo> getMessagesTask(DBConnection con, Integer taskId,
			Integer envId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<TskNotMessageVo> results = new ArrayList<TskNotMessageVo>();
		
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), sqlGetTaskMessages, true);
			
			// Null arguments are bound as SQL NULL integers rather than unboxed, so either id may
			// be null. What a NULL matches is decided by the SQL under SQL_GET_TASK_MESSAGES.
			if(taskId != null) {
				ps.setInt(1, taskId);
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			
			if(envId != null) {
				ps.setInt(2, envId);
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			
			
			rs = ps.executeQuery();
			while (rs.next()) {
				results.add(super.createTskNotMessageVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				// Under the JDBC contract, closing the statement also closes rs. A failure here is
				// rethrown as a new DAOException, which replaces any exception already thrown from
				// the catch block.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return results;
	}
	
}
