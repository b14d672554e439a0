/*
 * Supplies the SQL Server singleton of WidgetDAO and overrides the paging pair. The count runs the
 * bundle's count SQL with the filter appended as a WHERE clause. The page itself comes from a
 * callable statement that receives the filter and order text as parameters, with SQL NULL standing
 * for an empty value, plus the two paging numbers.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 *	Implementación específica de MS SQL para la tabla WIDGET
 */
public class WidgetDAO_Msq extends WidgetDAO {
	private static final WidgetDAO msqInstance = new WidgetDAO_Msq();
	private static I18N messages = new I18N ("com.talvalor.dao.WidgetDAO");
	private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");

	private WidgetDAO_Msq() {
		super();
	}

	/**
	 * Devuelve la misma instancia de la clase dado que esta clase se creó como singleton
	 * @return instancia singleton de WidgetDAO
	 */
	public static WidgetDAO getInstance() {
		return msqInstance;
	}
	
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
			if (rs.next()) {
				listCount = rs.getInt(1);
			}
		} catch (SQLException e) {
			// When the statement was never created, the count SQL text is reported in its place.
			throw new DAOException(e, stmt != null ? stmt.toString() : pagedListCountSql);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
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
			// Unlike the count, the filter goes to the callable statement without the WHERE
			// keyword.
			String where = filter.getSQLFilter();
			String orderBy = filter.getSQLOrder();
			if (orderBy.length() == 0) {
				orderBy = null;
			}
			stmt = StatementFactory.getCallableStatement(getDBConnection(conn), pagedListSql, true);
			// A null or empty filter and an empty order both become SQL NULL, so the call receives
			// no value rather than an empty string.
			if (where == null || where.length() == 0) {
				stmt.setNull(1, Types.VARCHAR);
			} else {
				stmt.setString(1, where.toString());
			}
			if (orderBy == null) {
				stmt.setNull(2, Types.VARCHAR);
			} else {
				stmt.setString(2, orderBy);
			}
			// Parameter 3 is page itself and parameter 4 is pageSize - page + 1; with page 21 and
			// pageSize 30 they are 21 and 10.
			stmt.setInt(3, page);
			stmt.setInt(4, pageSize.intValue() - page.intValue() + 1);
			rs = stmt.executeQuery();
			// Each row is mapped by the inherited createWidgetVo; when no rows come back, the list
			// is returned empty.
			while (rs.next()) {
				result.add(this.createWidgetVo(conn, rs));
			}
		} catch (SQLException e) {
			// When the call could not be prepared, the page SQL text from the bundle is reported
			// in its place.
			throw new DAOException(e, stmt != null ? stmt.toString() : pagedListSql);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

}
