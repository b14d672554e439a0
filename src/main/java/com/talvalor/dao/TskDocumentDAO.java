/*
 * Singleton DAO for task documents that adds two lookups to the generated base class: one by
 * environment and one by task within an environment. It also gates the inherited insertLog on
 * logActivity. logActivity is computed once at class load from Configuration, with defaultLog as
 * the fallback, so later changes to defaultLog do not affect it. Both queries read their SQL from
 * i18n, which is why it is declared before the two string fields.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskDocumentDAO;
import com.talvalor.vo.TskDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class TskDocumentDAO extends AbstractTskDocumentDAO {
	
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 * Defaults to "true".
	 */
	public static boolean defaultLog = true;
	/**
	 * Determines whether or not the DAO
	 * methods should log their activity.
	 */
	public static boolean logActivity = 
		Configuration.logDAOActivity("TskDocumentDAO", defaultLog);

	private static final TskDocumentDAO instance = new TskDocumentDAO();
	private static I18N i18n = new I18N("com.talvalor.dao.TskDocumentDAO");	
	
	private static String sqlGetTasksByEnv = i18n.getString("SQL_GET_TASKS_BY_ENV");
	private static String sqlGetDocsByTskId = i18n.getString("SQL_GET_TSKS_DOCS_BY_TSK_ID");
	
	/**
	 * The private constructor leaves getInstance as the only way to obtain this DAO.
	 */
	private TskDocumentDAO() {}
	
	public static TskDocumentDAO getInstance() { return instance; }

	@Override
	protected void insertLog(DBConnection con, TskDocumentVo vo, String logExt,
			String userName) throws DAOException {
		// When logging is off the call is dropped silently, and no log entry is written for this
		// DAO.
		if (logActivity) {
			super.insertLog(con, vo, logExt, userName);
		}
	}

	public Collection<TskDocumentVo> getTskDocumentByEnv(DBConnection con,
			Integer envId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<TskDocumentVo> results = new ArrayList<TskDocumentVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), sqlGetTasksByEnv, true);
			
			// envId is unboxed here and must be non-null. An empty list comes back when no rows
			// match.
			ps.setInt(1, envId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				results.add(super.createTskDocumentVo(con, rs));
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

	public Collection<TskDocumentVo> getTskDocumentByTskId(DBConnection con,
			Integer tskId, Integer envId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<TskDocumentVo> results = new ArrayList<TskDocumentVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), sqlGetDocsByTskId, true);

			// The binding order must follow the placeholders in SQL_GET_TSKS_DOCS_BY_TSK_ID: task
			// id first, environment second.
			ps.setInt(1, tskId);
			ps.setInt(2, envId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				results.add(super.createTskDocumentVo(con, rs));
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
	
}
