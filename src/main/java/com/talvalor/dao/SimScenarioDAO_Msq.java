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

public class SimScenarioDAO_Msq extends SimScenarioDAO {
  
  private static final SimScenarioDAO_Msq instance = new SimScenarioDAO_Msq();
  
  /**
   * for message localization
   */
  private static I18N i18n;

  private static String pagedListCountSql;
  
  private static String pagedListSql;
 
  private SimScenarioDAO_Msq() {}

  public static SimScenarioDAO getInstance() {
    return instance;
  }

  static {
    String className = "com.talvalor.dao.SimScenarioDAO";
    i18n = new I18N(className);
    pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
    pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");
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
          sb.insert(0, " AND ");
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
    Collection<SimScenarioVo> c = new ArrayList<>();
    try {
      try {
        String filter = af.getSQLFilter();
        String sort = null;
        String order = af.getSQLOrder();
        if (order.length() != 0) {
          sort = order;
        }
        stmt = StatementFactory.getCallableStatement(getDBConnection(con), pagedListSql, true);
        if( filter == null || filter.length() == 0 ) {
          stmt.setNull(1, java.sql.Types.VARCHAR);
        } else {
          stmt.setString(1, filter.toString());
        }
        if( sort != null ) {
          stmt.setString(2, sort);
        } else {
          stmt.setNull(2, java.sql.Types.VARCHAR);
        }
        stmt.setInt(3, startIndex);
        stmt.setInt(4, (stopIndex - startIndex + 1));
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
