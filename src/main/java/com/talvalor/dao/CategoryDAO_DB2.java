package com.talvalor.dao;

import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.filter.CategoryFilterVo;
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
 * Defines a DAO class Category for the <b>DB2</b> database implementation.
 * Data Access Object (DAO) pattern offers the solution to the problem of accessing
 * database resources in a client-independent way.
 * 
 * This client-independent implementation should be selected when using a DB2 database.
 * 
 */
// DB2 dependant
public class CategoryDAO_DB2 extends CategoryDAO {
	private static CategoryDAO_DB2 instance = new CategoryDAO_DB2();
	/**
	 * Message resources for this class.
	 */
	private static final I18N messages44 = new I18N(
	"com.talvalor.dao.CategoryDAO");

	/**
	 * SQL queries for paging.
	 */
	private static final String pagedListCountSql = 
		messages44.getString("SQL_DB2_PAGED_LIST_COUNT");		

	private static final String pagedListSelectSql = 
		messages44.getString("SQL_DB2_PAGED_LIST1");

	private static final String pagedListTailSql = 
		messages44.getString("SQL_DB2_PAGED_LIST2");


	/**
	 * Creates a new CategoryDAO_DB2 instance
	 */
	private CategoryDAO_DB2() {}

	/**
	 * Returns the singleton instance of this com.talvalor.dao class.
	 * 
	 * @return the singleton instance of this com.talvalor.dao class.
	 */
	public static CategoryDAO getInstance() {
		return instance;
	}

	/**
	 * Returns the number of categorys complying to the filter.
	 * 
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return the number of categorys complying to the filter.
	 * @throws DAOException if there was any JDBC problem
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer from, Integer to,
			CategoryFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Generation of SQL statement
		StringBuffer sqlBuffer = new StringBuffer(filter.getSQLFilter());
		if (sqlBuffer.length() > 0) {
			sqlBuffer.insert(0, " AND ");
		}

		String sql = pagedListCountSql + sqlBuffer.toString();

		int rowCount = 0;
		try {
			// Execution of the statement
			stmt = StatementFactory.getStatement(CategoryDAO.getDBConnection(conn),
					sql, true);
			rs = stmt.executeQuery();

			// Retrieving row count
			if (rs.next()) {
				rowCount = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt != null ? stmt.toString() : sql);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return rowCount;
	}


	/**
	 * Returns the list of the categorys, or a contiguous subset of them, complying to the filter.
	 *
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return the list of categories
	 * @throws DAOException if there was any JDBC problem
	 */
	@Override
	public Collection<CategoryVo> getPagedList(DBConnection conn, Integer from, Integer to,
			CategoryFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int initiallyAssignedIndex = from -1;
		int requestedCount = to - initiallyAssignedIndex;
		int rowCount = requestedCount;

		Collection<CategoryVo> cats = null;

		// Generation of SQL statement

		StringBuffer sqlBuffer = new StringBuffer(filter.getSQLFilter());
		if (sqlBuffer.length() > 0) {
			sqlBuffer.insert(0, " AND ");
		}

		String sqlOrder = filter.getSQLOrder();
		if (sqlOrder.length() > 0) {
			sqlOrder = " ORDER BY " + sqlOrder;
		}


		String sql =  pagedListSelectSql +
			 	 sqlBuffer.toString() + " " +
			 	 sqlOrder + " " +
			 	 pagedListTailSql;

		try {
			stmt = StatementFactory.getStatement(CategoryDAO.getDBConnection(conn),
					sql, true);
			//avalaible rows for DB2
			stmt.setInt(1, rowCount);
			//offset
			stmt.setInt(2, initiallyAssignedIndex);
			// Execution of the statement
			rs = stmt.executeQuery();
			cats = new ArrayList<CategoryVo>();
			CategoryVo catVo = null;
			while (rs.next()) {
				catVo = createCategoryVo(conn, rs);
				catVo.setCatFatherName(rs.getString("CAT_FATHER_NAME"));
				
				// Retrieving children
				catVo.setChildren(getCategoryChildren(conn,
						catVo.getEnvId(), catVo.getCatId()));
				
				cats.add(catVo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt != null ? stmt.toString() : sql);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return cats;
	}
}
