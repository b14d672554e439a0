/*
 * Pages through document types for the variant whose SQL sits under the SQL_ORA bundle keys,
 * putting built-in rows (id at most 1000) ahead of user-defined rows (id above 1000). getPagedList
 * loads the built-in rows in paged form, keeps those whose 1-based position lies between firstRow
 * and count, and works out the offset and limit for the user-defined rows. It then wraps the
 * filter, id bound and ORDER BY between the opening and closing fragments and binds that limit and
 * offset. getPagedListCount counts built-in rows through the unpaged query and adds a SQL count of
 * user-defined rows.
 */
package com.talvalor.dao;

import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DocTypeDAO_Ora extends DocTypeDAO {

	private static final DocTypeDAO_Ora INSTANCE = new DocTypeDAO_Ora();
	private static I18N i18n = new I18N("com.talvalor.dao.DocTypeDAO");

	private static String pagedListCountSql = i18n.getString("SQL_ORA_PAGED_LIST_COUNT");
	/**
	 * Opening fragment of the paged list; the filter and id bound are appended directly, so it
	 * must end where an AND condition can follow.
	 */
	private static String pagedListFirstSql = i18n.getString("SQL_ORA_PAGED_LIST1");
	/**
	 * Closing fragment, whose two int parameters are bound as row limit first and offset second.
	 */
	private static String pagedListLastSql = i18n.getString("SQL_ORA_PAGED_LIST2");
	/**
	 * Unpaged list text used only when loadBuiltInDocTypes runs with paged false, so it takes no
	 * ORDER BY, limit or offset.
	 */
	private static String pagedListSql = i18n.getString("SQL_ORA_PAGED_LIST");

	private DocTypeDAO_Ora() {
	}

	public static DocTypeDAO getInstance() {
		return INSTANCE;
	}

	@Override
	public Integer getPagedListCount(DBConnection conn, Integer firstRow, Integer count, DocTypeFilterVo filter)
			throws DAOException {
		PreparedStatement ps = null;
		StringBuffer sqlBuffer = null;
		int counter = 0;
		try {
			// Built-in rows are counted in Java because filterWithLabel decides per row; paged
			// false selects the unpaged query.
			counter = loadBuiltInDocTypes(conn, firstRow, count, filter, false).size();

			sqlBuffer = new StringBuffer(filter.getSQLFilter());
			if (sqlBuffer.length() > 0) {
				sqlBuffer.insert(0, " AND ");
			}

			String sql = null;

			// Counts only user-defined rows, so the built-in rows counted above are not counted
			// twice.
			sql = pagedListCountSql + sqlBuffer.toString() + " AND doc_type_id_auto > 1000";
			ps = StatementFactory.getStatement(DocTypeDAO.getDBConnection(conn), sql, true);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				counter += rs.getInt(1);
			}

			return counter;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<DocTypeVo> getPagedList(DBConnection conn, Integer firstRow, Integer count, DocTypeFilterVo filter)
			throws DAOException {

		PreparedStatement ps = null;
		Collection<DocTypeVo> ul = new ArrayList<DocTypeVo>();

		try {
			// Rows 1 through Integer.MAX_VALUE bind limit MAX_VALUE and offset 0 in the paged
			// query, so every built-in row comes back sorted.
			Collection<DocTypeVo> builtIn = loadBuiltInDocTypes(conn, Integer.valueOf(1), Integer.valueOf(Integer.MAX_VALUE), filter, true);
			int builtInCount = builtIn.size();
			int index = 0;
			for (DocTypeVo vo : builtIn) {
				index++;
				// Positions are 1-based and count is the last row number: firstRow 11 and count 20
				// keep built-in rows 11 to 20.
				if (index >= firstRow.intValue() && index <= count.intValue()) {
					ul.add(vo);
				}
			}
			// Rows before firstRow beyond the built-in ones: 4 built-in rows and firstRow 11 give
			// 6; firstRow 1 gives max(-4,0) = 0.
			int userOffset = Math.max(firstRow.intValue() - 1 - builtInCount, 0);
			// User-defined rows up to row count: count 20, firstRow 11 and 4 built-in rows give 20
			// - max(10,4) = 10; firstRow 1 gives 16.
			int userLimit = Math.max(count.intValue() - Math.max(firstRow.intValue() - 1, builtInCount), 0);
			StringBuffer sqlBuffer = new StringBuffer(filter.getSQLFilter());
			if (sqlBuffer.length() > 0) {
				sqlBuffer.insert(0, " AND ");
			}
			String sqlOrder = filter.getSQLOrder();
			// An empty order stays empty, so no ORDER BY is added.
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			String sql = null;

			sql = pagedListFirstSql + sqlBuffer.toString() + " AND doc_type_id_auto > 1000 " + sqlOrder
					+ " " + pagedListLastSql;
			ps = StatementFactory.getStatement(DocTypeDAO.getDBConnection(conn), sql, true);
			ps.setInt(1, userLimit);
			ps.setInt(2, userOffset);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// User-defined rows follow the kept built-in rows in the result.
				ul.add(createDocTypeVo(conn, rs));
			}
			return ul;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// Loads doc types with id <= 1000, keeping only those accepted by the label filter
	private Collection<DocTypeVo> loadBuiltInDocTypes(DBConnection conn, Integer firstRow, Integer count, DocTypeFilterVo filter,
			Boolean paged) throws DAOException {

		PreparedStatement ps = null;
		Collection<DocTypeVo> ul = new ArrayList<DocTypeVo>();

		try {
			// Uses getSQLFilter(false), unlike the user-defined queries; the label check runs per
			// row through filterWithLabel below.
			StringBuffer sqlBuffer = new StringBuffer(filter.getSQLFilter(false));
			if (sqlBuffer.length() > 0) {
				sqlBuffer.insert(0, " AND ");
			}

			String sqlOrder = filter.getSQLOrder();
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			String sql = null;

			// Paged loads use the two fragments with ORDER BY and need the limit and offset below;
			// unpaged loads use pagedListSql and bind nothing.
			if (paged.booleanValue()) {
				String sqlTail = " " + sqlOrder + " " + pagedListLastSql;
				sql = pagedListFirstSql + sqlBuffer.toString() + " AND doc_type_id_auto <= 1000" + sqlTail;
			} else {
				sql = pagedListSql + sqlBuffer.toString() + " AND doc_type_id_auto <= 1000";
			}

			ps = StatementFactory.getStatement(DocTypeDAO.getDBConnection(conn), sql, true);
			if (paged.booleanValue()) {
				// Limit is the row count from firstRow through count and offset is firstRow - 1; 1
				// and MAX_VALUE give MAX_VALUE and 0.
				ps.setInt(1, count.intValue() - firstRow.intValue() + 1);
				ps.setInt(2, firstRow.intValue() - 1);
			}

			ResultSet rs = null;
			rs = ps.executeQuery();
			DocTypeVo itemVo = null;
			while (rs.next()) {
				itemVo = createDocTypeVo(conn, rs);
				// A row with id above 1000 is kept without the label check; any other row is kept
				// only if filterWithLabel accepts it.
				if ((itemVo.getDocTypeId().intValue() > 1000) || (filter.filterWithLabel(itemVo))) {
					ul.add(itemVo);
				}
			}
			return ul;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			// Closing in finally releases the statement whether the query succeeded or failed; a
			// failed close is also wrapped in DAOException.
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}
