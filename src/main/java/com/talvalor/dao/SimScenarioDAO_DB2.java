/*
 * Supplies the DB2 form of the paged simulation scenario queries: a count of the scenarios that
 * match a filter, and the list of scenarios in one row range. The SQL text comes from the
 * SimScenarioDAO resource bundle under keys for DB2. Each call adds the filter's WHERE text, and
 * for the list also its ORDER BY text, then binds the range. SimScenarioDAO.getInstance returns
 * this singleton when the configured implementation is DB2.
 */
package com.talvalor.dao;

import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SimScenarioDAO_DB2 extends SimScenarioDAO {

  // Singleton
  private final static SimScenarioDAO_DB2 instance = new SimScenarioDAO_DB2();

  private static I18N i18n110 = new I18N("com.talvalor.dao.SimScenarioDAO");
  /**
   * This is the parent class's bundle; only the keys with the DB2 prefix are read here.
   */
  private static String db2PagedListCountSql = i18n110.getString("SQL_DB2_PAGED_LIST_COUNT");
  private static String db2PagedListSql1 = i18n110.getString("SQL_DB2_PAGED_LIST1");
  private static String db2PagedListSql2 = i18n110.getString("SQL_DB2_PAGED_LIST2");

  /**
   * Constructor.
   */
  private SimScenarioDAO_DB2() {
    super();
  }

  /**
   * Returns the singleton instance of this class.
   */
  public static SimScenarioDAO getInstance() {
    return instance;
  }


  @Override
  public Integer getPagedListCount(DBConnection dbConn , Integer pageIndex, Integer pageSize,
                                                   SimScenarioFilterVo filterVo) throws DAOException{
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    int count = 0;
    try {
      // An empty filter adds no WHERE keyword, so every scenario is counted; the page bounds are
      // not used.
      StringBuffer sbWhere = new StringBuffer(filterVo.getSQLFilter());
      if (sbWhere.length() > 0) {
        sbWhere.insert(0, " WHERE ");
      }
      String sql = db2PagedListCountSql + sbWhere.toString();
      pstmt = StatementFactory.getStatement(SimScenarioDAO.getDBConnection(dbConn), sql, true);
      rs = pstmt.executeQuery();
      // Returns 0 when the query yields no row.
      if (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt.toString());
    } finally {
      try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
    return count;
  }

  @Override
  public Collection<SimScenarioVo> getPagedList(DBConnection dbConn, Integer pageIndex, Integer pageSize,
                                                      SimScenarioFilterVo filterVo) throws DAOException {
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    String sql = "";
    Collection<SimScenarioVo> collVo = new ArrayList<SimScenarioVo>();
    try {
      StringBuffer sbWhere = new StringBuffer(filterVo.getSQLFilter());
      if (sbWhere.length() > 0) {
        sbWhere.insert(0, " WHERE ");
      }
      String sqlOrder = filterVo.getSQLOrder();
			// An empty order text adds no ORDER BY, only two padding spaces.
			if (sqlOrder.length() > 0) {
								sqlOrder = " ORDER BY " + sqlOrder;
			}
			sql = db2PagedListSql1 + sbWhere.toString() + " " + sqlOrder + " " + db2PagedListSql2;
      // Row count of the range, then offset of its first row (0-based)
      pstmt = StatementFactory.getStatement(SimScenarioDAO.getDBConnection(dbConn), sql, true);
      // pageIndex and pageSize act as the first and last 1-based rows, both included. For 1 and 10
      // this binds 10 and 0, and for 21 and 30 it binds 10 and 20.
      pstmt.setInt(1, pageSize - pageIndex + 1);
      pstmt.setInt(2, pageIndex - 1);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        // Rows are mapped by the inherited createSimScenarioVo, and no matching rows gives an
        // empty list.
        collVo.add(createSimScenarioVo(dbConn, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt.toString());
    } finally {
      try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
    return collVo;
  }
}
