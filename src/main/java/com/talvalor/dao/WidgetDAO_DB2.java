/*
 * Supplies the DB2 singleton of WidgetDAO and overrides the two paging queries with DB2 SQL from
 * the WidgetDAO bundle. Both methods append the filter's SQL text after " WHERE " when it is not
 * empty, so a count and a page built from the same filter cover the same rows. The page query is
 * split into a prefix and a suffix, with the WHERE and ORDER BY text placed between them and two
 * paging numbers bound as parameters.
 */
package com.talvalor.dao;

import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 *	Implementación específica de DB2 para la tabla WIDGET
 */
public class WidgetDAO_DB2 extends WidgetDAO {
	private static final WidgetDAO db2Instance = new WidgetDAO_DB2();
	private static I18N messages = new I18N ("com.talvalor.dao.WidgetDAO");
	private static String pagedListCountSql = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
	/**
	 * The page SQL is kept in two parts so the filter and order text can be inserted between the
	 * prefix and the suffix.
	 */
	private static String pagedListSql = messages.getString("SQL_DB2_PAGED_LIST1");
	private static String pagedListSuffixSql = messages.getString("SQL_DB2_PAGED_LIST2");

	private WidgetDAO_DB2() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidgetDAO
	 */
	public static WidgetDAO getInstance() {
		return db2Instance;
	}
	
	/**
	 * page and pageSize are not used here; only the filter narrows the count, and an empty filter
	 * leaves the count SQL without a WHERE clause.
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer page, Integer pageSize, WidgetFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int listCount = 0;
		try {
			StringBuffer where = new StringBuffer(filter.getSQLFilter());
			if (where.length() > 0) {
				where.insert(0, " WHERE ");
			}			
			String query = pagedListCountSql + where.toString();
			stmt = StatementFactory.getStatement(getDBConnection(conn), query, true);
			rs = stmt.executeQuery();
			// A result with no row leaves the count at 0.
			if (rs.next()) {
				listCount = rs.getInt(1);
			}
		} catch (SQLException e) {
			// If the failure happens before the statement exists, the exception carries no
			// statement text.
			throw stmt != null ? new DAOException(e, stmt.toString()) : new DAOException(e);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return new Integer(listCount);
	}
	
	@Override
	public Collection<WidgetVo> getPagedList(DBConnection conn, Integer page, Integer pageSize, WidgetFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<WidgetVo> result = new ArrayList<WidgetVo>();
		try {
			StringBuffer where = new StringBuffer(filter.getSQLFilter());
			if (where.length() > 0) {
				where.insert(0, " WHERE ");
			}			
			String orderBy = filter.getSQLOrder();
			if (orderBy.length() > 0) {
				orderBy = " ORDER BY " + orderBy;
			}
			// The filter and order text are concatenated into the SQL rather than bound; only the
			// two paging numbers are parameters.
			String query = pagedListSql + where.toString() + " " + orderBy + " " + pagedListSuffixSql;
			stmt = StatementFactory.getStatement(getDBConnection(conn), query, true);
			// Binds pageSize - page + 1 and then page - 1. With page 11 and pageSize 20 both are
			// 10; with page 1 and pageSize 10 they are 10 and 0.
			stmt.setInt(1, pageSize.intValue() - page.intValue() + 1);
			stmt.setInt(2, page.intValue()-1);
			rs = stmt.executeQuery();
			// Each row is mapped by the inherited createWidgetVo; when no rows come back, the list
			// is returned empty.
			while (rs.next()) {
				result.add(this.createWidgetVo(conn, rs));
			}
		} catch (SQLException e) {
			throw stmt != null ? new DAOException(e, stmt.toString()) : new DAOException(e);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

}
