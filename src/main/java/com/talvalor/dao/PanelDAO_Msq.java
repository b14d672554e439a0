/*
 * Supplies the SQL Server paged panel count and list, returned by PanelDAO.getInstance when the
 * configuration names SQLSERVER. The count appends the filter to a bundle query. The list instead
 * hands the filter, the order and the paging bounds to a callable statement as parameters, without
 * splicing text into the SQL.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class PanelDAO_Msq extends PanelDAO {
  private final static PanelDAO_Msq instance = new PanelDAO_Msq();
  
  private static I18N i18n = new I18N("com.talvalor.dao.PanelDAO");
  private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
  private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");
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
  private PanelDAO_Msq() {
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
      // A non-empty filter is joined with a leading AND onto the base count query. firstResult and
      // maxResults play no part in the count, and a query that returns no row leaves it at 0.
      StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
      if ( sqlFilter.length() >0 )
        sqlFilter.insert(0, " AND ");
      
      String sql = pagedListCountSql + sqlFilter.toString();
      
      pStmt = StatementFactory.getStatement( PanelDAO.getDBConnection(connection),sql,true);
      ResultSet rs = pStmt.executeQuery();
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
    PreparedStatement cStmt = null;
    Collection<PanelVo> v = new ArrayList<PanelVo>();
    try {
      // Empty filter text becomes null so that it is sent as SQL NULL, not as an empty string.
      String where = filter.getSQLFilter();
      if ( where != null && where.length() ==0 )
        where = null;
      
      String order = filter.getSQLOrder();
      // No order is passed to the procedure as NULL.
      if ( order.length() ==0 )
        order= null;
      
      String sql = pagedListSql;
      
      // The bundle text runs through a CallableStatement. It fits the shared PreparedStatement
      // variable because CallableStatement extends PreparedStatement.
      cStmt = StatementFactory.getCallableStatement(PanelDAO.getDBConnection(connection),sql,true);
      
      if ( where == null )
        cStmt.setNull (1, Types.VARCHAR);
      else
        cStmt.setString (1, where.toString() );
      if ( order == null )
        cStmt.setNull (2, Types.VARCHAR);
      else
        cStmt.setString (2, order );
      // Here the start position is passed unchanged. For example, firstResult 11 and maxResults 20
      // send 11 and a row count of 20 - 11 + 1 = 10.
      cStmt.setInt (3, firstResult );
      cStmt.setInt (4, maxResults - firstResult +1 );
      
      ResultSet rs = cStmt.executeQuery();
      
      while (rs.next()) {
        // Rows returned by the call become PanelVo objects in the order they arrive.
        v.add( createPanelVo (connection, rs));
      }
    } catch ( SQLException e ) {
      throw new DAOException( e, cStmt.toString());
    } finally {
      try {
        cStmt.close ();
      } catch ( SQLException e ) {
        throw new DAOException( e );
      }
    }
    return v;
  }// END getPagedList
  
}
