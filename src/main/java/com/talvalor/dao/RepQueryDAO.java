/*
 * Reads and deletes report-query rows using SQL text loaded from a resource bundle. getInstance
 * returns the singleton subclass that matches Configuration.DB_IMPLEMENTATION, or null for any
 * other value; the subclasses add nothing, so every database shares this SQL and logic. Each
 * method binds parameters to a statement from StatementFactory, closes it in finally, and wraps
 * SQLException in DAOException with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractRepQueryDAO;
import com.talvalor.vo.RepQueryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class RepQueryDAO extends AbstractRepQueryDAO {

	private static I18N repQueryI18n = new I18N("com.talvalor.dao.RepQueryDAO");
	/**
	 * SQL text is read once, at class load, from the com.talvalor.dao.RepQueryDAO bundle.
	 */
	private static String sqlGetRepQuery = repQueryI18n.getString("SQL_GET_REP_QUERY");
	private static String sqlRemoveRepQuery = repQueryI18n.getString("SQL_REMOVE_REP_QUERY");

	/**
	 * The match uses equals and is case-sensitive, so a setting such as "oracle" falls through to
	 * null.
	 */
	public static RepQueryDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return RepQueryDAO_Ora.getInstance();
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return RepQueryDAO_Msq.getInstance();
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return RepQueryDAO_Pgr.getInstance();
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return RepQueryDAO_MySql.getInstance();
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return RepQueryDAO_DB2.getInstance();
		else
			return null;
	}

	@Override
	public RepQueryVo createRepQueryVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		return  super.createRepQueryVo(con, rs);
	}

	/**
	 * Returns an empty collection when no row matches; each row is built by createRepQueryVo,
	 * which only delegates to the generated parent.
	 */
	public Collection<RepQueryVo> getRepQuery(DBConnection con, Integer repId, Integer langId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<RepQueryVo> repQueries = new ArrayList<RepQueryVo>();
		try {
			st = StatementFactory.getStatement(getDBConnection(con), sqlGetRepQuery, true);
			st.setInt(1, repId);
			// For example, repId 999 binds language 1 whatever langId is, while repId 1000 binds
			// langId.
			if (repId < 1000)
				st.setInt(2, 1); // para ids internos se usa siempre el idioma 1
			else
				st.setInt(2, langId);
			rs = st.executeQuery();
			while (rs.next()) {
				repQueries.add(createRepQueryVo(con, rs));
			}
			return repQueries;
		} catch (SQLException ex) {
			throw new DAOException(ex, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Binds repId and then repQueryId to SQL_REMOVE_REP_QUERY; the affected row count is not
	 * checked, so deleting a missing row raises no error.
	 */
	public void deleteRepQuery(DBConnection con, Integer repId, Integer repQueryId) throws DAOException {
		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement(getDBConnection(con), sqlRemoveRepQuery, true);
			st.setInt(1, repId);
			st.setInt(2, repQueryId);
			st.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}
}
