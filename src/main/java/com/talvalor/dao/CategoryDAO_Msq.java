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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines a DAO class Category for the <b>Microsoft Sql Server</b> database implementation.
 * Data Access Object (DAO) pattern offers the solution to the problem of accessing
 * database resources in a client-independent way.
 * 
 * This client-independent implementation should be selected when using a SQL Server database.
 * 
 */
// MSQ dependant
public class CategoryDAO_Msq extends CategoryDAO {
	private static CategoryDAO_Msq instance = new CategoryDAO_Msq();
	/**
	 * Message resources for this class.
	 */
	private static final I18N messages45 = new I18N(
	"com.talvalor.dao.CategoryDAO");

	/**
	 * SQL queries for paging.
	 */
	private static final String pagedListCountSql = 
		messages45.getString("SQL_MSQ_PAGED_LIST_COUNT");		

	/**
	 * Stored procedure call used for paging.
	 */
	private static final String pagedListProcSql = 
			messages45.getString("SQL_MSQ_PAGED_LIST");



	/**
	 * Creates a new CategoryDAO_Msq instance
	 */
	private CategoryDAO_Msq() {}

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
			throw new DAOException(sqle, stmt == null ? sql : stmt.toString());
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

		Collection<CategoryVo> cats = null;

		// Generation of SQL statement
		StringBuffer sqlBuffer = new StringBuffer(filter.getSQLFilter());
		String sqlFilter = sqlBuffer.toString();
		if (sqlFilter.length() == 0) { 
			sqlFilter = null;
		}


		String sqlOrder = filter.getSQLOrder();
		if (sqlOrder.length() == 0) { 
			sqlOrder = null;
		}


		try {
			stmt = StatementFactory.getCallableStatement(
					CategoryDAO.getDBConnection(conn),
					pagedListProcSql, true);

			if (sqlFilter == null || sqlFilter.length() == 0) {
				stmt.setNull(1,Types.VARCHAR);
			} else {
				stmt.setString(1, sqlFilter.toString());
			}

			if (sqlOrder == null) {
				stmt.setNull(2,Types.VARCHAR);
			} else {
				stmt.setString(2, sqlOrder); 
			}

			stmt.setInt(3, from);
			stmt.setInt(4, (to - from + 1));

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
			throw new DAOException(sqle, stmt == null ? pagedListProcSql : stmt.toString());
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
