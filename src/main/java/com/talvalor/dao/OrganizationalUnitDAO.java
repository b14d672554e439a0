/*
 * Holds organizational-unit queries shared by every database flavor and picks the flavor-specific
 * subclass at run time. getInstance reads Configuration.DB_IMPLEMENTATION to return the matching
 * singleton, and the paged list methods are left abstract for those subclasses. Each concrete
 * method prepares statement text loaded from a resource bundle on getDBConnection(aConn), binds
 * parameters by position, wraps any SQLException in a DAOException carrying the statement text,
 * and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractOrganizationalUnitDAO;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class OrganizationalUnitDAO extends com.talvalor.dao.gen.AbstractOrganizationalUnitDAO {

	public static boolean defaultLog = true;
	/**
	 * Computed once at class load from Configuration and defaultLog; assigning defaultLog
	 * afterwards does not change it.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("OrganizationalUnitDAO", OrganizationalUnitDAO.defaultLog);

	private static I18N organizationalUnitI18n = new I18N("com.talvalor.dao.OrganizationalUnitDAO");

	/**
	 * Statement texts are looked up once at class load from this class's own bundle.
	 */
	private static String existOrgUnitSql = organizationalUnitI18n.getString("SQL_EXIST_ORG_UNIT");
	private static String findPoolIdByOrgUnitAdminSql = organizationalUnitI18n.getString("SQL_FIND_POOL_ID_BY_ORG_UNIT_ADMIN");
	private static String findAllSql = organizationalUnitI18n.getString("SQL_FIND_ALL");
	private static String findAllInEnvSql = organizationalUnitI18n.getString("SQL_FIND_ALL_IN_ENV");
	private static String getOrgUnitByPoolSql = organizationalUnitI18n.getString("SQL_GET_ORG_UNIT_BY_POOL");
	private static String removeUserSql = organizationalUnitI18n.getString("SQL_REMOVE_USR");

	public static OrganizationalUnitDAO getInstance() {
		// The setting must equal one of these five upper-case names exactly; any other value,
		// including null, makes getInstance return null.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return OrganizationalUnitDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return OrganizationalUnitDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return OrganizationalUnitDAO_Msq.getInstance();
    	     else if("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) 
             return OrganizationalUnitDAO_MySql.getInstance();
        else if("DB2".equals(Configuration.DB_IMPLEMENTATION))
             return OrganizationalUnitDAO_DB2.getInstance();
		else
			return null;
	}

	/**
	 * Implemented by the database-specific subclass chosen in getInstance.
	 */
	public abstract Integer getPagedListCount(DBConnection aConn, Integer aStartRow, Integer aEndRow, OrganizationalUnitFilterVo filterVo) throws DAOException;
	public abstract java.util.Collection<OrganizationalUnitVo> getPagedList(DBConnection aConn, Integer aStartRow, Integer aEndRow, OrganizationalUnitFilterVo filterVo)
			throws DAOException;

	public boolean existOrganizationalUnitName(DBConnection aConn, String aOrganizationalUnitName, Integer aEnvId, Integer aId)
			throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			StringBuffer sbMore = new StringBuffer();
			// When aId is given, the unit with that id is excluded, so checking a unit's own
			// current name does not match that unit itself; the extra placeholder becomes
			// parameter 3.
			if (aId != null)
				sbMore.append(" AND org_unit_id_auto <> ?");

			stmt = StatementFactory.getStatement(getDBConnection(aConn), existOrgUnitSql + sbMore.toString(), true);

			stmt.setInt(1, aEnvId.intValue());
			// The name is upper-cased before binding; aEnvId and aOrganizationalUnitName must not
			// be null.
			stmt.setString(2, aOrganizationalUnitName.toUpperCase());
			if (aId != null)
				stmt.setInt(3, aId.intValue());

			rs = stmt.executeQuery();
			// True as soon as any row matches; the row's contents are not read.
			result = rs.next();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	public OrganizationalUnitVo getOrganizationalUnitByPool(DBConnection aConn, Integer aPoolId, Integer aUserId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		OrganizationalUnitVo result = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConn), getOrgUnitByPoolSql, true);
			// User id is bound first and pool id second, following the placeholder order of the
			// stored text.
			stmt.setInt(1, aUserId.intValue());
			stmt.setInt(2, aPoolId.intValue());

			rs = stmt.executeQuery();
			// Only the first row is used; with no row the method returns null.
			if (rs.next())
				result = createOrganizationalUnitVo(aConn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	public Collection<Integer> getOrgUnitPoolsIdByAdmin(DBConnection aConn, Integer aEnvTypeId, String aLoggedUserLogin) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<Integer> result = new ArrayList<Integer>();
		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConn), findPoolIdByOrgUnitAdminSql, true);
			stmt.setInt(1, aEnvTypeId.intValue());
			stmt.setString(2, aLoggedUserLogin);

			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row adds its POOL_ID value in result order, duplicates included; no rows
				// give an empty list.
				result.add(new Integer(rs.getInt("POOL_ID")));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	public Collection<OrganizationalUnitVo> getAllOrganizationalUnitsVo(DBConnection aConn, Integer aEnvironmentId) throws DAOException {
		Collection<OrganizationalUnitVo> result = new ArrayList<OrganizationalUnitVo>();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			Connection conn = getDBConnection(aConn);
			// A null environment selects the unfiltered query, which takes no parameters;
			// otherwise the environment id is bound as parameter 1.
			if (aEnvironmentId == null) {
				stmt = StatementFactory.getStatement(conn, findAllSql, true);
			} else {
				stmt = StatementFactory.getStatement(conn, findAllInEnvSql, true);
				stmt.setInt(1, aEnvironmentId.intValue());
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(createOrganizationalUnitVo(aConn, rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	public void removeUserFromOrgUnits(DBConnection aConn, String aUserLogin, Integer aEnvId) throws DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConn), removeUserSql, true);
			stmt.setString(1, aUserLogin);
			stmt.setInt(2, aEnvId.intValue());

			// execute is used rather than executeUpdate, so the number of removed rows is not
			// passed back to the caller.
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			// Skips closing when no statement was created.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}
	}

}
