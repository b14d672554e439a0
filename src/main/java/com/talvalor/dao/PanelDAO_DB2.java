/*
 * Supplies the DB2 versions of the paged panel count and list, returned by PanelDAO.getInstance
 * when the configuration names DB2. Both methods append the filter's SQL condition to base text
 * from the shared bundle. The list also splices in the ordering and a trailing fragment, then
 * binds the page window as two integers. The single instance is built eagerly, and the private
 * constructor leaves getInstance as the only way to reach it.
 */
package com.talvalor.dao;

import com.talvalor.vo.PanelVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PanelDAO_DB2 extends PanelDAO {
  private final static PanelDAO_DB2 instance = new PanelDAO_DB2();
  
  private static I18N i18n = new I18N("com.talvalor.dao.PanelDAO");
  private static String pagedListCountSql = i18n.getString("SQL_DB2_PAGED_LIST_COUNT");
  /**
   * The list query comes in two halves so that the filter and ORDER BY text can be placed between
   * them.
   */
  private static String pagedList1Sql = i18n.getString("SQL_DB2_PAGED_LIST1");
  private static String pagedList2Sql = i18n.getString("SQL_DB2_PAGED_LIST2");
  /**
   * Returns the single instance of this class
   * @return the instance of this
   */
  public static PanelDAO getInstance() {
    return instance;
  }
  
  /**
   * Constructor
   * Private to replace default constructor
   */
  private PanelDAO_DB2() {
  }
  
  /**
   * Gets count of panel elements optionally filtered
   * @param filter Holds filtering element
   * @return Count of panel elements
   * @throws DAOException When DB queries fail
   */
  @Override
  public Integer getPagedListCount (DBConnection connection, Integer firstResult, Integer maxResults, PanelFilterVo filter) throws DAOException{
    PreparedStatement pStmt = null;
    Integer toRet = 0;
    try {
      // firstResult and maxResults are not read, so only the filter shapes the count. A non-empty
      // filter is joined with a leading AND and extends the conditions of the base query, while an
      // empty one leaves that query exactly as loaded.
      StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
      if ( sqlFilter.length() >0 )
        sqlFilter.insert(0, " AND ");
      
      String sql = pagedListCountSql + sqlFilter.toString();
      
      pStmt = StatementFactory.getStatement( PanelDAO.getDBConnection(connection), sql,true);
      ResultSet rs = pStmt.executeQuery();
      // If the query returns no row, the count stays at 0.
      if (rs.next()) {
        toRet = rs.getInt (1);
      }
    } catch ( SQLException e ) {
      throw new DAOException( e, pStmt.toString());
    } finally {
      try {
        pStmt.close ();
      } catch ( SQLException e ) {
        throw new DAOException( e );
      }
    }
    return toRet;
  }
  
  @Override
  public Collection<PanelVo> getPagedList (DBConnection connection, Integer firstResult, Integer maxResults, PanelFilterVo filter) throws DAOException {
    PreparedStatement pStmt = null;
    Collection<PanelVo> v = new ArrayList<PanelVo>();
    try {
      StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
      if ( sqlFilter.length() >0 )
        sqlFilter.insert(0, " AND ");
      
      String sqlOrder = filter.getSQLOrder();
      // If there is an order we add the " ORDER BY" clause.
      if ( sqlOrder.length() >0 )
        sqlOrder = " ORDER BY " + sqlOrder;
      
      String sql = pagedList1Sql + sqlFilter.toString() + " " + sqlOrder + " " + pagedList2Sql;
      
      pStmt = StatementFactory.getStatement( PanelDAO.getDBConnection(connection), sql, true);
      
      // The window is one-based and inclusive. With firstResult 11 and maxResults 20, the first
      // value is 20 - 11 + 1 = 10 rows and the second is 11 - 1 = 10 rows before the start. Filter
      // and order go in as text, so these two values fill the statement's first two placeholders.
      pStmt.setInt (1, maxResults - firstResult +1 );
      pStmt.setInt (2, firstResult - 1 );
      
      ResultSet rs = pStmt.executeQuery();
      
      while (rs.next()) {
        // Each row becomes a PanelVo in query order, and no rows gives an empty list.
        v.add( createPanelVo (connection, rs));
      }
    } catch ( SQLException e ) {
      throw new DAOException( e, pStmt.toString());
    } finally {
      try {
        pStmt.close ();
      } catch ( SQLException e ) {
        throw new DAOException( e );
      }
    }
    return v;
  }// END getPagedList
}
