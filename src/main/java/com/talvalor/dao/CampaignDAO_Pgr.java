package com.talvalor.dao;

import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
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
 * Defines a DAO class Campaign for the <b>Postgres</b> database implementation.
 * Data Access Object (DAO) pattern offers the solution to the problem of accessing
 * database resources in a client-independent way.
 * 
 * This client-independent implementation should be selected when using a Postgres database.
 * 
 */
// PGR dependant
public class CampaignDAO_Pgr extends CampaignDAO {
	private final static CampaignDAO_Pgr instance = new CampaignDAO_Pgr();

	/**
	 * Message resources for this class.
	 */
	private final static I18N messages43 = new I18N(
			"com.talvalor.dao.CampaignDAO");

	/**
	 * SQL queries for paging.
	 */
	private final static String pagedListCountSql = messages43
			.getString("SQL_PGR_PAGED_LIST_COUNT");

	private final static String pagedListSelectSql = messages43
	.getString("SQL_PGR_PAGED_LIST1");

	private final static String pagedListTailSql = messages43
	.getString("SQL_PGR_PAGED_LIST2");

	/**
	 * Creates a new CampaignDAO_Pgr instance
	 */
	private CampaignDAO_Pgr() {}

	/**
	 * Returns the singleton instance of this com.talvalor.dao class.
	 * 
	 * @return the singleton instance of this com.talvalor.dao class.
	 */
	public static CampaignDAO getInstance() {
		return instance;
	}

	/**
	 * Returns the number of campaigns complying to the filter.
	 * 
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return the number of campaigns complying to the filter.
	 * @throws DAOException if there was any JDBC problem
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer from, Integer to,
			CampaignFilterVo filter) throws DAOException {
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
			stmt = StatementFactory.getStatement(CampaignDAO.getDBConnection(conn),
					sql, true);
			rs = stmt.executeQuery();

			// Retrieving row count
			if (rs.next()) {
				rowCount = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return rowCount;
	}


	/**
	 * Returns the list of the campaigns, or a contiguous subset of them, complying to the filter.
	 *
	 * @param conn the database connection to be used.
	 * @param from the searching interval start index.
	 * @param to the searching interval end index.
	 * @param filter the filter restrictions for the results.
	 * @return the list of campaigns
	 * @throws DAOException if there was any JDBC problem
	 */
	@Override
	public Collection<CampaignVo> getPagedList(DBConnection conn, Integer from, Integer to,
			CampaignFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int initiallyAssignedIndex = from -1;
		int requestedCount = to - initiallyAssignedIndex;
		int rowCount = requestedCount;

		Collection<CampaignVo> campaigns = null;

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
			stmt = StatementFactory.getStatement(CampaignDAO.getDBConnection(conn),
					sql, true);
			//avalaible rows for postgres
			stmt.setInt(1, rowCount);
			//offset
			stmt.setInt(2, initiallyAssignedIndex);
			// Execution of the statement
			rs = stmt.executeQuery();
			campaigns = new ArrayList<CampaignVo>();
			CampaignVo campaignVo = null;
			while (rs.next()) {
				campaignVo = createCampaignVo(conn, rs);
				campaigns.add(campaignVo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return campaigns;
	}
}
