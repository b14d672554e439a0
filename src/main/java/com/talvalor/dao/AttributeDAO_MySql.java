/*
 * Runs paged attribute queries for MySQL with plain SQL fragments read from the AttributeDAO
 * bundle under the SQL_MYSQL keys. getPagedListCount appends the caller's filter to the count SQL
 * and reads one integer. getPagedList joins the leading fragment, filter, order and trailing
 * fragment, then binds the inclusive window as a row count and from-1. Rows become AttributeVo
 * objects through the inherited createAttributeVo, and a non-null PRJ_NAME is copied on. Only the
 * single instance from getInstance is used, since the constructor is private.
 */
package com.talvalor.dao;

import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class AttributeDAO_MySql extends AttributeDAO {

	/**
	 * Created when the class loads; getInstance always returns it.
	 */
	private static AttributeDAO_MySql instance =
		new AttributeDAO_MySql();
	private static I18N i18n =
		new I18N("com.talvalor.dao.AttributeDAO");

	/**
	 * Read once at class load and kept as fixed text.
	 */
	private static String pagedListCountSql =
		i18n.getString("SQL_MYSQL_PAGED_LIST_COUNT");
	private static String pagedListFirstSql =
		i18n.getString("SQL_MYSQL_PAGED_LIST1");
	private static String pagedListLastSql =
		i18n.getString("SQL_MYSQL_PAGED_LIST2");

	private AttributeDAO_MySql()	{
		super();
	}

	public static AttributeDAO getInstance()
	{
		return instance;
	}

	@Override
	public Integer getPagedListCount(
		DBConnection connection,
		Integer pos,
		Integer prf,
		AttributeFilterVo name)
		throws DAOException
		{

		ResultSet rs = null;
		PreparedStatement stmt = null;
		int size = 0;

		try
		{
			StringBuffer statement = 
				new StringBuffer(name.getSQLFilter());
			// Only a non-empty filter is added, and it is joined with " AND ".
			if(statement.length() > 0)
				statement.insert(0," AND ");

			String sql = pagedListCountSql
				+ statement.toString();
			stmt = StatementFactory.getStatement(
				getDBConnection(connection), sql, true);
			rs = stmt.executeQuery();

			// Returns 0 when the count query yields no row.
			if (rs.next())
			{
				size  = rs.getInt(1);
			}
			return Integer.valueOf(size);
		}
		catch (SQLException e)
		{
			// String.valueOf gives "null" when the failure comes before the statement exists.
			throw new DAOException(e, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<AttributeVo> getPagedList(
		DBConnection connection,
		Integer from,
		Integer to,
		AttributeFilterVo name)
		throws DAOException
		{
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Collection<AttributeVo> col = new ArrayList<AttributeVo>();

		try
		{
			StringBuffer statement =
				new StringBuffer(name.getSQLFilter());
			if(statement.length() > 0)
				statement.insert(0," AND ");

			String order = name.getSQLOrder();
			// An empty order stays empty, so no ORDER BY is written.
			if(order.length() > 0)
			order = " ORDER BY "+order;			
			
			String sql = pagedListFirstSql
				+ statement.toString()+" "
				+ order+" "
				+ pagedListLastSql;

			stmt = StatementFactory.getStatement(
				getDBConnection(connection), sql, true);
			// Example: from=1, to=50 binds 50 first and 0 second.
			stmt.setInt(1, to.intValue()-from.intValue()+1);
			stmt.setInt(2, from.intValue()-1);

			rs = stmt.executeQuery();

			String prjName=null;
			while (rs.next())
			{
				AttributeVo attribute = createAttributeVo(connection, rs);
				// A null PRJ_NAME keeps whatever createAttributeVo set; a missing column makes
				// getString throw, and the call ends in a DAOException.
				if (rs.getString("PRJ_NAME") != null)
					attribute.setPrjName(rs.getString("PRJ_NAME"));
				col.add(attribute);
			}
			return (ArrayList<AttributeVo>) col;
		}
		catch (SQLException e)
		{
			throw new DAOException(e, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				// The guard lets cleanup run even when stmt was never assigned.
				if (stmt != null) stmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

}
