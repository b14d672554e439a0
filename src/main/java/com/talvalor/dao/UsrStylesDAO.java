/*
 * Reads and removes per-user style rows through one shared instance, using SQL loaded once from
 * the class's resource bundle. getUserStyles maps each row with the inherited createUsrStylesVo
 * and then copies the ENV_NAME column onto it. The two removeUserStyles overloads run
 * SQL_REMOVE_USER_STYLES by login or SQL_REMOVE_USER_STYLES_BY_ENV by environment id.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrStylesDAO;
import com.talvalor.vo.UsrStylesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrStylesDAO extends AbstractUsrStylesDAO {
	public static boolean defaultLog = true;
	/**
	 * defaultLog is initialised first, so it is true when passed to Configuration.logDAOActivity
	 * under the key UserStylesDAO.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("UserStylesDAO", defaultLog);

	/**
	 * Created before i18n and the SQL strings; the empty constructor reads none of them, so their
	 * later initialisation causes no problem.
	 */
	private static final UsrStylesDAO instance = new UsrStylesDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.UsrStylesDAO");

	private static String getUserStylesSql = i18n.getString("SQL_GET_USER_STYLES");

	private static String removeUserStylesSql = i18n.getString("SQL_REMOVE_USER_STYLES");
	
	private static String removeUserStylesByEnvSql = i18n.getString("SQL_REMOVE_USER_STYLES_BY_ENV");

	private UsrStylesDAO() {
	}

	public static UsrStylesDAO getInstance() {
		return instance;
	}

	public Collection<UsrStylesVo> getUserStyles(DBConnection dbConnection, String usrLogin) throws DAOException {
		Collection<UsrStylesVo> states = new ArrayList<UsrStylesVo>();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		UsrStylesVo usrStylesVo = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), getUserStylesSql, true);
			// The login is lowercased before binding; a null usrLogin throws NullPointerException
			// before the query runs.
			stmt.setString(1, usrLogin.toLowerCase());
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				usrStylesVo = createUsrStylesVo(dbConnection, rSet);
				// ENV_NAME is read in addition to what createUsrStylesVo maps, so the configured
				// SQL must return a column of that name, or getString throws and the call fails as
				// a DAOException.
				usrStylesVo.setEnvName(rSet.getString("ENV_NAME"));
				states.add(usrStylesVo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return states;
	}

	public void removeUserStyles(DBConnection dbConnection, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), removeUserStylesSql, true);
			// The login is bound as given here, whereas getUserStyles lowercases it, so which rows
			// are removed depends on the case the caller passes.
			stmt.setString(1, usrLogin);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	
	/**
	 * The Integer parameter type selects this overload; envId must be non-null because setInt
	 * unboxes it.
	 */
	public void removeUserStyles(DBConnection dbConnection, Integer envId) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), removeUserStylesByEnvSql, true);
			stmt.setInt(1, envId);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
}
