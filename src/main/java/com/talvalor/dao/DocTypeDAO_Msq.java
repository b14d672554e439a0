/*
 * Pages through document types for the database variant whose SQL sits under the SQL_MSQ keys of
 * the shared DocTypeDAO bundle, putting built-in rows (id at most 1000) ahead of user-defined rows
 * (id above 1000). getPagedList reads every built-in row through loadBuiltInDocTypes and keeps
 * those whose position falls in the requested window. It then runs a callable statement whose
 * where clause, order, start row and row limit are all bound as parameters, to fetch the
 * user-defined rows that fill the rest of the window. getPagedListCount adds the number of
 * label-filtered built-in rows to a SQL count of user-defined rows.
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

public class DocTypeDAO_Msq extends DocTypeDAO {

	/**
	 * Single shared instance returned by getInstance; the private constructor keeps other classes
	 * from creating more.
	 */
	private static final DocTypeDAO_Msq INSTANCE = new DocTypeDAO_Msq();
	private static I18N i18n = new I18N("com.talvalor.dao.DocTypeDAO");

	/**
	 * The count query receives the filter and the id bound straight after this text, so it must
	 * end where an AND condition can follow.
	 */
	private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");

	private DocTypeDAO_Msq() {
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
			// false makes the load ignore firstRow and count.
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
			// Reads every built-in row (paged false) and then picks them by position in Java.
			Collection<DocTypeVo> builtIn = loadBuiltInDocTypes(conn, firstRow, count, filter, false);
			int builtInCount = builtIn.size();
			int index = 0;
			for (DocTypeVo vo : builtIn) {
				index++;
				// Positions are 1-based and count is the last row number, not a page size:
				// firstRow 11 and count 20 keep built-in rows 11 to 20.
				if (index >= firstRow.intValue() && index <= count.intValue()) {
					ul.add(vo);
				}
			}
			// Rows before firstRow that the built-in rows do not cover: with 4 built-in rows and
			// firstRow 11, 11-1-4 = 6; with firstRow 1, max(-4,0) = 0.
			int userOffset = Math.max(firstRow.intValue() - 1 - builtInCount, 0);
			// User-defined rows needed to reach row count: with count 20, firstRow 11 and 4
			// built-in rows, 20 - max(10,4) = 10; with firstRow 1 it is 20 - 4 = 16, filling the
			// page after the built-in rows.
			int userLimit = Math.max(count.intValue() - Math.max(firstRow.intValue() - 1, builtInCount), 0);
			String sqlWhere = filter.getSQLFilter();
			String sqlOrder = filter.getSQLOrder();

			// An empty order becomes null so parameter 2 is bound as SQL NULL of type 12
			// (java.sql.Types.VARCHAR) rather than as an empty string.
			if (sqlOrder.length() == 0) {
				sqlOrder = null;
			}
			String sql = null;

			sql = pagedListSql;
			ps = StatementFactory.getCallableStatement(DocTypeDAO.getDBConnection(conn), sql, true);
			// The where clause goes in as a string parameter, and both branches restrict it to
			// user-defined ids.
			if ((sqlWhere != null) && (sqlWhere.length() != 0))
				ps.setString(1, sqlWhere.toString() + " AND doc_type_id_auto > 1000");
			else {
				ps.setString(1, " doc_type_id_auto > 1000");
			}
			if (sqlOrder == null)
				ps.setNull(2, 12);
			else {
				ps.setString(2, sqlOrder);
			}
			// Parameter 3 gets the 0-based offset plus one, so an offset of 6 is bound as 7.
			ps.setInt(3, userOffset + 1);
			ps.setInt(4, userLimit);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				// User-defined rows are appended after the kept built-in rows, so built-in types
				// come first.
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
	private Collection<DocTypeVo> loadBuiltInDocTypes(DBConnection conn, Integer firstRow, Integer count, DocTypeFilterVo filter, Boolean paged)
			throws DAOException {

		PreparedStatement ps = null;
		Collection<DocTypeVo> ul = new ArrayList<DocTypeVo>();

		try {
			// Uses getSQLFilter(false), unlike the user-defined queries; the label check runs per
			// row through filterWithLabel below.
			String sqlWhere = filter.getSQLFilter(false);
			String sqlOrder = filter.getSQLOrder();

			if (sqlOrder.length() == 0) {
				sqlOrder = null;
			}
			String sql = null;

			sql = pagedListSql;
			ps = StatementFactory.getStatement(DocTypeDAO.getDBConnection(conn), sql, true);
			if ((sqlWhere != null) && (sqlWhere.length() != 0))
				ps.setString(1, sqlWhere.toString() + " AND doc_type_id_auto <= 1000");
			else {
				ps.setString(1, " doc_type_id_auto <= 1000");
			}
			if (sqlOrder == null)
				ps.setNull(2, 12);
			else {
				ps.setString(2, sqlOrder);
			}
			// Paged binds firstRow and the number of rows from firstRow through count (11 and 20
			// give 10); unpaged binds 0 and Integer.MAX_VALUE to read every row.
			if (paged.booleanValue()) {
				ps.setInt(3, firstRow.intValue());
				ps.setInt(4, count.intValue() - firstRow.intValue() + 1);
			} else {
				ps.setInt(3, 0);
				ps.setInt(4, Integer.MAX_VALUE);
			}

			ResultSet rs = ps.executeQuery();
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
