/*
 * Reads dashboard rows using SQL text stored in a resource bundle under ORA-prefixed keys, and
 * exposes one eagerly built instance through getInstance. The count method adds the filter as a
 * WHERE clause and returns the value in the first column. The list method places that WHERE clause
 * and an optional ORDER BY between two stored SQL halves, binds two integers computed from pageNr
 * and rowsPerPage, and converts the rows with the inherited createDashboardVo. Every SQLException
 * is wrapped in DAOException together with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DashboardDAO_Ora extends DashboardDAO
{
	private static final DashboardDAO_Ora instance= new DashboardDAO_Ora();

	/**
	 * The bundle is declared first so that it exists when the SQL fields below are initialized,
	 * since static initializers run in source order.
	 */
	private static I18N messages= new I18N("com.talvalor.dao.DashboardDAO");
	private static String pagedListCountSql= messages.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String pagedListSqlStart= messages.getString("SQL_ORA_PAGED_LIST1");
	private static String pagedListSqlEnd= messages.getString("SQL_ORA_PAGED_LIST2");

//--------------------------------------------------------------------------

	private DashboardDAO_Ora()
	{
	}

	public static DashboardDAO getInstance()
	{
		return instance;
	}

//--------------------------------------------------------------------------

	@Override
	public Integer getPagedListCount(DBConnection con, Integer pageNr, Integer rowsPerPage, DashboardFilterVo filterVo) throws DAOException
	{
		PreparedStatement ps= null;
		String sql= null;
		// The count ignores the paging arguments and covers every row that matches the filter; 0
		// is returned when the query yields no row.
		int cnt= 0;
		try
		{
			StringBuffer sb;
			// prepare filter using Vo objects
			sb= new StringBuffer(filterVo.getSQLFilter());
			// A WHERE prefix is added only when the filter has text. An empty filter leaves the
			// stored SQL unfiltered.
			if (sb.length() > 0)
				sb.insert(0," WHERE ");

			sql= pagedListCountSql + sb.toString();

			ps= StatementFactory.getStatement(getDBConnection(con), sql, true);
			ResultSet rs= ps.executeQuery();
			if (rs.next())
				cnt= rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new DAOException(e,ps.toString());
		}
		finally
		{
			// If closing fails, the DAOException thrown from finally replaces any exception from
			// the try block.
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return cnt;
	}

//--------------------------------------------------------------------------
	@Override
	public Collection<DashboardVo> getPagedList(DBConnection con, Integer pageNr, Integer rowsPerPage, DashboardFilterVo filterVo) throws DAOException
	{
		PreparedStatement ps= null;
		String sql= null;
		ArrayList<DashboardVo> arrayList= new ArrayList<DashboardVo>();
		try
		{
			StringBuffer sb;
			// prepare filter and order by using Vo objects
			sb= new StringBuffer(filterVo.getSQLFilter());
			if (sb.length() > 0)
				sb.insert(0," WHERE ");

			String by= filterVo.getSQLOrder();
			if (by.length() > 0)
				by= " ORDER BY " + by;

			sql= pagedListSqlStart + sb.toString() + " " + by + " " + pagedListSqlEnd;

			ps= StatementFactory.getStatement(getDBConnection(con), sql, true);

			// Worked example: pageNr 41 and rowsPerPage 60 bind 60-41+1 = 20 first and 41-1 = 40
			// second.
			ps.setInt(1, rowsPerPage-pageNr+1);
			ps.setInt(2, pageNr-1);

			ResultSet rs= ps.executeQuery();
			while (rs.next())
				arrayList.add(createDashboardVo(con, rs));
		}
		catch (SQLException e)
		{
			throw new DAOException(e,ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return arrayList;
	}
}
