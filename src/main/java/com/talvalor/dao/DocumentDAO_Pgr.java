/*
 * Runs document listing and counting queries for the configured database by joining statement
 * texts from a resource bundle with filter and order fragments taken from filter objects. The list
 * methods bind two integer parameters and map each row to a DocumentVo, plain or complete. Each
 * count method wraps or extends the matching list statement, without ordering or paging. The
 * branch tests on the filter flags are repeated between each list method and its count method, so
 * a change to one must be copied to the other to keep totals and pages in step.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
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

public class DocumentDAO_Pgr extends DocumentDAO
{
  /**
   * Eagerly created singleton, returned by getInstance; the private constructor blocks other
   * instances.
   */
  private static final DocumentDAO_Pgr instance = new DocumentDAO_Pgr();
  private static I18N i18n = new I18N("com.talvalor.dao.DocumentDAO");
  /**
   * Statement texts are read once, when the class loads, from the bundle named
   * com.talvalor.dao.DocumentDAO; changing the bundle needs a reload of the class.
   */
  private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
  private static String pagedListSql = i18n.getString("SQL_PGR_PAGED_LIST1");
  private static String pagedListModalSql = i18n.getString("SQL_PGR_PAGED_LIST1_MDL_01");

  private static String pagedListModalPermitSql = i18n.getString("SQL_PGR_PAGED_LIST1_MDL_02");
  /**
   * Paging tail appended last to every paged list query, after any ORDER BY clause.
   */
  private static String pagedListPageSql = i18n.getString("SQL_PGR_PAGED_LIST2");
  private static String blockedPagedListCountSql = i18n.getString("SQL_PGR_BLOCKED_PAGED_LIST_COUNT");
  private static String blockedPagedListSql = i18n.getString("SQL_PGR_BLOCKED_PAGED_LIST1");
  private static String blockedPagedListPageSql = i18n.getString("SQL_PGR_BLOCKED_PAGED_LIST2");
  private static String pagedListNoRepSql = i18n.getString("SQL_PGR_PAGED_LIST1_NO_REP");
  private static String blockedPagedListNoRepSql = i18n.getString("SQL_PGR_BLOCKED_PAGED_LIST1_NO_REP");

  private DocumentDAO_Pgr() {}

  public static DocumentDAO getInstance()
  {
    return instance;
  }
  
  /**
   * Builds the query from the permit statement, then the optional filter and order, then the
   * paging tail. It binds the folder id first and the filter's loaded document count second, using
   * 0 when filterVo is null. A null filterVo is accepted, and then neither filter nor order is
   * added.
   */
  @Override
  public Collection<DocumentVo> 
    getDocumentsForFolder (DBConnection connection, Integer folderId, 
    	FoldersFilterVo filterVo) throws DAOException
  {
  	Connection conn = getDBConnection(connection);
  	Collection<DocumentVo> vos = new ArrayList<DocumentVo>();	
 	String sql = pagedListModalPermitSql;
 	// The filter is appended with a leading AND only when non-empty, so the base statement must
 	// already end inside a WHERE clause.
 	sql += (filterVo != null && 
 	    StringUtil.notEmpty(new String[] { filterVo.getSQLFilter() }) ? " AND " + filterVo.getSQLFilter(): "");
 	sql += (filterVo != null && 
 	    StringUtil.notEmpty(new String[] { filterVo.getSQLOrder() }) ? " ORDER BY " + filterVo.getSQLOrder() + " ": ""); 	  	
 	// The paging tail must follow ORDER BY, so the order of these appends matters.
 	sql += " " + pagedListPageSql;
 	
    try (PreparedStatement stmt = StatementFactory.getStatement(conn, sql, true))
	  {
      stmt.setInt(1, folderId);
      if (filterVo != null) 
      {
      	stmt.setInt(2, filterVo.getLoadedDocs());
      } else { stmt.setInt(2, 0); }
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
        vos.add(createDocumentVo(rs));
	  }
	  catch (SQLException e)
	  {
	    throw new DAOException(e);
	  }
	  return vos;
  }
  
  /**
   * fromIndex and toIndex are 1-based and inclusive. filters must not be null, and its
   * getSQLFilter and getSQLOrder must not return null, because the StringBuffer constructor and
   * length() would throw.
   */
  @Override
  public Collection<DocumentVo> getPagedList (DBConnection connection, Integer fromIndex,
    Integer toIndex, MonitorDocumentFilterVo filters) throws DAOException 
  {
    Collection vos = new ArrayList();
    // Set to false only in the permit branch below, which forces plain DocumentVo rows even when
    // more info is requested.
    boolean isCompleteMode = true;
    StringBuffer sbFilters = new StringBuffer(filters.getSQLFilter());
    if (sbFilters.length() > 0) {
      sbFilters.insert(0, " AND ");
    }
    String order = filters.getSQLOrder();
    if (order.length() > 0) {
      order = " ORDER BY " + order;
    }
    // Default base statement; the modal and permit branches below may replace it.
    String sql = (filters.isShowMoreInfo() ? this.pagedListSql : 
      this.pagedListModalSql);
    if (filters.isShowForModal())
    {
      // These casts throw ClassCastException unless a modal filter is a
      // CustMonitorDocumentFilterVo. When getNoAddInfoAction is false, the default statement
      // stays.
      if (((CustMonitorDocumentFilterVo)filters).getNoAddInfoAction()) 
      {
        if (((CustMonitorDocumentFilterVo)filters).getFilterByPermits()) 
        {
          // Permit-restricted statement narrowed by the modal filter; the general filter is still
          // appended after it.
          sql = pagedListModalPermitSql + " AND " + 
          ((CustMonitorDocumentFilterVo)filters).getSQLFilterForModal();
          
        } else {
          sql = pagedListModalSql;
        }
      }
	  }
    else if ((filters.isEditModeMon() || filters.isFromMonitor() ) && 
      (StringUtil.notEmpty(new String[] { filters.getUsrLogin() })) && 
      (!filters.getUsrLogin().equals("admin"))) 
    {
      // Non-admin logins from the monitor or its edit mode get only permitted documents; the login
      // "admin", or an empty one, keeps the default statement.
      sql = pagedListModalPermitSql + " AND " + filters.getSQLFilterForModal();
      isCompleteMode = false;
    }
    
    // Assembly order is base statement, AND filters, ORDER BY, then the paging tail.
    sql = sql + sbFilters.toString() + " " + order + " " + this.pagedListPageSql;
    
    Connection conn = getDBConnection(connection);
    try (PreparedStatement stmt = StatementFactory.getStatement(conn, sql, true)) {
      int i = 1;
      // First parameter is the page size and second the offset; for example, fromIndex 21 and
      // toIndex 40 bind 20 and 20.
      stmt.setInt(i++, toIndex.intValue() - fromIndex.intValue() + 1);
      stmt.setInt(i++, fromIndex.intValue() - 1);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        // A complete VO, built with the connection, is made only when more info is requested, the
        // call is not modal, and the permit branch was not taken.
        if ((filters.isShowForModal()) || (!isCompleteMode) || 
          (!filters.isShowMoreInfo()))
        {
          vos.add(createDocumentVo(rs));
        } else {
          vos.add(createCompleteDocumentVo(connection, rs));
        }
      }
    } catch (SQLException e) {
      throw new DAOException(e);
    }
    return vos;
  }
  
  /**
   * Counts the rows the matching getPagedList call would page through by wrapping the unpaged
   * statement in SELECT COUNT(d.*) FROM ( ... ) d.
   */
  @Override
  public Integer getPagedListCount(DBConnection connection, Integer fromIndex, Integer toIndex, MonitorDocumentFilterVo filters)
    throws DAOException
  {
    int docsQty = 0;

    StringBuffer sbFilters = new StringBuffer(filters.getSQLFilter());
    if (sbFilters.length() > 0) {
      sbFilters.insert(0, " AND ");
    }
    
    // Default count wraps the same base statement getPagedList picks from isShowMoreInfo, with
    // filters but no ordering.
    String sql = "SELECT COUNT (d.*) FROM (" + (filters.isShowMoreInfo() ? pagedListSql : pagedListModalSql);
    
    sql += sbFilters.toString() + ") d";
    
    // Same flag tests as getPagedList, so the count follows the same permit or modal statement.
    if (filters.isShowForModal())
    {
      if (((CustMonitorDocumentFilterVo)filters).getNoAddInfoAction()) {
        if (((CustMonitorDocumentFilterVo)filters).getFilterByPermits()) {
          sql = "SELECT COUNT(d.*) FROM ( " + pagedListModalPermitSql + " AND " + 
            ((CustMonitorDocumentFilterVo)filters).getSQLFilterForModal() + sbFilters.toString() + " ) d";
        }
        else {
          sql = "SELECT COUNT(d.*) FROM ( " + pagedListModalSql + sbFilters.toString() + " ) d";
        }
      }
    }
    else if ((filters.isEditModeMon() || filters.isFromMonitor() ) && 
      (StringUtil.notEmpty(new String[] { filters.getUsrLogin() })) && 
      (!filters.getUsrLogin().equals("admin"))) 
    {
      sql = "SELECT COUNT(d.*) FROM ( " + pagedListModalPermitSql + " AND " + filters.getSQLFilterForModal() + sbFilters.toString() + " ) d";
    }
    
    Connection conn = getDBConnection(connection);
    try (PreparedStatement stmt = StatementFactory.getStatement(conn, sql, true)) {
    	
      ResultSet rs = stmt.executeQuery();

      // Returns 0 when the count query yields no row.
      if (rs.next())
      {
        docsQty = rs.getInt(1);
      }
    } catch (SQLException e) {
      throw new DAOException(e);     
    } 
    
    return Integer.valueOf(docsQty);
  }
  
  /**
   * Blocked documents list: the base statement depends only on isShowMoreInfo, with no modal or
   * permit branches. It binds page size and offset as getPagedList does, for example fromIndex 1
   * and toIndex 10 bind 10 and 0.
   */
  @Override
  public Collection<DocumentVo> 
  getBlockedDocumentPagedList (DBConnection connection, Integer fromIndex,
    Integer toIndex, MonitorDocumentFilterVo filters) throws DAOException 
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try
    {
	    StringBuffer sbFilters = new StringBuffer(filters.getSQLFilter());
	    if (sbFilters.length() > 0) 
	    {
	      sbFilters.insert(0, " AND ");
	    }
	    String order = filters.getSQLOrder();
	    if (order.length() > 0) 
	    {
	      order = " ORDER BY " + order;
	    }
	    
	    String sql = (filters.isShowMoreInfo() ? blockedPagedListSql : 
	      blockedPagedListNoRepSql);
	
	    sql = sql + sbFilters.toString() + " " + order + " " + blockedPagedListPageSql;
	      
	    Connection conn = getDBConnection(connection);
		  stmt = StatementFactory.getStatement(conn, sql, true);
		  int i = 1;
		  stmt.setInt(i++, toIndex.intValue() - fromIndex.intValue() + 1);
		  stmt.setInt(i++, fromIndex.intValue() - 1);
		  ResultSet rs = stmt.executeQuery();
	  
		  while (rs.next()) 
		  {
	      // With more info requested, each row is built as a complete VO using the connection.
	      if (filters.isShowMoreInfo()) 
	      {
	        vos.add(createCompleteDocumentVo(connection, rs));
	      } else {
	        vos.add(createDocumentVo(rs));
	      }
	    }
  	}
    catch (SQLException e) 
    {
      // The DAOException carries the statement text for diagnosis.
      throw new DAOException(e, stmt.toString());
    } 
    finally 
    {
      // Closing in finally releases the statement on both paths; a close failure thrown here
      // replaces any exception from the try block.
      try 
      {
        stmt.close();
      } 
      catch (SQLException e) 
      {
          throw new DAOException(e);
      }
    }
    return vos;
  }
  
  /**
   * Counts blocked documents from the count statement plus the AND-prefixed filter, with no
   * ordering or paging; an empty filter counts all rows the count statement selects.
   */
  @Override
  public Integer getBlockedDocumentPagedListCount(DBConnection connection, Integer fromIndex, Integer toIndex, MonitorDocumentFilterVo filters)
    throws DAOException
  {
    PreparedStatement stmt = null;
    int docsQty = 0;
    try
    {
	    StringBuffer sbFilters = new StringBuffer(filters.getSQLFilter());
	    if (sbFilters.length() > 0) 
	    {
	      sbFilters.insert(0, " AND ");
	    }

	    String sql = blockedPagedListCountSql + sbFilters.toString();
	      
	    Connection conn = getDBConnection(connection);
		  stmt = StatementFactory.getStatement(conn, sql, true);
		  ResultSet rs = stmt.executeQuery();
	  
		  if (rs.next()) docsQty = rs.getInt(1);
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
    
    return Integer.valueOf(docsQty);
  }
}
