/*
 * Runs the notification queries against MySQL as a singleton subclass of NotificationDAO, with
 * every SQL text read from the NotificationDAO message bundle when the class loads. The paged list
 * joins a stored prefix, the caller's filter and sort order, and a stored suffix into one
 * statement, then binds the page size and the number of rows to skip. The count query appends the
 * same filter to its own stored text. Deleting and retrieving notifications add optional sender
 * and cutoff-date conditions and bind them in the order they were added. Each method resolves its
 * JDBC connection through NotificationDAO.getDBConnection and wraps any SQLException in a
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.filter.NotificationFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * This class extends the {@link NotificationDAO} class by delivering a MySQL specific implementation.
 */
public class NotificationDAO_MySql extends NotificationDAO{
	private static final NotificationDAO_MySql instance=new NotificationDAO_MySql();
	/**
	 * Declared before the SQL fields because static initializers run in text order, and those
	 * fields read from this bundle as they are set.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.NotificationDAO");

	private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT");
	
	/**
	 * Split in two so the filter and the ORDER BY clause can be placed between the halves.
	 */
	private static String pagedListSql1 = messages.getString("SQL_MYSQL_PAGED_LIST1");
	private static String pagedListSql2 = messages.getString("SQL_MYSQL_PAGED_LIST2");
	
	/**
	 * Same bundle keys as the other variants; their conditions are appended at call time.
	 */
	private static String deleteNotificationsSql = messages.getString("SQL_DELETE_NOTIFICATIONS_TABLE_NOT");
	
	private static String retrieveNotificationsSql = messages.getString("SQL_SELECT_NOTIFICATIONS");

	/**
	 * Private, so the eager instance above is the only one.
	 */
	private NotificationDAO_MySql(){}
	
	/**
	 * Returns an singleton instance of this class.
	 * 
	 * @return The singleton instance of this class.
	 */
	public static NotificationDAO getInstance(){
		return instance;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer start, Integer end, NotificationFilterVo vo) throws DAOException{
		PreparedStatement stat = null;
		ResultSet result = null;
		Integer count = 0;
		try{
			StringBuffer sqlFilter = new StringBuffer(vo.getSQLFilter());
			// A non-empty filter is joined to the stored query's conditions with AND; an empty one
			// leaves the query as stored.
			if(sqlFilter.length()>0)sqlFilter.insert(0, " AND ");
			String sql = pagedListCountSql+sqlFilter.toString();
			stat = StatementFactory.getStatement( NotificationDAO.getDBConnection(connection), sql, true);
			result = stat.executeQuery();
			// With no row returned, the count stays 0.
			if (result.next()) count = result.getInt(1);	
		}catch (SQLException ex){
			// The statement text goes into the exception; when preparing failed, stat is still
			// null and the text reads "null".
			throw new DAOException(ex, String.valueOf(stat));
		}finally{
			try{
				// A failure while closing throws a new DAOException, which replaces any exception
				// already leaving the try block.
				if (stat != null) stat.close();
			}catch (SQLException ex){
				throw new DAOException(ex);
			}
		}	
		return count;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<NotificationVo> getPagedList(DBConnection connection, Integer start, Integer end, NotificationFilterVo vo) throws DAOException{
		PreparedStatement stat = null;
		ResultSet result = null;
		ArrayList<NotificationVo> retList = new ArrayList<NotificationVo>();
		try{
			
			StringBuffer sqlFilter = new StringBuffer(vo.getSQLFilter());
	    	if(sqlFilter.length()>0)sqlFilter.insert(0, " AND ");
	    	String sqlOrder = vo.getSQLOrder();
	    	// The ORDER BY keyword is added only when the sort text is non-empty.
	    	if(sqlOrder.length()>0)sqlOrder = " ORDER BY "+sqlOrder;
			
	    	String sql = pagedListSql1+sqlFilter.toString()+" "+sqlOrder+" "+pagedListSql2;
	    	stat = StatementFactory.getStatement( NotificationDAO.getDBConnection(connection), sql,true);
	    	
	    	// Parameter 1 is the page size and 2 the number of rows to skip, with start and end as
	    	// 1-based inclusive rows: start 1 and end 25 give 25 rows skipping none.
	    	stat.setInt(1,(end-start)+1);
	    	stat.setInt(2,start-1);
	    	
	    	result = stat.executeQuery();
	    	
			NotificationVo resultVo = null;
			while(result.next()){
				// createNotificationVo fills the common fields; the login and the read state are
				// set here from further columns of the paged query.
				resultVo = createNotificationVo(connection,result);
				resultVo.setUsrLogin(result.getString("USR_LOGIN"));
				// Any BEEN_READ value above 0 counts as read; an SQL NULL reads as 0 and so counts
				// as unread.
				if(result.getInt("BEEN_READ")>0){
					resultVo.setAlreadyRead(true);
				}else{
					resultVo.setAlreadyRead(false);
				}
				retList.add(resultVo);
			}
		}catch (SQLException ex){
			throw new DAOException(ex, String.valueOf(stat));
		}finally{
			try{
				if (stat != null) stat.close();
			}catch (SQLException ex){
				throw new DAOException(ex);
			}
		}	
		return retList;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteNotifications(DBConnection connection, String from, Date date) throws DAOException {
		PreparedStatement stat = null;
		String sql = deleteNotificationsSql;
		try {
			Connection conn = NotificationDAO.getDBConnection(connection);
			// A null or empty sender adds no sender condition.
			if(from != null && from.length() > 0){
				sql += " WHERE not_from = ?";
			}
			if(date != null){
				// If the text already holds a WHERE, as after the sender condition, the date test
				// is joined with AND; otherwise it opens the clause. The cutoff is inclusive.
				if(sql.contains("WHERE")){
					sql += " AND not_date <= ?";
				}else{
					sql += " WHERE not_date <= ?";
				}
			}
			stat = StatementFactory.getStatement(conn, sql, true);
			// Values are bound in the order their conditions were appended: the date takes index 2
			// after a sender, or index 1 alone. With neither given, nothing is bound and the
			// stored statement runs without conditions.
			int paramIndex = 1;
			if(from != null && from.length() > 0){
				stat.setString(paramIndex++, from);
			}
			if(date != null){
				// Converting to a Timestamp keeps the time of day in the comparison.
				stat.setTimestamp(paramIndex, new Timestamp(date.getTime()));
			}
			stat.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			try {
				if (stat != null)
					stat.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HashMap<Integer, Collection<Integer>> retrieveNotifications(DBConnection connection, String from, Date date) throws DAOException {
		// Maps each notification id to the environment ids found in its rows.
		HashMap<Integer,Collection<Integer>> retVal = new HashMap<Integer,Collection<Integer>>();
		PreparedStatement stat = null;
		ResultSet result = null;
		String sql = retrieveNotificationsSql;
		try{
			Connection conn = NotificationDAO.getDBConnection(connection);
			if(from != null && from.length() > 0){
				sql += " WHERE not_from = ?";
			}
			if(date != null){
				if(sql.contains("WHERE")){
					sql += " AND not_date <= ?";
				}else{
					sql += " WHERE not_date <= ?";
				}
			}
			stat = StatementFactory.getStatement(conn, sql, true);
			int paramIndex = 1;
			if(from != null && from.length() > 0){
				stat.setString(paramIndex++, from);
			}
			if(date != null){
				stat.setTimestamp(paramIndex, new Timestamp(date.getTime()));
			}
			result = stat.executeQuery();
			while(result.next()){
				// getInt returns 0 for an SQL NULL, so such an id is grouped under 0.
				Integer envId = result.getInt("ENV_ID");
				Integer notId = result.getInt("NOT_ID_AUTO");
				Collection<Integer> envs;
				// Rows are grouped per notification in row order: rows (5,1), (5,3), (7,1), given
				// as (notification id, environment id), yield {5=[1,3], 7=[1]}.
				if(retVal.containsKey(notId)){
					envs = retVal.get(notId);
					retVal.remove(notId);
				}else{
					envs = new ArrayList<Integer>();
				}
				envs.add(envId);
				retVal.put(notId, envs);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally{
			try {
				if (stat != null)
					stat.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
			try{
				if (result != null)
					result.close();
			}catch (SQLException ex){
				throw new DAOException(ex);
			}
		}
		return retVal;
	}

	
}
