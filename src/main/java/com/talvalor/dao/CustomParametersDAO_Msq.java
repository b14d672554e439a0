/*
 * Supplies the SQL Server paged list of custom parameters and its row count. The count
 * concatenates the filter into a plain statement. The list runs bundle SQL through a callable
 * statement and passes the filter, order and row window as parameters. getInstance always returns
 * the single private instance.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class CustomParametersDAO_Msq extends CustomParametersDAO {
	private static final CustomParametersDAO_Msq instance = new CustomParametersDAO_Msq();

	private static I18N messages = new I18N(CustomParametersDAO.class.getName());
	private static String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");

	private CustomParametersDAO_Msq() {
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
			// A non-empty filter gets a leading " AND " before it is appended. The count is column
			// 1 of the first row, or 0 when no row comes back.
			StringBuffer filter = new StringBuffer(customParametersFilterVo.getSQLFilter());

			if (filter.length() > 0)
				filter.insert(0, " AND ");

			String ispublic = null;
			String hql = pagedListCountSql + filter.toString();
			stmt = StatementFactory.getStatement(getDBConnection(connection), hql, true);

			ResultSet res = stmt.executeQuery();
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
			String filter = customParametersFilterVo.getSQLFilter();
			String order = customParametersFilterVo.getSQLOrder();

			if (order.length() == 0)
				order = null;
			stmt = StatementFactory.getCallableStatement(getDBConnection(connection), pagedListSql, true);

			// The list always carries this condition. A filter "x" becomes "x AND c.par_id_auto >
			// 1000", and a null or empty filter becomes the condition alone.
			String public_enableCriteria = "c.par_id_auto > 1000";

			if (filter != null && filter.length() != 0)
				filter = filter.concat(" AND ").concat(public_enableCriteria);
			else
				filter = public_enableCriteria.toString();

			stmt.setString(1, filter.toString());

			// An empty order was turned into null above, so the call gets SQL NULL rather than an
			// empty string.
			if (order == null)
				stmt.setNull(2, Types.VARCHAR);
			else
				stmt.setString(2, order);

			// Unlike the DB2 and MySQL versions, fromRow is passed unchanged as a 1-based start,
			// followed by the row count. Example: fromRow 11 and toRow 20 bind 11 and 10.
			stmt.setInt(3, fromRow);
			stmt.setInt(4, toRow - fromRow + 1);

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
