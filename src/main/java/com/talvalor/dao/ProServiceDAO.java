/*
 * Base for the database-specific DAOs that fetch ProToCancelVo rows, as a count and as a page,
 * filtered by a ProStartFilterVo. getInstance returns the subclass that matches the configured
 * database. Each subclass builds its own SQL for the two abstract methods and maps every row
 * through the shared createProToCancelVo. Because of that, every implementation's query must
 * return the same column names.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.custom.ProToCancelVo;
import com.talvalor.vo.filter.ProStartFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public abstract class ProServiceDAO extends ConnectionDAO {
  /**
   * Devuelve el DAO con la implementación de BD correcta en cada caso 
   *  @return El DAO correcto.
   */
  public static ProServiceDAO getInstance(){
        // The comparison is exact and case-sensitive. A null or unrecognised DB_IMPLEMENTATION
        // leaves this null, so callers receive null rather than an exception.
        ProServiceDAO result = null;
        
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            result = ProServiceDAO_Ora.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            result = ProServiceDAO_Pgr.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            result = ProServiceDAO_Msq.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            result = ProServiceDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            result = ProServiceDAO_DB2.getInstance();
        
        return result;
  }
  
  /**
   * Obtiene el número de fichas que se pueden dar de baja.
   */
  public abstract Integer getPagedProToCancelCount(DBConnection conn, 
                                                   Integer firstPage, 
                                                   Integer lastPage,
                                                   ProStartFilterVo filter) 
                                                   throws DAOException;

  /**
   * Obtiene la lista de fichas que se pueden dar de baja.
   */
  public abstract Collection<ProToCancelVo> getPagedProToCancel(DBConnection conn, 
                                                                Integer firstPage, 
                                                                Integer lastPage,
                                                                ProStartFilterVo filter) throws DAOException;

  /**
   * Crea el objeto con la información de la ficha
   * @param rs
   * @return
   * @throws DAOException
   * @throws SQLException
   */
  protected ProToCancelVo createProToCancelVo(DBConnection conn, ResultSet rs) 
                                              throws DAOException, SQLException {
    // Fills one ProToCancelVo from the current row without moving the cursor. A SQLException is
    // left for the caller to wrap.
    ProToCancelVo result;
      
    result = new ProToCancelVo();
        
    // The name numbers are read as text and parsed. A NULL leaves the field unset, while a
    // non-numeric value throws NumberFormatException, which is not wrapped.
    if (rs.getString("BUS_ENT_INST_NAME_NUM") != null) {
      result.setBusEntInstNameNum(Integer.valueOf(rs.getString("BUS_ENT_INST_NAME_NUM")));
    }
    
    // This is read with getInt and no null check, so a NULL id becomes 0.
    result.setBusEntInstId(Integer.valueOf(rs.getInt("BUS_ENT_INST_ID")));
    result.setBusEntInstNamePre(rs.getString("BUS_ENT_INST_NAME_PRE"));
    result.setBusEntInstNamePos(rs.getString("BUS_ENT_INST_NAME_POS"));
    
    if (rs.getString("PRO_INST_CREATE_DATE") != null) {
      result.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
    }
    
    // The process instance id comes from the PRO_INST_ID_AUTO column, which every implementation's
    // query must supply.
    result.setProInstId(Integer.valueOf(rs.getInt("PRO_INST_ID_AUTO")));
    
    if (rs.getString("PRO_INST_NAME_NUM") != null) {
      result.setProInstNameNum(Integer.valueOf(rs.getString("PRO_INST_NAME_NUM")));
    }
    
    result.setProInstNamePre(rs.getString("PRO_INST_NAME_PRE"));
    result.setProInstNamePos(rs.getString("PRO_INST_NAME_POS"));
    result.setProName(rs.getString("PRO_NAME"));
    result.setProTitle(rs.getString("PRO_TITLE"));
    result.setProAction(rs.getString("PRO_ACTION"));
    result.setProUserName(rs.getString("PRO_INST_CREATE_USER"));
    result.setBusEntName(rs.getString("BUS_ENT_NAME"));
    result.setBusEntTitle(rs.getString("BUS_ENT_TITLE"));
   
    return result;
  }
}
