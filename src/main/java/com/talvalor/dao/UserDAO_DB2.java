/*
 * Serves paged user lists, their counts and a substitute finder for a DB2 database, as a singleton
 * subclass of UserDAO. Every SQL fragment is read once from the UsersDAO message bundle when the
 * class loads. Each query method splices in the filter, ordering or pool hierarchy text held by a
 * UserFilterVo, binds paging, environment or date values, and maps the rows to UserVo objects.
 * getPagedListCount and getPagedList check the flags in the same order: hierarchy first, then
 * global-and-environment, then global versus environment. Each method closes its statement in a
 * finally block and wraps SQL failures in DAOException.
 */
package com.talvalor.dao;

import com.talvalor.controller.ThreadData;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class UserDAO_DB2 extends UserDAO
{
   /**
    * Created eagerly when the class loads; with the constructor private, getInstance is the only
    * way to reach it.
    */
   private static final UserDAO_DB2 instance = new UserDAO_DB2();

   /**
    * The static fields below are read from this bundle once, during class initialisation, so later
    * changes to the bundle are not picked up.
    */
   private static I18N messages =
      new I18N("com.talvalor.dao.UsersDAO");

   private static String globalPagedListCount =
      messages.getString("SQL_DB2_PAGED_LIST_COUNT");
   private static String globalPagedList1 =
      messages.getString("SQL_DB2_PAGED_LIST1");
   /**
    * getPagedList appends this to both global and hierarchy page queries, and binds parameter 1 as
    * the page size and parameter 2 as the number of rows to skip.
    */
   private static String pagedListTail = 
      messages.getString("SQL_DB2_PAGED_LIST2");

   private static String envPagedListCount =
      messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT");
   private static String envPagedList1 =
      messages.getString("SQL_DB2_ENV_PAGED_LIST1");
   private static String envPagedListTail = 
      messages.getString("SQL_DB2_ENV_PAGED_LIST2");
   private static String substitutesOnLeave =
      messages.getString("SQL_DB2_SUBSTITUTES_ON_LEAVE");
   
   /**
    * The list query is assembled from four pieces: the filter goes after piece 1 and after piece
    * 2, and the ORDER BY clause goes between pieces 3 and 4.
    */
   private static String globalEnvPagedList1 = 
      messages.getString("SQL_DB2_GLOBAL_PAGED_LIST1");
   private static String globalEnvPagedList2 = 
      messages.getString("SQL_DB2_GLOBAL_PAGED_LIST2");
   private static String globalEnvPagedList3 = 
      messages.getString("SQL_DB2_GLOBAL_PAGED_LIST3");
   private static String globalEnvPagedList4 = 
      messages.getString("SQL_DB2_GLOBAL_PAGED_LIST4");
   private static String globalEnvCount1 = 
      messages.getString("SQL_DB2_GLOBAL_AND_ENV_COUNT1");
   private static String globalEnvCount2 = 
      messages.getString("SQL_DB2_GLOBAL_AND_ENV_COUNT2");
   
   /**
    * Hierarchy queries are completed by appending the filter's pool hierarchy id text in
    * parentheses, exactly as it is returned.
    */
   private static String userHierarchy =
      messages.getString("SQL_DB2_GET_USER_HIERARCHY");
   private static String userHierarchyCount =
      messages.getString("SQL_DB2_GET_USER_HIERARCHY_COUNT");
   

   private UserDAO_DB2()
   {
   }

   /**
    * Returns the singleton instance of this class.
    * @return The singleton instance of this class.
    */
   public static UserDAO getInstance()
   {
      return instance;
   }

   /**
    * Returns the number of users matching filterVo from a single-value count query, or 0 when no
    * row comes back.
    */
   @Override
   public Integer getPagedListCount(DBConnection connection, Integer start,
      Integer end, UserFilterVo filterVo) throws DAOException
   {
      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      int result = 0;

      try
      {
         // The filter is appended after conditions already in the SQL text, so a non-empty filter
         // gets a leading " AND ". For example, "x = 1" becomes " AND x = 1", while an empty
         // filter adds nothing.
         StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
         if (sbFilter.length() > 0)
         {
            sbFilter.insert(0, " AND ");
         }       

         conn = getDBConnection(connection);
         String sql = null;    
                  
         if (filterVo.isHierarchy())
         {
         	// An empty pool hierarchy id counts as no users, so 0 is returned without a query. The
         	// finally block still runs, with ps still null.
         	if ("".equals(filterVo.getPoolsHierarchyId())){
    	   		return 0;
    	   	}
    	   	
			// The count text is closed here with " ) a", which names the derived table. For
			// example, id text "5,7" produces "...(5,7) AND x = 1 ) a".
			sql = userHierarchyCount + "(" + filterVo.getPoolsHierarchyId() + 
				")" + sbFilter.toString() + " ) a";
			
			ps = StatementFactory.getStatement(conn, sql, true);		
         }
         else if (filterVo.isGlobalAndEnv())
         {         		
           	// The environment id comes from the current thread's user data and is bound as
           	// parameter 1 of the count query.
           	Integer envId = ThreadData.getUserData().getEnvironmentId();
			
			// The same filter follows both count pieces, so both parts of the query get the same
			// restriction.
			sql = globalEnvCount1 + sbFilter.toString() + globalEnvCount2 +
				sbFilter.toString();
				
			sql += " ) a";
			
			ps = StatementFactory.getStatement(conn, sql, true);
			
            ps.setInt(1, envId);	   
         }
         else
         {
   	     if ( filterVo.isGlobal() )
       	   {
       	     sql = globalPagedListCount + sbFilter.toString();
       	   }
       	   else
       	   {      	     
       	     sql = envPagedListCount + sbFilter.toString();
       	   }
           
           ps = StatementFactory.getStatement(conn, sql, true);                     
         }
         

         rs = ps.executeQuery();

         if (rs.next())
         {
            result = rs.getInt(1);
         }
      }
      catch (SQLException e)
      {
         // The statement text goes into the DAOException so the failing SQL is recorded.
         throw new DAOException(e, ps.toString());
      }
      finally
      {
         try
         {
            // ps stays null when the method fails or returns before a statement is prepared.
            if (ps != null)
            {
               ps.close();
            }
         }
         catch (SQLException e)
         {
            throw new DAOException(e);
         }
      }

      return result;
   }

   /**
    * @see com.talvalor.dao.UserDAO#getPagedList(DBConnection, Integer,
    *                                         Integer, UserFilterVo)
    */
   @Override
   public Collection<UserVo> getPagedList(DBConnection connection, Integer start,
      Integer end, UserFilterVo filterVo) throws DAOException
   {
      PreparedStatement ps = null;
      ResultSet rs = null;
      Collection<UserVo> result = new ArrayList<UserVo>();

      try 
      {
         StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
         if (sbFilter.length() > 0)
         {
            sbFilter.insert(0, " AND ");
         }
         // An empty order adds no clause. Otherwise the text is prefixed, so "usr_name" becomes "
         // ORDER BY usr_name".
         String sqlOrder = filterVo.getSQLOrder();
     
         if ( sqlOrder.length() > 0 )
         {
           sqlOrder = " ORDER BY " + sqlOrder;
         }         
         
         String sql = null;
         
     	   if (filterVo.isHierarchy())
     	   {
     	   	// An empty pool hierarchy id returns the empty list without a database call.
     	   	if ("".equals(filterVo.getPoolsHierarchyId())){
     	   		return result;
     	   	}
     	   	
     	   	sql = userHierarchy + "(" + filterVo.getPoolsHierarchyId() + ")" + 
     	   		sbFilter.toString() + " " + sqlOrder + " ";
     	   	
     	   	sql += pagedListTail;
			
			ps = StatementFactory.getStatement(getDBConnection(connection),sql,
				true);	
			// start and end are 1-based inclusive positions, so start 11 and end 20 bind a page
			// size of 10 and a skip of 10.
			ps.setInt(1, end.intValue() - start.intValue() + 1);
			ps.setInt(2, start.intValue() - 1);
     	 
     	   }
     	   else if ( filterVo.isGlobalAndEnv() )
     	   {     	     
           	Integer envId = ThreadData.getUserData().getEnvironmentId();
			
			sql = globalEnvPagedList1 + sbFilter.toString() + globalEnvPagedList2
				+ sbFilter.toString();

			sql = sql + " " + globalEnvPagedList3 + " " + sqlOrder + 
				globalEnvPagedList4;
				
			ps = StatementFactory.getStatement(getDBConnection(connection),sql,
				true);
			// The paging values take parameters 1 and 2 and the environment id takes parameter 3,
			// so the placeholders in the assembled pieces must appear in that order.
			ps.setInt(1, end.intValue() - start.intValue() + 1);
			ps.setInt(2, start.intValue() - 1);
            ps.setInt(3, envId);
     	   }
     	   else
     	   {
     	   	 // The global and environment branches differ only in their SQL text; both bind the
     	   	 // page size and skip in the same way.
     	   	 if (filterVo.isGlobal())
     	   	 { 
	           sql = globalPagedList1 + sbFilter.toString() + " " + sqlOrder +
	           	" " + pagedListTail;
     	   	 }
     	   	 else
     	   	 {   		
	           sql = envPagedList1 + sbFilter.toString() + " " + sqlOrder +
	           	" " + envPagedListTail;
	          }

           ps = StatementFactory.getStatement(getDBConnection(connection),sql,
             true);

           if (filterVo.isGlobal())
           {
			  ps.setInt(1, end.intValue() - start.intValue() + 1);
			  ps.setInt(2, start.intValue() - 1);
           }
           else
           {
           	  ps.setInt(1, end.intValue() - start.intValue() + 1);
           	  ps.setInt(2, start.intValue() - 1);
           }
     	   }  
         
         rs = ps.executeQuery();

         while (rs.next())
         {
            result.add(createUserVoNoImage(connection, rs));
         }
      }
      catch (Throwable e)
      {
    	e.printStackTrace();
        throw new DAOException(e, ps.toString());
      }
      finally
      {
         try
         {
            if (ps != null)
            {
               ps.close();
            }
         }
         catch (SQLException e)
         {
            throw new DAOException(e);
         }
      }
      return (result);
   }
   
   /**
    * @see com.talvalor.dao.UserDAO#getFinderUsersForSubstitutes(DBConnection, String, 
    *	String, Integer, String, Integer, Date, Date)
    */
     @Override
     public Collection<UserVo> getFinderUsersForSubstitutes(DBConnection connection, 
     	String loginPattern, String namePattern, Integer substituteType,
		String substituteLoginPattern, Integer maxUsers, Date dateSincePreserve, Date dateTo)
		throws DAOException
	{
      Collection<UserVo> result = null;
      Connection conn = null;
      PreparedStatement ps = null;
      UserVo userVo;

      try 
      {

         conn = getDBConnection(connection);

         // The same conditions are appended twice: first with the u alias after the inherited
         // first part, then unqualified after the second part, so both parts get identical
         // restrictions.
         StringBuffer sb = new StringBuffer(SQL_FINDER_USERS_ENVID);
         
         if ( loginPattern!= null && loginPattern.length() > 0 )
         {
         	sb.append(" and u.usr_login " + 
         		StringUtil.getLikeStatement(loginPattern.toLowerCase()));
         }         
         if ( namePattern!= null && namePattern.length() > 0 )
         {
         	// Both the pattern and usr_name are upper-cased, so the name match ignores case.
         	sb.append(" and upper(u.usr_name) " + 
         		StringUtil.getLikeStatement(namePattern.toUpperCase()));  	
         }
         if ( substituteLoginPattern!= null && substituteLoginPattern.length() > 0 )
         {
        	sb.append(" and u.usr_login not " + 
    		StringUtil.getLikeStatement(substituteLoginPattern.toLowerCase()));
         }		               
         // The leave subquery is added only when both dates are given, and the text is followed by
         // ") ".
         if ( dateSincePreserve != null && dateTo != null )
         {
         	sb.append(" and u.usr_login not in "+ substitutesOnLeave);
         	sb.append(") ");      	         	
         }
         
         sb.append(SQL_FINDER_USERS_ENVID2);
         
         if ( loginPattern!= null && loginPattern.length() > 0 )
         {
         	sb.append(" and usr_login " + 
         		StringUtil.getLikeStatement(loginPattern.toLowerCase()));
         }         
         if ( namePattern!= null && namePattern.length() > 0 )
         {
         	sb.append(" and upper(usr_name) " + 
         		StringUtil.getLikeStatement(namePattern.toUpperCase()));  	
         }
         if ( substituteLoginPattern!= null && substituteLoginPattern.length() > 0 )
         {
        	sb.append(" and usr_login not " + 
    		StringUtil.getLikeStatement(substituteLoginPattern.toLowerCase()));
         }		               
         if ( dateSincePreserve != null && dateTo != null )
         {
         	sb.append(" and usr_login not in "+ substitutesOnLeave);
         	sb.append(") ");      	         	
         }
         
		 ps = StatementFactory.getStatement(conn, sb.toString(), true);

		 // Parameter 1 is the substitute type. Parameters 2 to 9 exist only when the leave
		 // subquery was appended, and they bind the dates in the order since, to, since, since,
		 // since, to, since, since.
		 ps.setInt(1, substituteType);
		 
		 if ( dateSincePreserve != null && dateTo != null )
		 {
			ps.setDate(2, new java.sql.Date(dateSincePreserve.getTime()));
			ps.setDate(3, new java.sql.Date(dateTo.getTime()));
			
		 	
		 	ps.setDate(4, new java.sql.Date(dateSincePreserve.getTime()));
		 	ps.setDate(5, new java.sql.Date(dateSincePreserve.getTime()));
		 	ps.setDate(6, new java.sql.Date(dateSincePreserve.getTime()));
			ps.setDate(7, new java.sql.Date(dateTo.getTime()));
			
		 	ps.setDate(8, new java.sql.Date(dateSincePreserve.getTime()));
		 	ps.setDate(9, new java.sql.Date(dateSincePreserve.getTime()));
		 }
         ResultSet rs = ps.executeQuery();
         
         int cont = 0;

         while (rs.next())
         {
            // The list is created only on the first row, which is why an empty query returns null.
            if (result == null)
            {
            	result = new ArrayList<UserVo>();
            }        
            
            userVo = createUserVo(connection, rs);
            // Users flagged FLAG_OCULTAR are skipped and do not count toward maxUsers. A null
            // maxUsers reads every row.
            if (!userVo.getFlagValue(UserVo.FLAG_OCULTAR)){
            	result.add(userVo);
            	
				if (maxUsers != null)
				{
					cont++;
					if (maxUsers.intValue() < cont)
					{
						break;
					} 
				}
              
            }
         }
      }
      catch (SQLException e)
      {
         throw new DAOException(e, ps.toString());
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

      return result;
    }   
    
}
