/*
 * Builds and runs the PostgreSQL paged task-list queries and their matching row counts. Each SQL
 * text is read once from the TasksListDAO bundle into a static string. Each method joins a query
 * prefix, a filter fragment, an optional ORDER BY and a suffix, then binds parameters by position.
 * List methods bind the page as a window width (to - from + 1) and an offset (from - 1) as their
 * last two parameters. They then map each row through createTasksListVo, using an attribute map
 * fetched after the query runs. A count method and its list method must build the same filter, so
 * that totals agree with the pages.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Parameters;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * DAO для получения списков заданий у полностью готовых и в работе в
 * PostgreSQL.
 */
public class TasksListDAO_Pgr extends TasksListDAO {

	/**
	 * All fields are static, so this one instance serves every caller.
	 */
	private static final TasksListDAO_Pgr instance = new TasksListDAO_Pgr();
	/**
	 * This uses the base DAO's bundle name, so the PostgreSQL keys are read from that same bundle.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.TasksListDAO");

	private static String sqlPagedListCountReady = i18n.getString("SQL_PGR_PAGED_LIST_COUNT_READY");
	private static String sqlPagedListCountInprocess = i18n.getString("SQL_PGR_PAGED_LIST_COUNT_INPROCESS");

	private static String sqlPagedListCountAllInprocess = i18n.getString("SQL_PGR_PAGED_LIST_COUNT_ALL_INPROCESS");
	private static String sqlPagedList1Ready = i18n.getString("SQL_PGR_PAGED_LIST1_READY");
	private static String sqlPagedList2Ready = i18n.getString("SQL_PGR_PAGED_LIST2_READY");
	private static String sqlPagedList1Inprocess = i18n.getString("SQL_PGR_PAGED_LIST1_INPROCESS");
	private static String sqlPagedList2Inprocess = i18n.getString("SQL_PGR_PAGED_LIST2_INPROCESS");

	private static String sqlPagedList1AllInprocess = i18n.getString("SQL_PGR_PAGED_LIST1_ALL_INPROCESS");
	private static String sqlPagedList2AllInprocess = i18n.getString("SQL_PGR_PAGED_LIST2_ALL_INPROCESS");

	private static String sqlPagedListCountAll = i18n.getString("SQL_PGR_PAGEDLISTCOUNT_ALL");
	private static String sqlPagedList1All = i18n.getString("SQL_PGR_PAGEDLIST1_ALL");
	private static String sqlPagedList2All = i18n.getString("SQL_PGR_PAGEDLIST2_ALL");
	private static String sqlPagedList1 = i18n.getString("SQL_PGR_PAGED_LIST1");
	private static String sqlPagedList2 = i18n.getString("SQL_PGR_PAGED_LIST2");
	private static String sqlPagedListCount = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
	
	private static String sqlPagedListOnlyReady = i18n.getString("SQL_PGR_PAGED_LIST_ONLY_READY");
	private static String sqlPagedListCountOnlyReady = i18n.getString("SQL_PGR_PAGED_LIST_COUNT_ONLY_READY");
	
	private static String sqlPagedListOnlyInprocess = i18n.getString("SQL_PGR_PAGED_LIST_ONLY_INPROCESS");
	/**
	 * The key is looked up exactly as written, ending in INPROCES, so the bundle entry must match
	 * that spelling.
	 */
	private static String sqlPagedListCountOnlyInprocess = i18n.getString("SQL_PGR_PAGED_LIST_COUNT_ONLY_INPROCES");


	/**
	 * Returns the shared instance, typed as the base DAO.
	 */
	public static TasksListDAO getInstance() {
		return instance;
	}



	/**
	 * Only workMode "I" selects the in-process count and binds "A" as the third parameter. Any
	 * other value, including null, selects the ready count and binds "R". The from and to
	 * arguments are not used here, and envId must not be null because it is unboxed when bound.
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer from, Integer to, String workMode, String usersPool, Integer envId, TasksListFilterVo filterVo) throws DAOException {
		boolean isBySql=true;
		
		PreparedStatement statement = null;
	    int result = 0;
		
	    try{

	      Connection oracleconn = getDBConnection(conn);
	      
	      StringBuffer filter = new StringBuffer();
	      // processFilter's output is appended verbatim right after the count SQL, before any
	      // SHOW_MY_TASKS clause.
	      filter.append(processFilter(filterVo));
	      if (!(workMode==null)&&
			(workMode.equals("I")))
	      {
		  // This clause compares two columns and adds no placeholder, so the bind positions below
		  // are the same with or without it.
		  if (Parameters.SHOW_MY_TASKS)
		    filter.append(" AND usr_login = users_pool");
	      	String sqlString = sqlPagedListCountInprocess + filter.toString();
	      	statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
	      }
	      else
	      {
	      	String sqlString = sqlPagedListCountReady + filter.toString();
	      	statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
	      }
	      statement.setInt(1, envId);
	      statement.setString(2, usersPool);
	      // The status letter must follow the same "I" test as the SQL choice above, or the ready
	      // query would be bound with "A".
	      if ((workMode!=null)&&
		  (workMode.equals("I")))
		  statement.setString(3, "A");
	      else
		  statement.setString(3, "R");
	      
	      ResultSet rs = statement.executeQuery();
	      // If no row comes back, the result stays 0.
	      if (rs.next()) 
	      {
	      	result = rs.getInt(1);
	      }
	    }catch(SQLException e){
	      throw new DAOException(e, statement.toString());
	    }finally{
	      try{
	        // A failure on close is rethrown as DAOException without the SQL text.
	        statement.close();
	      }catch (SQLException e){
	        throw new DAOException(e);
	      }
	    }
	    
	    return result;
	}
	
	/**
	 * The filter from filterVo is appended verbatim, and nothing is bound. The in-process-all
	 * count SQL plus the filter must therefore carry no placeholders. The envId and taskId
	 * arguments are not used, and filterVo must not be null.
	 */
	@Override
	  public Integer getAllInprocessPagedListCount(DBConnection conn, Integer envId, Integer taskId, TaskReleaseFilterVo filterVo)
	  							throws DAOException {
		boolean isBySql=true;
		
	    PreparedStatement statement = null;
	    int result = 0;
	    	    
	    try {
	      
	      StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
	      
	      String sqlString = sqlPagedListCountAllInprocess + filter.toString();
	      Connection oracleconn = getDBConnection(conn);
	      statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
	      ResultSet rs = statement.executeQuery();
	      if (rs.next()) {
	        result = rs.getInt(1);
	      }
	    } catch (SQLException e) { 
	      throw new DAOException(e, statement.toString());
	    } finally {
	      try {
	        statement.close();
	      } catch (SQLException e) {
	        throw new DAOException(e);
	      }
	    }
	    
	    return result;
	  }
	  
	  /**
	   * Uses the same mode choice and filter as the first getPagedListCount, so its total matches
	   * these pages. It binds envId, curUser, the status letter, the window width and the offset,
	   * in that order.
	   */
	  @Override
	  public Collection<TasksListVo> getPagedList(DBConnection conn, Integer from, Integer to, String workMode,
	                             String curUser, Integer envId, TasksListFilterVo filterVo, int indxOrder) throws DAOException {
	  	boolean isBySql=true;
	    PreparedStatement statement = null;
	    Collection<TasksListVo> matches = new ArrayList<TasksListVo>();
	    
	    try {
	      // The ORDER BY sits between the filter and the suffix, so the window is taken from the
	      // ordered rows.
	      String filterOrder = " ORDER BY " + getSqlOrder(indxOrder);

		  StringBuffer filter = new StringBuffer();
		  filter.append(processFilter(filterVo));
	    	
	      String sqlString="";
	      if (!(workMode==null)&&
	    	  (workMode.equals("I")))
	      {
		if (Parameters.SHOW_MY_TASKS)
		    filter.append(" AND usr_login = users_pool");
		sqlString = sqlPagedList1Inprocess + filter.toString() + filterOrder + " " + sqlPagedList2Inprocess;
	      }
	      else
		      sqlString = sqlPagedList1Ready + filter.toString() + filterOrder + " " + sqlPagedList2Ready;
	      
	      
	      Connection oracleconn = getDBConnection(conn);
	      statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
	      statement.setInt(1, envId);
	      statement.setString(2, curUser);
	      if ((workMode!=null)&&
		      (workMode.equals("I")))
		      statement.setString(3, "A");
		    else
		      statement.setString(3, "R");  
          // For example, from 21 and to 40 bind a width of 20 and an offset of 20, which reads
          // rows 21 to 40; from and to are 1-based and inclusive.
          statement.setInt(4, to - from + 1); // ширина окна данных
          statement.setInt(5, from - 1); // отступ
	      
	      ResultSet srs = statement.executeQuery();
	      
			// The attribute map is fetched once per call, after the query, and shared by every
			// row.
			HashMap attributes = retrieveAllAttributes(conn,envId);

			while (srs.next())
				matches.add(createTasksListVo(srs, attributes));
		
	    } catch (SQLException e) {
	      throw new DAOException(e, statement.toString());
	    } finally {
	      try {
	        statement.close();
	      } catch (SQLException e) {
	        throw new DAOException(e);
	      }
	    }
	    
	    return matches;
	  }
	  
	  /**
	   * Builds the same SQL as getPagedList but binds a fixed window of 3000 rows from offset 0.
	   * An export therefore holds at most the first 3000 rows in the chosen order.
	   */
	  @Override
		public Collection<TasksListVo> getExportTasksList(DBConnection dbconn,String workMode,String curUser,
				Integer envId,TasksListFilterVo filterVo,int order) throws DAOException {
	  	boolean isBySql=true;
		    PreparedStatement statement = null;
		    Collection<TasksListVo> matches = new ArrayList<TasksListVo>();
		    
		    try {
		      String filterOrder = " ORDER BY " + getSqlOrder(order);

			  StringBuffer filter = new StringBuffer();
			  filter.append(processFilter(filterVo));
		    	
		      String sqlString="";
		      if (!(workMode==null)&&
		    	  (workMode.equals("I")))
		      {
			if (Parameters.SHOW_MY_TASKS)
			    filter.append(" AND usr_login = users_pool");
			sqlString = sqlPagedList1Inprocess + filter.toString() + filterOrder + " " + sqlPagedList2Inprocess;
		      }
		      else
			      sqlString = sqlPagedList1Ready + filter.toString() + filterOrder + " " + sqlPagedList2Ready;
		      

		      statement = StatementFactory.getStatement(getDBConnection(dbconn),sqlString, isBySql);
		      statement.setInt(1, envId);
		      statement.setString(2, curUser);
		      if ((workMode!=null)&&
			      (workMode.equals("I")))
			      statement.setString(3, "A");
			    else
			      statement.setString(3, "R");  
			statement.setInt(4, 3000); // ширина окна данных
			statement.setInt(5, 0); // отступ
		      
		      ResultSet srs = statement.executeQuery();
		       
				HashMap attributes = retrieveAllAttributes(dbconn,envId);

				while (srs.next())
					matches.add(createTasksListVo(srs, attributes));
			
		    } catch (SQLException e) {
		      throw new DAOException(e, statement.toString());
		    } finally {
		      try {
		        statement.close();
		      } catch (SQLException e) {
		        throw new DAOException(e);
		      }
		    }

			return matches;
		}

	/**
	 * The filter from filterVo follows the prefix directly, with no WHERE added. Only the window
	 * width and offset are bound, as parameters 1 and 2, so the prefix and filter must have no
	 * other placeholders. Attributes are looked up by filterVo.getEnvId().
	 */
	@Override
	public Collection<TasksListVo> getAllInprocessPagedList(DBConnection conn, Integer from, Integer to, TaskReleaseFilterVo filterVo) throws DAOException {
		boolean isBySql=true;
		PreparedStatement statement = null;
		Collection<TasksListVo> matches = new ArrayList<TasksListVo>();

		try {
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
			String filterOrder = filterVo.getSQLOrder();
			// A null or empty order gives an empty string, so no bare ORDER BY is emitted.
			if (filterOrder != null && filterOrder.length() != 0)
				filterOrder = " ORDER BY " + filterOrder;
			else filterOrder = "";
			String sqlString = sqlPagedList1AllInprocess + filter.toString() + " " + filterOrder + " " + sqlPagedList2AllInprocess;
		    
		    Connection oracleconn = getDBConnection(conn);
		    statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
          	statement.setInt(1, to - from + 1); // ширина окна данных
          	statement.setInt(2, from - 1); // отступ		    
		    ResultSet rs = statement.executeQuery();
			
			HashMap taskAttributes = retrieveAllAttributes(conn, filterVo.getEnvId());

			while (rs.next())
				matches.add(createTasksListVo(rs, taskAttributes));
			
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return matches;
	}
	
	/**
	 * Unlike the in-process variant, this wraps a non-empty filter in " WHERE ", so here the
	 * filter must be a bare condition. Rows go through the three-argument createTasksListVo, which
	 * also receives filterVo.
	 */
	@Override
	public Collection<TasksListVo> getAllPagedList(DBConnection conn, Integer from, Integer to, TaskReleaseFilterVo filterVo) throws DAOException {
		boolean isBySql=true;
		PreparedStatement statement = null;
		Collection<TasksListVo> matches = new ArrayList<TasksListVo>();
		
		
		try {
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
			String filterOrder = filterVo.getSQLOrder();
			if (filterOrder != null && filterOrder.length() != 0)
				filterOrder = " ORDER BY " + filterOrder;
			else filterOrder = "";
			// For example, filter "a = 1" and order "x" give the prefix + " WHERE a = 1  ORDER BY
			// x " + the suffix. An empty filter adds no WHERE at all.
			String sqlString = sqlPagedList1All + (filter.length() > 0 ? " WHERE " + filter : "") + " " + filterOrder + " " + sqlPagedList2All;

			Connection oracleconn = getDBConnection(conn);
		    statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
          	statement.setInt(1, to - from + 1); // ширина окна данных
          	statement.setInt(2, from - 1); // отступ		    
		    ResultSet rs = statement.executeQuery();
			
			HashMap taskAttributes = retrieveAllAttributes(conn, filterVo.getEnvId());
			
			while (rs.next())
				matches.add(createTasksListVo(rs, taskAttributes, filterVo));
      
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return matches;
	}
	
	/**
	 * Applies the same WHERE rule as getAllPagedList, so the total matches its pages; from and to
	 * are not used.
	 */
	@Override
	public Integer getAllPagedListCount(DBConnection conn, Integer from, Integer to, TaskReleaseFilterVo filterVo) throws DAOException {
		boolean isBySql=true;
		PreparedStatement statement = null;
		int result = 0;		
	
		try {
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
			String sqlString = sqlPagedListCountAll + (filter.length() > 0 ? " WHERE " + filter : "");

     		Connection oracleconn = getDBConnection(conn);
     		statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException e) { 
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	
		return result;
	}

	/**
	 * The mode comes from filterVo.getWorkMode(), not from an argument. "I" lists in-process tasks
	 * only, "R" lists ready tasks only, and anything else, including null, lists both. The counter
	 * nextValueNumber keeps the bind positions right, because only the combined branch takes
	 * curUser twice.
	 */
	@Override
	public Collection<TasksListVo> getPagedList(DBConnection conn, Integer from, Integer to, String curUser, Integer environmentId, TaskListFilterVo filterVo) throws DAOException {
		boolean isBySql=true;
		PreparedStatement statement = null;
		Collection <TasksListVo> tasksList = new ArrayList <TasksListVo> ();
		int nextValueNumber = 0;
		String sqlString = "";
		
		try {			
			
			StringBuffer filter = new StringBuffer (filterVo.getSQLFilter ());
			// A non-empty filter is given a leading " AND ", so the filter text itself must not
			// start with a connector.
			if (filter.length () > 0)
				filter.insert (0, " AND ");
			
			String filterOrder = filterVo.getSQLOrder ();
			// Here getSQLOrder() must not return null, unlike in the TaskReleaseFilterVo methods,
			// which check for it.
			if (filterOrder.length () > 0)
				filterOrder = " ORDER BY " + filterOrder;

			if ("I".equals (filterVo.getWorkMode ())) {
				
				if (Parameters.SHOW_MY_TASKS)
					filter.append(" AND usr_login = users_pool");

				sqlString = sqlPagedListOnlyInprocess + filter.toString () + filterOrder + " " + sqlPagedList2;
			} else if ("R".equals (filterVo.getWorkMode ())) {
				sqlString = sqlPagedListOnlyReady + filter.toString () + filterOrder + " " + sqlPagedList2;
			} else {

				// In combined mode, assigned ('A') rows are kept only when the login equals the
				// pool, while ready ('R') rows always pass.
				if (Parameters.SHOW_MY_TASKS)
					filter.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
					
				sqlString = sqlPagedList1 + filter.toString () + filterOrder + " " + sqlPagedList2;
			}

     		Connection oracleconn = getDBConnection(conn);
     		statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
     		
			// For "I" or "R", the binds are 1 env, 2 user, 3 width and 4 offset. Otherwise they
			// are 1 env, 2 user, 3 user, 4 width and 5 offset.
			statement.setInt (++nextValueNumber, environmentId);
			statement.setString (++nextValueNumber, curUser);
			// This must stay the negation of the two branch tests above, so the combined query's
			// extra curUser placeholder is filled.
			if (!"I".equals (filterVo.getWorkMode ()) && !"R".equals (filterVo.getWorkMode ()))
				statement.setString (++nextValueNumber, curUser);
			statement.setInt (++nextValueNumber, to - from + 1); // ширина окна данных
			statement.setInt (++nextValueNumber, from - 1); // с какой позиции читать данные
			
			ResultSet resultSet = statement.executeQuery();
			HashMap attributes = retrieveAllAttributes(conn, environmentId);

			while (resultSet.next())
				tasksList.add (createTasksListVo(resultSet, attributes));
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
        
		return tasksList;
	}

    /* получаем кол-во всех заданий для данного пользователя в статусе R или A назначенных		 */
  @Override
  public Integer getPagedListCount(DBConnection conn, Integer from, Integer to, String curUser, Integer environmentId, TaskListFilterVo filterVo) throws DAOException {

	// Mirrors the branches and filter building of the TaskListFilterVo getPagedList, so the count
	// matches its pages. It binds no window parameters, and from and to are not used.
	boolean isBySql=true;
    PreparedStatement statement = null;
    int result = 0;
    String sqlString = "";

    try {

     StringBuffer filter = new StringBuffer (filterVo.getSQLFilter ());
     if (filter.length () > 0)
			filter.insert (0, " AND ");
   	 
		if ("I".equals (filterVo.getWorkMode ())) {

			if (Parameters.SHOW_MY_TASKS)
				filter.append(" AND usr_login = users_pool");

			sqlString = sqlPagedListCountOnlyInprocess + filter.toString ();
		} else if ("R".equals (filterVo.getWorkMode ())) {
			sqlString = sqlPagedListCountOnlyReady + filter.toString ();
		} else {

			if (Parameters.SHOW_MY_TASKS)
				filter.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
					
			sqlString = sqlPagedListCount + filter.toString ();
		}

      Connection oracleconn = getDBConnection(conn);
      statement = StatementFactory.getStatement(oracleconn,sqlString, isBySql);
      statement.setInt(1, environmentId);
      statement.setString(2, curUser);
    
		// This is the same test as in the list method: only the combined count takes curUser a
		// second time, at position 3.
		if (!"I".equals (filterVo.getWorkMode ()) && !"R".equals (filterVo.getWorkMode ()))
			statement.setString(3, curUser);
      
      ResultSet rs = statement.executeQuery();
      if (rs.next()) 
      {
      	result = rs.getInt(1);
      }
    }catch(SQLException e){
      throw new DAOException(e, statement.toString());
    }finally{
      try{
        statement.close();
      }catch (SQLException e){
        throw new DAOException(e);
      }
    }
    
	return result;
  }

    

}
