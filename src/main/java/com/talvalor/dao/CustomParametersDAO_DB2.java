/*
 * Supplies the DB2 paged list of custom parameters and its row count. It builds each statement by
 * placing the filter VO's SQL filter and order between fragments from the shared message bundle.
 * getInstance always returns the single private instance.
 */
package com.talvalor.dao;

import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CustomParametersDAO_DB2 extends CustomParametersDAO {
	private static final CustomParametersDAO_DB2 instance = new CustomParametersDAO_DB2();

	private static I18N messages = new I18N(CustomParametersDAO.class.getName());
	private static String pagedListCountSql = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
	private static String pagedListSql1 = messages.getString("SQL_DB2_PAGED_LIST1");
	private static String pagedListSql2 = messages.getString("SQL_DB2_PAGED_LIST2");

	private CustomParametersDAO_DB2() {
	}

	public static CustomParametersDAO getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection connection, Integer fromRow, Integer toRow,
			CustomParametersFilterVo customParametersFilterVo) throws DAOException {
		PreparedStatement stmt = null;
		Integer result = 0;

		try {
			// A non-empty filter gets a leading " AND " so it can be appended as a further
			// condition. An empty filter adds nothing.
			StringBuffer filter = new StringBuffer(customParametersFilterVo.getSQLFilter());

			if (filter.length() > 0)
				filter.insert(0, " AND ");

			String ispublic = null;
			String hql = pagedListCountSql + filter.toString();

			stmt = StatementFactory.getStatement(getDBConnection(connection), hql, true);

			ResultSet res = stmt.executeQuery();
			// The count is column 1 of the first row, and it stays 0 when no row comes back.
			if (res.next())
				result = res.getInt(1);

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

	@Override
	public Collection<CustomParametersVo> getPagedList(DBConnection connection, Integer fromRow, Integer toRow,
			CustomParametersFilterVo customParametersFilterVo) throws DAOException {
		Collection<CustomParametersVo> result = new ArrayList<CustomParametersVo>();
		PreparedStatement stmt = null;

		try {
			StringBuffer filter = new StringBuffer(customParametersFilterVo.getSQLFilter());

			if (filter.length() > 0)
				filter.insert(0, " AND ");

			String order = customParametersFilterVo.getSQLOrder();

			// An empty order adds no ORDER BY clause, which leaves only spaces between the
			// fragments.
			if (order.length() > 0)
				order = " ORDER BY " + order;

			String ispublic = null;
			String hql = pagedListSql1 + filter.toString() + " " + order + " " + pagedListSql2;
			stmt = StatementFactory.getStatement(getDBConnection(connection), hql, true);
			// The 1-based inclusive row range becomes a row count and a zero-based offset.
			// Example: fromRow 11 and toRow 20 bind 10 and 10.
			stmt.setInt(1, toRow - fromRow + 1);
			stmt.setInt(2, fromRow - 1);

			ResultSet res = stmt.executeQuery();

			while (res.next()) {
				result.add(createCustomParametersVo(connection, res));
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
