/*
 * Runs the paged role listing against Oracle: one query counts matching rows, the other fetches
 * one page of them, each row mapped by the inherited createOrganizationalRoleVo. Both join
 * statement text loaded once from a resource bundle with the filter and sort order taken from the
 * filter object. The class is a singleton reached through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class OrganizationalRoleDAO_Ora extends com.talvalor.dao.OrganizationalRoleDAO {

	/**
	 * Created eagerly at class load; the private constructor keeps other code from making more
	 * instances.
	 */
	private static final OrganizationalRoleDAO_Ora oraInstance = new OrganizationalRoleDAO_Ora();

	private static I18N oraI18n = new I18N("com.talvalor.dao.OrganizationalRoleDAO");

	/**
	 * Read once at class load under the Oracle keys; the page query is split in two so the filter
	 * and ORDER BY can go between the parts.
	 */
	private static String oraPagedListCountSql = oraI18n.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String oraPagedListFirstSql = oraI18n.getString("SQL_ORA_PAGED_LIST1");
	private static String oraPagedListLastSql = oraI18n.getString("SQL_ORA_PAGED_LIST2");

	private OrganizationalRoleDAO_Ora() {
		super();
	}

	public static OrganizationalRoleDAO getInstance() {
		return oraInstance;
	}

	@Override
	public Integer getPagedListCount(DBConnection aConn, Integer aStartRow, Integer aEndRow, OrganizationalRoleFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// A non-empty filter is prefixed with AND, so the stored count text must already end
		// inside a WHERE clause; an empty filter adds nothing.
		StringBuffer stbStatement = new StringBuffer(filterVo.getSQLFilter());
		if (stbStatement.length() > 0)
			stbStatement.insert(0, " AND ");
		try {
			String dynamicStatement = oraPagedListCountSql + stbStatement.toString();

			stmt = StatementFactory.getStatement(getDBConnection(aConn), dynamicStatement, true);

			rs = stmt.executeQuery();
			// Returns the first column of the first row, or 0 when no row comes back; closing the
			// statement in finally also closes this result set.
			if (rs.next())
				return rs.getInt(1);

			return 0;
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public java.util.Collection<OrganizationalRoleVo> getPagedList(DBConnection aConn, Integer aStartRow, Integer aEndRow, OrganizationalRoleFilterVo filterVo)
			throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<OrganizationalRoleVo> result = new ArrayList<OrganizationalRoleVo>();
		StringBuffer stbStatement = new StringBuffer(filterVo.getSQLFilter());
		if (stbStatement.length() > 0)
			stbStatement.insert(0, " AND ");
		String sqlOrder = filterVo.getSQLOrder();
		if (sqlOrder.length() > 0)
			sqlOrder = " ORDER BY " + sqlOrder;
		try {
			String dynamicStatement = oraPagedListFirstSql + stbStatement.toString() + " " + sqlOrder + " " + oraPagedListLastSql;

			stmt = StatementFactory.getStatement(getDBConnection(aConn), dynamicStatement, true);

			// Parameter 1 is the page size and 2 the zero-based offset: rows 1 to 25 give 25 - 1 +
			// 1 = 25 rows after skipping 0.
			stmt.setInt(1, aEndRow.intValue() - aStartRow.intValue() + 1);
			stmt.setInt(2, aStartRow.intValue() - 1);

			rs = stmt.executeQuery();
			while (rs.next()) {
				result.add(createOrganizationalRoleVo(aConn, rs));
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

}
