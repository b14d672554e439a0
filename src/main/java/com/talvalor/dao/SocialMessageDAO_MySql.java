/*
 * Reads social message channel rows from MySQL using SQL text that a static I18N bundle supplies
 * under MYSQL keys, behind one shared instance typed as SocialMessageDAO. Counting and paging join
 * stored SQL with an optional WHERE from the filter's SQL text and an optional ORDER BY. Paging
 * then binds the row count and the offset. The typed lookup chooses a statement from the channel
 * flags, appends conditions and a date order, and drops rows by date in Java.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;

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

public class SocialMessageDAO_MySql extends SocialMessageDAO {
    /**
     * Sole instance. The private constructor blocks others, and getInstance returns it as the base
     * DAO.
     */
    private static final SocialMessageDAO_MySql INSTANCE = new SocialMessageDAO_MySql();
    /**
     * The SQL fields are all filled from this bundle a single time, when the class loads.
     */
    private static I18N messages = new I18N("com.talvalor.dao.SocialMessageDAO");
    private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT");
    /**
     * The paged statement is this prefix, then filter and order, then the suffix. Together they
     * must hold two int placeholders: row count, then offset.
     */
    private static String pagedListPrefixSql = messages.getString("SQL_MYSQL_PAGED_LIST1");
    private static String pagedListSuffixSql = messages.getString("SQL_MYSQL_PAGED_LIST2");
    private static String rssProcessSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_P");
    private static String rssTaskSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_T");
    private static String rssTypeESql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_E");
    private static String rssPoolSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_G");
    private static String rssUserSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_U");
    /**
     * Pool-user variants take no bound parameter, and global mode may append an AND condition to
     * them, so their text must end where one can follow.
     */
    private static String rssPoolUserPoolSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_G_A");
    private static String rssPoolUserUserSql = messages.getString("SQL_MYSQL_SOCIAL_MESSAGES_RSS_TYPE_U_A");

    private SocialMessageDAO_MySql() {
    }

    public static SocialMessageDAO getInstance() {
        return INSTANCE;
    }
	  /**
	   * Counts every row matching the filter's SQL text. first and last play no part, so the
	   * result is the total, not one page's size.
	   */
	  @Override
	  public Integer getPagedListCount(DBConnection dbConnection,
	                                   Integer first,
	                                   Integer last,
	                                   SocialMessageChannelFilterVo filterVo)
	      throws DAOException {

	    Connection conn = null;
	    PreparedStatement ps = null;
	    ResultSet rs = null;

	    int result = 0;

	    try {
	      StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
	      // " WHERE " is added only for a non-empty filter. An empty one counts every row.
	      if (sbFilter.length() > 0) {
	        sbFilter.insert(0, " WHERE ");
	      }

	      StringBuffer sbSql = null;

	      sbSql = new StringBuffer(pagedListCountSql);

	      sbSql.append(sbFilter.toString());


	      conn = this.getDBConnection(dbConnection);

	      ps = StatementFactory.getStatement(conn, sbSql.toString(), true);

	      rs = ps.executeQuery();

	      // No returned row leaves the count at 0.
	      if (rs.next()) {
	        result = rs.getInt(1);
	      }
	      return Integer.valueOf(result);
	    } catch (SQLException se) {
	      throw new DAOException(se, ps.toString());
	    } finally {
	      try {
	        ps.close();
	      } catch (SQLException se) {
	        throw new DAOException(se);
	      }
	    }
	  }
	  
    
    /**
     * Returns rows first to last inclusive, numbered from 1.
     */
    @Override
    public Collection<SocialMessageChannelVo> getPagedList(DBConnection dbConnection,
                                        Integer first,
                                        Integer last,
                                        SocialMessageChannelFilterVo filterVo)
throws DAOException {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
    Collection<SocialMessageChannelVo> alResult = new ArrayList<SocialMessageChannelVo>();


		try {
		    StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
		    if (sbFilter.length() > 0)
		        sbFilter.insert(0, " WHERE ");
		    
		    // An empty order string adds no ORDER BY.
		    String sOrder = filterVo.getSQLOrder();
		    if (sOrder.length() > 0)
		        sOrder = " ORDER BY " + sOrder;
		    
		    StringBuffer sbSql = null;
		
		    // Joined as prefix, " WHERE filter", space, " ORDER BY order", space, suffix. The
		    // spaces keep tokens apart even when filter or order is empty.
		    sbSql = new StringBuffer(pagedListPrefixSql);
		    
		    sbSql.append(sbFilter.toString());
		    sbSql.append(" ");
		    sbSql.append(sOrder);
		    sbSql.append(" ");
		    sbSql.append(pagedListSuffixSql);
		
		    conn = this.getDBConnection(dbConnection);
		
		    ps = StatementFactory.getStatement(conn, sbSql.toString(), true);
		
		    // row count, then offset
		    ps.setInt(1, last.intValue() - first.intValue() + 1);
		    // Example: first = 1 and last = 25 bind a row count of 25 and an offset of 0,
		    // returning rows 1 to 25. A null first or last throws NullPointerException on
		    // intValue().
		    ps.setInt(2, first.intValue() - 1);
		
		    rs = ps.executeQuery();
		 
		    while (rs.next()) {
		        alResult.add(this.createSocialMessageChannelVo(rs));
		    }
				return alResult;
		    } catch (SQLException se) {
		        throw new DAOException(se,ps.toString());
		    } finally {
		        try {
		            ps.close();
		        } catch(SQLException se) {
		            throw new DAOException(se);
		        }
		    }


	}

	  @Override
	  public Collection<SocialMessageChannelVo> getSocialMessageWithChannelByType(DBConnection connection,
	                                                     SocialMessageChannelFilterVo filterVo)
                                                         throws DAOException {

	    Connection conn = null;
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    Collection<SocialMessageChannelVo> alResult = new ArrayList<SocialMessageChannelVo>();

	    StringBuffer sbSql = null;

	    try {
	      String sql = null;
	      if(!filterVo.isRssPoolUser()) {
	        // Outside pool-user mode the first flag set, in the order process, task, environment,
	        // pool, user, picks the statement.
	        if(filterVo.isChnProcess()) { sql = rssProcessSql;  } else
	        if(filterVo.isChnTask())    { sql = rssTaskSql; }    else
	        if(filterVo.isChnEnvironment())    { sql = rssTypeESql; }   else
	        if(filterVo.isChnPool())    { sql = rssPoolSql; }    else
	        if(filterVo.isChnUser())    { sql = rssUserSql; }
	      } else {
	        // In pool-user mode pool is tried before user, and global mode adds one condition to
	        // the chosen statement.
	        if(filterVo.isChnPool()) { 
	          sql = rssPoolUserPoolSql; 
	          if(filterVo.isGlobalMode())
	            sql += " AND p.pool_all_envs = 1";
	        } else {
	          if(filterVo.isChnUser()) {
	            sql = rssPoolUserUserSql; 
	            if(filterVo.isGlobalMode())
	              sql += " AND u.usr_flags like '__1%'";
	          }
	        }
	      }
	      
	      // The filter joins with AND, so it must not begin with WHERE.
	      if(filterVo.isRssType()) {
	        sql += " AND " + filterVo.getSQLFilter();
	      }

	      sql += " ORDER BY soc_mes_date DESC";
	      
	      sbSql = new StringBuffer(sql);
	      
	      conn = this.getDBConnection(connection);

	      ps = StatementFactory.getStatement(conn, sbSql.toString(), true);
	      
	      // The environment id is bound as parameter 1 only outside pool-user mode. The pool-user
	      // statements are run without parameters.
	      int index =1;
	      if(!filterVo.isRssPoolUser()) {
	        ps.setInt(index++, filterVo.getEnvId());
	      }

	      rs = ps.executeQuery();

	      while (rs.next()) {
	        // The date cut is done in Java: only rows whose SOC_MES_DATE is strictly after
	        // getAfter() are kept, so a row at the same instant is left out. With no cut, all rows
	        // are returned.
	        if(filterVo.getAfter() != null) {
	          if(rs.getTimestamp("SOC_MES_DATE").after(filterVo.getAfter()))
	            alResult.add(this.createSocialMessageChannelVo(rs));
	        } else {
	          alResult.add(this.createSocialMessageChannelVo(rs));
	        }
	      }
	      return alResult;
	    } catch (SQLException se) {
	      throw new DAOException(se, ps.toString());
	    } finally {
	      try {
	        ps.close();
	      } catch (SQLException se) {
	        throw new DAOException(se);
	      }
	    }
	  }

}
