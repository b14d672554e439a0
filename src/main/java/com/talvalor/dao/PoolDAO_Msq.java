/*
 * Loads one database flavour's pool SQL texts once from the "com.talvalor.dao.PoolDAO" bundle and
 * runs them to count pools and to read one page of pools. Each method adds the caller's filter,
 * order and row window to a stored text, runs it on the statement built from getDBConnection, and
 * turns rows into PoolVo objects with createPoolVo. The overloads taking com.talvalor's
 * PoolFilterVo choose global or environment SQL by isGlobal() and keep only rows that showPool
 * accepts. Count methods return the first column of the first row, or 0 when no row comes back,
 * and each method wraps SQLException in DAOException.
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
 * 		MSQ implementation of the Pool Data Access Object
 * 
 */
public class PoolDAO_Msq extends PoolDAO {
	/**
	 * Private so that the shared instance below is the only one, reached through getInstance.
	 */
	private PoolDAO_Msq (){
	}

	
	/**
	 * Static fields initialise in textual order, so this runs before messages and the SQL texts
	 * below are loaded; the constructor must not read them.
	 */
	private static final PoolDAO_Msq instance = new PoolDAO_Msq();
	
	static public PoolDAO getInstance()
	{
		return instance;
	}

	/**
	 * Every SQL text is read once at class load; this flavour uses only the keys prefixed
	 * SQL_MSQ_.
	 */
	static private I18N messages = new I18N( "com.talvalor.dao.PoolDAO" );
	
	/**
	 * Run as a callable statement with four parameters: filter, order, first row and row count.
	 */
	static private String simplePagedListSql = messages.getString( "SQL_MSQ_SIMPLE_PAGED_LIST" );
	static private String simplePagedListCountSql = messages.getString( "SQL_MSQ_SIMPLE_PAGED_LIST_COUNT" );
	/**
	 * Count texts take the filter appended as text, while the paged texts take it as a bound
	 * parameter.
	 */
	static private String pagedListCountSql = messages.getString( "SQL_MSQ_PAGED_LIST_COUNT" );
	static private String pagedListSql = messages.getString( "SQL_MSQ_PAGED_LIST" );
	static private String envPagedListCountSql = messages.getString( "SQL_MSQ_ENV_PAGED_LIST_COUNT" );
	static private String envPagedListSql = messages.getString( "SQL_MSQ_ENV_PAGED_LIST" );
	
	/**
	 * startRow and endRow play no part in the count; only the filter text is used.
	 */
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer startRow,
			Integer endRow, PoolFilterVo filterVo) throws DAOException {

		PreparedStatement statement = null;
		try {
			Integer count = 0;
			// The filter is appended as it stands, with no " AND " added, so its text must fit
			// directly after the stored count SQL.
			String sql = simplePagedListCountSql + filterVo.getSQLFilter();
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

	/**
	 * Reads rows startRow to endRow inclusive, mapping each row with createPoolVo and adding it
	 * without further filtering.
	 */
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

			statement = StatementFactory.getCallableStatement(
					getDBConnection(connection), 
					simplePagedListSql, true );
			
			// A missing or empty filter is bound as SQL NULL rather than as an empty string.
			if( alphaFilter == null || alphaFilter.length() == 0) {
				statement.setNull(1, java.sql.Types.VARCHAR);
			}
			else {
				statement.setString(1,alphaFilter.toString());
			}
			
			// Only null is turned into SQL NULL here; an empty order string is bound as an empty
			// string.
			if( alphaOrder == null) {
				statement.setNull(2, java.sql.Types.VARCHAR);
			}
			else {
				statement.setString(2,alphaOrder);
			}
			
            statement.setInt(3,startRow.intValue());
                        
            // The fourth parameter is a row count, not an end row: startRow 11 and endRow 20 bind
            // 11 and 20 - 11 + 1 = 10.
            statement.setInt(4,endRow.intValue() - startRow.intValue() + 1);
            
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
	 * Picks the global or the environment count SQL by isGlobal(), then appends the filter.
	 */
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer startRow, Integer endRow, com.talvalor.vo.filter.PoolFilterVo filterVo) throws DAOException {
		PreparedStatement statement = null;
		try
		{
			Integer count = 0 ;
			// A filter such as "a = 1" becomes " AND a = 1", joining the conditions that the
			// stored SQL ends with; an empty filter adds nothing.
			StringBuffer countQryBuffer = new StringBuffer( filterVo.getSQLFilter() );
			if( countQryBuffer.length() > 0 )
				countQryBuffer.insert(0, " AND ");
			String sqlCommand = null;				
			if( filterVo.isGlobal() )
			{
				sqlCommand = pagedListCountSql + countQryBuffer.toString();
			} else {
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
	
	/**
	 * Same binding scheme as the other getPagedList, but the stored procedure text is chosen by
	 * isGlobal() and rows are filtered after reading.
	 */
	@Override
	public Collection<PoolVo> getPagedList(DBConnection connection, Integer startRow, Integer endRow, com.talvalor.vo.filter.PoolFilterVo filterVo) throws DAOException {
		PreparedStatement statement = null;
		PreparedStatement pstmInsert = null;
		PreparedStatement pstComponents = null;
		try {
			Collection<PoolVo> vos = new ArrayList<PoolVo>();

			String alphaFilter = filterVo.getSQLFilter();
			String alphaOrder = filterVo.getSQLOrder();
			// An empty order becomes null so that it is bound as SQL NULL below, the same way an
			// empty filter is.
			if( alphaOrder.length() == 0 )
				alphaOrder = null;
			
			String sqlCommand = null;				
			if( filterVo.isGlobal() )
			{
				sqlCommand = pagedListSql;
			} else {
				sqlCommand = envPagedListSql;
			}
			statement = StatementFactory.getCallableStatement(
					getDBConnection(connection), 
					sqlCommand, true );

			if( alphaFilter == null || alphaFilter.length() == 0) {
				statement.setNull(1, java.sql.Types.VARCHAR);
			}
			else {
				statement.setString(1,alphaFilter.toString());
			}
			
			if( alphaOrder == null) {
				statement.setNull(2, java.sql.Types.VARCHAR);
			}
			else {
				statement.setString(2,alphaOrder);
			}
			
            statement.setInt(3,startRow);
            // Row count again: startRow 1 and endRow 25 bind 25.
            statement.setInt(4,endRow - startRow + 1);
            
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				PoolVo poolVo = createPoolVo(connection, rs);
				// Rows that showPool rejects are dropped, so a page can hold fewer rows than asked
				// for while the count query still counts them.
				if( showPool( poolVo ) )
				{
					// Only the global SQL result is read for a cant_envs column; environment pools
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
