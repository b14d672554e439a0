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

public class SimScenarioDAO_Pgr extends SimScenarioDAO {
  
  private static final SimScenarioDAO_Pgr instance = new SimScenarioDAO_Pgr();
  
  /**
   * for message localization
   */
  private static I18N i18n;

  private static String pagedListCountSql;

  private static String pagedListSql1;
  
  private static String pagedListSql2;
  
  private SimScenarioDAO_Pgr() {}

  public static SimScenarioDAO getInstance() {
    return instance;
  }

  static {
    String className = "com.talvalor.dao.SimScenarioDAO";
    i18n = new I18N(className);
    pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
    pagedListSql1 = i18n.getString("SQL_PGR_PAGED_LIST1");
    pagedListSql2 = i18n.getString("SQL_PGR_PAGED_LIST2");
  }

  /**
   * Get count of SimScenarioVo items for filter
   *
   * @param con JDBC connection
   * @param af SimScenarioVo filter
   * @return Integer for list items count.
   * @throws com.st.db.dataAccess.DAOException thrown if SQL exception occure
   */
  @Override
  public Integer getPagedListCount(DBConnection con, Integer startIndex, Integer stopIndex, SimScenarioFilterVo af) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer sb = null;
    int count = 0;

    try {
      try {
        sb = new StringBuffer(af.getSQLFilter());
        if (sb.length() > 0) {
          sb.insert(0, " WHERE ");
        }
        String pagedListCountSql1 = pagedListCountSql + sb.toString();
        stmt = StatementFactory.getStatement(getDBConnection(con), pagedListCountSql1, true);
        rs = stmt.executeQuery();
        if (rs.next()) {
          count = rs.getInt(1);
        }
        return count;
      } catch (SQLException t) {
        throw new DAOException(t, stmt.toString());
      }
    } finally {
      try {
        stmt.close();
      } catch (SQLException t) {
        throw new DAOException(t);
      }
    }
  }

  /**
   * Get list of vo items specified limits range and filter.
   *
   * @param con Jdbc connection
   * @param startIndex Integer start range position
   * @param stopIndex Integer stop range position
   * @param af SimScenarioVo filter
   * @return Collection A collection of SimScenarioVo objects.
   * @throws com.st.db.dataAccess.DAOException thrown if SQL exception occure
   */
  @Override
  public Collection<SimScenarioVo> getPagedList(DBConnection con, Integer startIndex, Integer stopIndex, SimScenarioFilterVo af) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    StringBuffer sb=null;
    Collection<SimScenarioVo> c = new ArrayList<>();
    try {
      try {
        sb = new StringBuffer(af.getSQLFilter());
        if (sb.length() > 0) {
          sb.insert(0, " WHERE ");
        }
        String order=af.getSQLOrder();
        if( order.length()>0 ) order=" ORDER BY "+order;
        String pagedListSql = pagedListSql1+ sb.toString()+" "+order+" "+ pagedListSql2;
        stmt = StatementFactory.getStatement(getDBConnection(con), pagedListSql, true);
        stmt.setInt(1, (stopIndex - startIndex + 1));
        stmt.setInt(2, (startIndex - 1));
        rs = stmt.executeQuery();
        while (rs.next()) {
          c.add(createSimScenarioVo(con, rs));
        }
      } catch (SQLException t) {
        throw new DAOException(t, stmt.toString());
      }
    } finally {
      try {
        stmt.close();
      } catch (SQLException t) {
        throw new DAOException(t);
      }
    }
    return c;
  }
}
