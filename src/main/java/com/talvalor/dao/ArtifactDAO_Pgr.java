/*
 * Runs paged artifact queries for PostgreSQL from SQL fragments read once from the ArtifactDAO
 * bundle under the SQL_PGR keys. The count method appends the caller's filter to the stored count
 * SQL and reads one integer. The list method puts filter and order between a leading and a
 * trailing fragment, binds the page window and maps each row with the inherited createArtifactVo.
 * Callers get the one instance created at class load through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ArtifactDAO_Pgr extends ArtifactDAO {

	private static final ArtifactDAO_Pgr instance =
		new ArtifactDAO_Pgr();
	/**
	 * The same bundle as the other artifact DAOs; only the key prefix picks the PostgreSQL text.
	 */
	private static I18N i18n =
		new I18N("com.talvalor.dao.ArtifactDAO");

	/**
	 * Assigned once at class load and never changed afterwards.
	 */
	private static String pagedListCountSql =
		i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String pagedListFirstSql =
		i18n.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListLastSql =
		i18n.getString("SQL_PGR_PAGED_LIST2");

	public static ArtifactDAO getInstance()
	{
		return instance;
	}

	@Override
	public Integer getPagedListCount(
		DBConnection connection,
		Integer pos,
		Integer prj,
		ArtifactFilterVo name)
		throws DAOException
		{

		ResultSet rs = null;
		PreparedStatement stmt = null;
		int size = 0;

		try
		{
			StringBuffer statement = 
				new StringBuffer(name.getSQLFilter());
			// The filter is joined with " AND " only when it is non-empty, so an empty filter
			// counts with the stored SQL alone.
			if(statement.length() > 0)
				statement.insert(0," AND ");

			String sql = pagedListCountSql
				+ statement.toString();
			stmt = StatementFactory.getStatement(
				getDBConnection(connection), sql, true);
			rs = stmt.executeQuery();

			// Only the first column of the first row is read; if no row comes back the result is
			// 0.
			if (rs.next())
			{
				size  = rs.getInt(1);
			}
			return Integer.valueOf(size);
		}
		catch (SQLException e)
		{
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<ArtifactVo> getPagedList(
		DBConnection connection,
		Integer from,
		Integer to,
		ArtifactFilterVo name)
		throws DAOException
		{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Collection<ArtifactVo> col = new ArrayList<ArtifactVo>();

		try
		{
			StringBuffer statement =
				new StringBuffer(name.getSQLFilter());
			if(statement.length() > 0)
				statement.insert(0," AND ");

			String order = name.getSQLOrder();
			// ORDER BY is prepended only to a non-empty order; otherwise an empty string is placed
			// between the spaces.
			if(order.length() > 0)
			order = " ORDER BY "+order;			
			
			// Fragment order matters: leading SQL, filter, order, then the trailing fragment that
			// holds the two window placeholders.
			String sql = pagedListFirstSql
				+ statement.toString()+" "
				+ order+" "
				+ pagedListLastSql;

			stmt = StatementFactory.getStatement(
				getDBConnection(connection), sql, true);
			// Example: from=1, to=25 binds 25 rows as the first parameter and 0 (from-1) as the
			// second.
			stmt.setInt(1, to.intValue()-from.intValue()+1);
			stmt.setInt(2, from.intValue()-1);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				ArtifactVo artifact = createArtifactVo(connection, rs);
				col.add(artifact);
			}
			return (ArrayList<ArtifactVo>) col;
		}
		catch (SQLException e)
		{
			// The exception carries the statement text so the SQL that was built can be seen.
			throw new DAOException(e, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

}
