/*
 * Supplies the DB2 statements behind the business-class DAO: a filtered row count, one page of a
 * filtered and ordered listing, the binding-class query text and a check for an existing JS name.
 * The SQL texts come from the shared BusClassDAO bundle and are read once at class load. The count
 * and the listing both take the filter text from BusClassFilterVo and splice it after a fixed base
 * with a leading AND. The listing then binds page size and rows to skip. Each query method closes
 * its statement in finally and rethrows SQL errors as DAOException with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusClassDAO_DB2 extends BusClassDAO {

    private static final BusClassDAO_DB2 instance = new BusClassDAO_DB2();
    //for internationalized messages
    private static I18N messages = new I18N("com.talvalor.dao.BusClassDAO");
    /**
     * A non-empty filter is appended after this text, so it must end where an AND condition can
     * follow.
     */
    private static String sqlPagedListCount  = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
    /**
     * The listing is assembled as first fragment, filter, optional ORDER BY, then second fragment;
     * together they must take two integer parameters, page size first, then rows to skip.
     */
    private static String sqlPagedList1      = messages.getString("SQL_DB2_PAGED_LIST1");
    private static String sqlPagedList2      = messages.getString("SQL_DB2_PAGED_LIST2");
    private static String sqlClassWithBinding = messages.getString("SQL_PGR_BUS_CLA_WITH_BINDING");
    private static String sqlExistJsClass   = messages.getString("SQL_PGR_EXIST_JS_CLASS");


    /**
     * Returns the instance of this Singleton object
     */
    public static BusClassDAO getInstance() {
        // Declared to return the base BusClassDAO type, so callers reach this dialect through the
        // parent's methods.
        return instance;
    }
    
    @Override
    public Integer getPagedListCount(DBConnection con, Integer firstRow, Integer lastRow, BusClassFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer count = 0;
        try {
            StringBuffer filterSQL = new StringBuffer(filter.getSQLFilter());
            // The AND prefix is added only for a non-empty filter, so an empty one leaves the base
            // query untouched.
            if (filterSQL.length()>0) filterSQL.insert(0," AND ");
            //se prepara la sentencia con los filtros
            String sql = sqlPagedListCount + filterSQL.toString();
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sql
                                               ,true);
            rs = ps.executeQuery();
            // Reads the first column of the first row; if no row comes back, 0 is returned.
            if (rs.next()) {
                //se recogen los valores devueltos por la sentencia
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }
        return count;
    }


    @Override
    public Collection<BusClassVo> getPagedList(DBConnection con, Integer firstRow,Integer lastRow, BusClassFilterVo filter) throws DAOException  {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<BusClassVo>  result = new ArrayList<BusClassVo>();
        BusClassVo busClassVo = null;
        try {
            StringBuffer filterSQL = new StringBuffer(filter.getSQLFilter());
            if (filterSQL.length()>0) filterSQL.insert(0," AND ");
            String orderSQL = filter.getSQLOrder();
            // ORDER BY is added only when the filter supplies an order text; otherwise only the
            // surrounding blanks remain.
            if (orderSQL.length()>0) {
                 orderSQL = " ORDER BY "+orderSQL;               
            }

            //se prepara la sentencia con los filtros y el orden
            String sql = sqlPagedList1 
                            + filterSQL.toString() 
                            +" "+orderSQL+" "
                            + sqlPagedList2;
            ps = StatementFactory.getStatement(getDBConnection(con)
                                               ,sql
                                               ,true);
            //se ignoran los registros hasta llegar al primero que se quiere visualizar
            ps.setInt(1,lastRow - firstRow + 1);
            ps.setInt(2,firstRow - 1);
            rs = ps.executeQuery();            
            while (rs.next()) {                
                busClassVo = createBusClassVo(con,rs);
                //comprobamos si nos han devuelto los datos del projecto al que pertenece la clase de negocio.
                if (rs.getString("PRJ_NAME")!=null) {
                    // The project name is copied only when the column is non-null; otherwise the
                    // value object keeps whatever createBusClassVo set.
                    busClassVo.setPrjName(rs.getString("PRJ_NAME")); 
                }
                result.add(busClassVo);
            }            
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }
        return result;
    }
       
    @Override
    String getSQLForClassWithBinding() {
        // Hands back the DB2 text for the business-class-with-binding query read from the bundle.
        return sqlClassWithBinding;
    }
    
    /**
     * It checks if a class js name exist in the database
     */
    @Override
    public boolean existJSName(DBConnection con,String jsName,Integer id) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean result = true;
        try {
          ps = StatementFactory.getStatement(getDBConnection(con)
                                             ,sqlExistJsClass
                                             ,true);           
          // The name is uppercased before binding; a null jsName throws NullPointerException here.
          ps.setString(1,jsName.toUpperCase());
          // A null id is bound as 0, so the second parameter is never SQL NULL.
          if (id!=null)
             ps.setInt(2,id.intValue());
          else
             ps.setInt(2,0);
          rs = ps.executeQuery();
          
          // Any returned row means the name exists; on each path that returns, the initial true is
          // replaced by this check.
          if (rs.next()) {
            result = true;
          } else {
            result = false;
          }                  
          
        } catch (SQLException e) {
           throw new DAOException(e,ps.toString());
        } finally {
           try {
              ps.close();    
           } catch (SQLException e1) {
              throw new DAOException(e1);
           }
        }
        return result;
    }
   

}
