/*
 * Implements ProServiceDAO's count and page queries using text loaded once from the shared
 * ProServiceDAO bundle under keys beginning SQL_MSQ_. The count splices the filter into a query
 * string as a WHERE clause. The page is fetched through a callable statement that receives the
 * filter text as a parameter, along with the start position and the page size. Each returned row
 * is mapped by createProToCancelVo. Callers use the single instance returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.custom.ProToCancelVo;
import com.talvalor.vo.filter.ProStartFilterVo;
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

public class ProServiceDAO_Msq extends ProServiceDAO {
  private static final ProServiceDAO_Msq instance =
    new ProServiceDAO_Msq();
  private static I18N messages = 
      new I18N("com.talvalor.dao.ProServiceDAO");

  private static String sqlMsqProToCancelCount = 
    messages.getString("SQL_MSQ_PRO_TO_CANCEL_COUNT");
  private static String sqlMsqProToCancelList = 
    messages.getString("SQL_MSQ_PRO_TO_CANCEL_LIST");

  private ProServiceDAO_Msq() {}
  
  /**
  * Devuelve la instancia del dao utilizando el patrón singleton.
  * @return La instancia del dao.
  */
  public static ProServiceDAO getInstance() {
      return instance;
  }

  /**
   * Obtiene el número de fichas que se pueden dar de baja.
   */
  public Integer getPagedProToCancelCount(DBConnection conn,
                                          Integer pageSize, 
                                          Integer currentPage,
                                          ProStartFilterVo filter) throws DAOException {
    Integer result;
    PreparedStatement ps = null;
    ResultSet rs = null;
    String sql = null;
    StringBuffer whereClause;
    result = 0;

    try { 
      //1. Sentencia SQL
      whereClause = new StringBuffer();
      whereClause.append(filter.getSQLFilter());
      // WHERE is prepended only for a non-empty filter, so getSQLFilter must return a bare
      // condition.
      if (whereClause.length() > 0)
        whereClause.insert(0, " WHERE ");
      sql = sqlMsqProToCancelCount + whereClause.toString();
      
      //2. Ejecuto la consulta
      ps = StatementFactory.getStatement(getDBConnection(conn), sql, true);

      //3. Formateo el resultado
      rs = ps.executeQuery();
      // If the query returns no row, the count stays 0.
      if (rs.next()) result = rs.getInt(1);

    } catch (SQLException se) {
      throw new DAOException (se, ps.toString());
    }finally{
      try{
        // The statement is closed on every exit path, and an error while closing is reported as
        // DAOException.
        ps.close();
      }catch (SQLException e) {
        throw new DAOException (e);
      }
    }
    
    return result;
  }

  /**
   * Obtiene la lista de fichas que se pueden dar de baja.
   */
  public Collection<ProToCancelVo> getPagedProToCancel(DBConnection conn, 
                                                       Integer firstPage, 
                                                       Integer lastPage,
                                                       ProStartFilterVo filter) throws DAOException {
    Collection<ProToCancelVo> result;
    PreparedStatement ps = null;
    ResultSet rs = null;
    StringBuffer whereClause;
    int pos;
    result = new ArrayList<ProToCancelVo>();

    try { 
      //1. Sentencia SQL
      whereClause = new StringBuffer();
      // Unlike the count, nothing is prepended here. The raw filter text, which may be empty, is
      // passed to the procedure as its first argument.
      whereClause.append(filter.getSQLFilter());

      //2. Ejecuto el procedure
      ps = StatementFactory.getCallableStatement(getDBConnection(conn), sqlMsqProToCancelList, true);
      pos = 1;
      // The argument order must match the procedure's parameter list: filter text, a NULL string,
      // firstPage itself, then the page size.
      ps.setString(pos++, whereClause.toString());
      ps.setNull(pos++, Types.VARCHAR);
      // For firstPage 21 and lastPage 40 the procedure receives 21 and 20. For 1 and 10 it
      // receives 1 and 10.
      ps.setInt(pos++, firstPage.intValue());
      ps.setInt(pos++, lastPage.intValue() - firstPage.intValue() + 1);

      //3. Formateo el resultado
      rs = ps.executeQuery();
      while (rs.next()) {
        result.add(createProToCancelVo(conn, rs));
      }
    } catch (SQLException se) {
      throw new DAOException (se, ps.toString());
    }finally{
      try{
        ps.close();
      }catch (SQLException e) {
        throw new DAOException (e);
      }
    }
    
    return result;
  }
}
