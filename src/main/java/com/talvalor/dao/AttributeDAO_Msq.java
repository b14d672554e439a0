/*
 * Runs paged attribute queries for MySQL through a stored call read from the AttributeDAO bundle
 * under the SQL_MSQ keys. The count path still builds plain SQL: the filter is appended behind "
 * AND " and one integer is read. The list path passes filter, order, start row and row count as
 * call parameters instead of splicing them into text. Each row is mapped with the inherited
 * createAttributeVo, and a non-null PRJ_NAME is added. The private constructor leaves getInstance
 * as the only way in.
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

public class AttributeDAO_Msq extends AttributeDAO {

	private static AttributeDAO_Msq instance =
		new AttributeDAO_Msq();
	private static I18N i18n =
		new I18N("com.talvalor.dao.AttributeDAO");

	private static String pagedListCountSql =
		i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
	/**
	 * The call text takes four parameters: filter, order, start row and row count.
	 */
	private static String pagedListCallSql =
		i18n.getString("SQL_MSQ_PAGED_LIST");

	private AttributeDAO_Msq()	{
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
			if(statement.length() > 0)
				statement.insert(0," AND ");

			String sql = pagedListCountSql
				+ statement.toString();
			stmt = StatementFactory.getStatement(
				getDBConnection(connection), sql, true);
			rs = stmt.executeQuery();

			// No row means the count stays 0.
			if (rs.next())
			{
				size  = rs.getInt(1);
			}
			return Integer.valueOf(size);
		}
		catch (SQLException e)
		{
			// String.valueOf turns a null stmt into the text "null" instead of throwing.
			throw new DAOException(e, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				// The check keeps the finally block from failing when the statement was never
				// created.
				if (stmt != null)
					stmt.close();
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
		PreparedStatement cstmt = null;
		Collection<AttributeVo> col = new ArrayList<AttributeVo>();

		try
		{

			// Unlike the other list methods, the filter and order are passed on without the " AND
			// " or " ORDER BY " prefix.
			String statement =
				name.getSQLFilter();

			// Empty filter and order strings become null, and each null is later bound as a SQL
			// NULL VARCHAR.
			if(statement.length() == 0)
				statement = null;
			String order = name.getSQLOrder();
			if(order.length() == 0)
				order = null;			

			cstmt = StatementFactory.getCallableStatement(
				getDBConnection(connection), pagedListCallSql, true);
			
			if(statement == null || statement.length() == 0)
				cstmt.setNull(1, java.sql.Types.VARCHAR);
			else
				cstmt.setString(1, statement.toString());
				if(order == null)
				cstmt.setNull(2, java.sql.Types.VARCHAR);
			else
				cstmt.setString(2, order);
				// The start row is passed as it is, not as from-1: from=11, to=20 binds 11 and
				// then 10 (to-from+1).
				cstmt.setInt(3, from);
				cstmt.setInt(4, to.intValue()-from.intValue()+1);
			
			rs = cstmt.executeQuery();
		
			String prjName=null;
			while (rs.next())
			{
				AttributeVo attribute = createAttributeVo(connection, rs);
				// A PRJ_NAME column must be in the result; its value replaces the project name
				// only when it is not null.
				if (rs.getString("PRJ_NAME") != null)
					attribute.setPrjName(rs.getString("PRJ_NAME"));
				col.add(attribute);
			}
			return (ArrayList<AttributeVo>) col;
		}
		catch (SQLException e)
		{
			// The call statement's text goes into the exception; it reads "null" if the call was
			// never prepared.
			throw new DAOException(e, String.valueOf(cstmt));
		}
		finally
		{
			try
			{
				if (cstmt != null)
					cstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
}
