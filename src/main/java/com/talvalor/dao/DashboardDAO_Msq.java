/*
 * Reads dashboard rows using text stored in a resource bundle under MSQ-prefixed keys, and exposes
 * one eager instance through getInstance. The count path builds a plain query with the filter
 * appended as a WHERE clause. The list path instead calls a callable statement and passes the
 * filter, the order, pageNr and a computed row bound as parameters, then maps each returned row
 * through createDashboardVo. SQL errors surface as DAOException carrying the statement text.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class DashboardDAO_Msq extends DashboardDAO
{
	private static final DashboardDAO_Msq instance= new DashboardDAO_Msq();

	/**
	 * The bundle must precede the two SQL fields, since static initializers run in source order.
	 */
	private static I18N messages= new I18N("com.talvalor.dao.DashboardDAO");
	private static String pagedListCountSql= messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql= messages.getString("SQL_MSQ_PAGED_LIST");

//--------------------------------------------------------------------------

	private DashboardDAO_Msq()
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
		// The paging arguments are unused; the count covers all rows that match the filter, and 0
		// is returned when no row comes back.
		int cnt= 0;
		try
		{
			StringBuffer sb;
			// prepare filter using Vo objects
			sb= new StringBuffer(filterVo.getSQLFilter());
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
		ArrayList<DashboardVo> arrayList= new ArrayList<DashboardVo>();

		// In this method the filter and order are bound as string parameters of the callable
		// statement and are not concatenated into the SQL.
		String filter= filterVo.getSQLFilter();

		String order= filterVo.getSQLOrder();
		// An empty order becomes null so that it is bound as SQL NULL below.
		if (order.length() == 0)
			order= null;

		try
		{
			ps= StatementFactory.getCallableStatement(getDBConnection(con), pagedListSql, true);

			// A null or empty filter is sent as a VARCHAR NULL. Any other filter text goes into
			// parameter 1 unchanged.
			if (filter == null  ||  filter.length() == 0)
			{
				ps.setNull(1, Types.VARCHAR);
			}
			else
			{
				StringBuffer sb= new StringBuffer(filter);
				ps.setString(1, sb.toString());
			}

			if (order == null)
			{
				ps.setNull(2, Types.VARCHAR);
			}
			else
				ps.setString(2, order);

			// pageNr is bound as given, and parameter 4 gets rowsPerPage-pageNr+1; for example,
			// pageNr 1 and rowsPerPage 10 bind 1 and 10.
			ps.setInt(3, pageNr);

			ps.setInt(4, rowsPerPage-pageNr+1);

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
			// A close failure is thrown from finally and replaces any exception from the try
			// block. Closing the statement also closes its ResultSet.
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
