/*
 * Loads the MySQL pool SQL texts once from the shared "com.talvalor.dao.PoolDAO" bundle and runs
 * them to count pools and to read one page of pools. Paged reads join a first text, the filter,
 * the order and a second text into one statement. They then bind a row count and a zero-based
 * offset, and map rows with createPoolVo. The overloads taking com.talvalor's PoolFilterVo choose
 * global or environment SQL by isGlobal() and keep only rows that showPool accepts. Count methods
 * return the first column of the first row, or 0, and each method wraps SQLException in
 * DAOException.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.talvalor.vo.PoolVo;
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
 * 
 * 		MySql implementation of the Pool Data Access Object
 * 
 */
public class PoolDAO_MySql extends PoolDAO {
	/**
	 * Private so that the shared instance below is the only one, reached through getInstance.
	 */
	private PoolDAO_MySql (){
	}
	
	/**
	 * Created before messages and the SQL fields, which initialise later in textual order, so the
	 * constructor must not read them.
	 */
	private static final PoolDAO_MySql instance = new PoolDAO_MySql();
	
	static public PoolDAO getInstance()
	{
		return instance;
	}

	static private I18N messages = new I18N(  "com.talvalor.dao.PoolDAO" );
	
	/**
	 * Paged texts come in two halves; the filter and order are spliced between them, and the
	 * second half holds the two row-window parameters.
	 */
	static private String simplePagedListSql1 = messages.getString( "SQL_MYSQL_SIMPLE_PAGED_LIST_1" );
	static private String simplePagedListSql2 = messages.getString( "SQL_MYSQL_SIMPLE_PAGED_LIST_2" );
	static private String simplePagedListCountSql = messages.getString( "SQL_MYSQL_SIMPLE_PAGED_LIST_COUNT" );
	static private String pagedListCountSql = messages.getString( "SQL_MYSQL_PAGED_LIST_COUNT" );
	static private String pagedListSql1 = messages.getString( "SQL_MYSQL_PAGED_LIST1" );
	static private String pagedListSql2 = messages.getString( "SQL_MYSQL_PAGED_LIST2" );
	static private String envPagedListCountSql = messages.getString( "SQL_MYSQL_ENV_PAGED_LIST_COUNT" );
	static private String envPagedListSql1 = messages.getString( "SQL_MYSQL_ENV_PAGED_LIST1" );
	static private String envPagedListSql2 = messages.getString( "SQL_MYSQL_ENV_PAGED_LIST2" );
	
	/**
	 * startRow and endRow are not used; the filter is appended with no connector added.
	 */
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer startRow,
			Integer endRow, PoolFilterVo filterVo) throws DAOException {

		PreparedStatement statement = null;
		try {
			Integer count = 0;
			String alphaFilter = filterVo.getSQLFilter();
			String sql = simplePagedListCountSql + alphaFilter;
			statement = StatementFactory.getStatement(getDBConnection(connection),sql,true);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		} catch (SQLException e) {
			// The statement's text form goes into the exception so the failing SQL can be seen in
			// the error.
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	@Override
	public Collection<PoolVo> getPagedList(DBConnection connection,
			Integer startRow, Integer endRow,
			PoolFilterVo filterVo) throws DAOException {
		PreparedStatement statement = null;
		PreparedStatement pstmInsert = null;
		PreparedStatement pstComponents = null;

		try {
			Collection<PoolVo> vos = new ArrayList<PoolVo>();
			String alphaFilter = filterVo.getSQLFilter();
			String alphaOrder = filterVo.getSQLOrder();
			// " order by " is always inserted, so the order text must be non-empty for the SQL to
			// be complete; the filter goes in as it stands.
			String sql = simplePagedListSql1 + alphaFilter + " order by " + alphaOrder + " " + simplePagedListSql2;
			statement = StatementFactory.getStatement(
					getDBConnection(connection), 
					sql, true );
			
            // The first parameter is the page size and the second is a zero-based offset: startRow
            // 11 and endRow 20 bind 10 and 10.
            statement.setInt(1,endRow - startRow + 1);
            statement.setInt(2,startRow - 1);
            
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				vos.add(createPoolVo(connection, rs));
			}
			return vos;
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	
	/**
	 * Both branches prefix a non-empty filter with " AND "; they differ only in which count SQL
	 * they use.
	 */
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer startRow, Integer endRow, com.talvalor.vo.filter.PoolFilterVo filterVo) throws DAOException {
		PreparedStatement statement = null;
		try
		{
			Integer count = 0 ;
			StringBuffer countQryBuffer = new StringBuffer( filterVo.getSQLFilter() );
			String sqlCommand = null;				
			if( filterVo.isGlobal() )
			{
				if( countQryBuffer.length() > 0 )
				{
					countQryBuffer.insert(0, " AND ");
				}
				sqlCommand = pagedListCountSql + countQryBuffer.toString();
			} else {
				if( countQryBuffer.length() > 0 )
				{
					countQryBuffer.insert(0, " AND ");
				}
				sqlCommand = envPagedListCountSql + countQryBuffer.toString();
			}
			statement = StatementFactory.getStatement( getDBConnection(connection), sqlCommand, true );
			ResultSet rs = statement.executeQuery();
			if( rs.next()){
				count = rs.getInt( 1 );
			}
			return count;
		}
		catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		}
		finally{
			try {
				statement.close();			
			} catch (SQLException e1) {
				throw new DAOException( e1 );
			}
		}
	}
	
	@Override
	public Collection<PoolVo> getPagedList(DBConnection connection, Integer startRow, Integer endRow, com.talvalor.vo.filter.PoolFilterVo filterVo) throws DAOException {
		PreparedStatement statement = null;
		PreparedStatement pstmInsert = null;
		PreparedStatement pstComponents = null;
		
		try {
			Collection<PoolVo> vos = new ArrayList<PoolVo>();

			// A filter "a = 1" becomes " AND a = 1" for global SQL but " WHERE a = 1" for
			// environment SQL. So the global first half already ends inside a WHERE clause and the
			// environment first half ends before one.
			StringBuffer alphaFilter = new StringBuffer( filterVo.getSQLFilter() );
			if( alphaFilter.length() > 0 )
			{
				if( filterVo.isGlobal() )
					alphaFilter.insert(0, " AND ");
				else
					alphaFilter.insert(0, " WHERE ");
			}
			String alphaOrder = filterVo.getSQLOrder();
			// " ORDER BY " is added only when an order is given; an empty order leaves just spaces
			// between the halves.
			if( alphaOrder.length() > 0 )
				alphaOrder = " ORDER BY " + alphaOrder;

			String sql = null;
			if( filterVo.isGlobal() )
			{
				sql = pagedListSql1 + alphaFilter.toString() + " " + alphaOrder + " " + pagedListSql2;
			} else {
				sql = envPagedListSql1 + alphaFilter.toString() + " " + alphaOrder + " " + envPagedListSql2;
			}
			statement = StatementFactory.getStatement( getDBConnection(connection), sql, true );
			
            // Same window as the other overload: startRow 1 and endRow 25 bind 25 and 0.
            statement.setInt(1,endRow - startRow + 1);
            statement.setInt(2,startRow - 1);
            
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				PoolVo poolVo = createPoolVo(connection, rs);
				// Rows that showPool rejects are dropped, so a page can be shorter than asked for
				// while the count query still counts them.
				if( showPool( poolVo ) )
				{
					// Only global SQL results are read for a cant_envs column; environment pools
					// get 0, so the environment SQL need not return it.
					if( filterVo.isGlobal() )
						poolVo.setCantEnvs(rs.getInt( "cant_envs" ));
					else
						poolVo.setCantEnvs(0);
					vos.add(poolVo);
				}
			}
			return vos;
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
}
