/*
 * Serves pools a page at a time, with a count query and a list query for each of two filter types.
 * The overloads taking the imported PoolFilterVo append its filter text to one simple statement
 * set. The overloads taking the vo.filter PoolFilterVo use isGlobal to choose between a global
 * statement set and a per-environment one. SQL comes once from the PoolDAO bundle, the class is a
 * singleton reached through getInstance, and each call prepares, runs and closes its own
 * statement. Listing also drops rows that showPool rejects and, for global lists, sets each pool's
 * environment count from the result.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.talvalor.vo.PoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PoolDAO_DB2 extends PoolDAO {

    private final static PoolDAO_DB2 sharedInstance = new PoolDAO_DB2();
    
    private static I18N messages = new I18N("com.talvalor.dao.PoolDAO");
    
    /**
     * In each set the head and tail wrap the filter and order text, while the count statement
     * takes the filter alone.
     */
    private static String simplePagedListHeadSql = messages.getString("SQL_DB2_SIMPLE_PAGED_LIST_1"); 
    
    private static String simplePagedListTailSql = messages.getString("SQL_DB2_SIMPLE_PAGED_LIST_2"); 
    
    private static String simplePagedListCountSql = messages.getString("SQL_DB2_SIMPLE_PAGED_LIST_COUNT"); 

    private static String globalPagedListCountSql = messages.getString("SQL_DB2_PAGED_LIST_COUNT"); 
    
    private static String globalPagedListHeadSql = messages.getString("SQL_DB2_PAGED_LIST1"); 
    
    private static String globalPagedListTailSql = messages.getString("SQL_DB2_PAGED_LIST2"); 
    
    private static String envPagedListCountSql = messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT");
    
    private static String envPagedListHeadSql = messages.getString("SQL_DB2_ENV_PAGED_LIST1"); 
    
    private static String envPagedListTailSql = messages.getString("SQL_DB2_ENV_PAGED_LIST2"); 
    
	/**
	 * Static fields initialize in textual order, so the bundle and the SQL strings are still null
	 * while this instance is constructed.
	 */
	private PoolDAO_DB2(){
		super();
	}
    public static PoolDAO getInstance()
    {
        return sharedInstance;
    }

  @Override
  public Integer getPagedListCount(DBConnection dbConnection, Integer startRecord, Integer endRecord, PoolFilterVo poolFilterVo) throws DAOException {
        String sqlString;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            {
              // The filter text is appended exactly as returned, with no connector added, so any
              // AND or WHERE has to come from the filter itself.
              sqlString = simplePagedListCountSql + poolFilterVo.getSQLFilter();   
              stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
              rs = stmt.executeQuery();
              if (rs.next()) {
                count = rs.getInt(1);
              }
              return count;
            }
        }
        catch (SQLException ex) {
          throw new DAOException(ex,stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
  }
  @Override
  public Collection<PoolVo> getPagedList(DBConnection dbConnection, Integer startRecord, Integer endRecord, PoolFilterVo poolFilterVo) throws DAOException {
        String sqlString;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<PoolVo> collSync = new ArrayList();
        try {
            {
              // Here the order keyword is always written, and the window is bound as in the other
              // list: startRecord 21 and endRecord 30 bind 10 rows to fetch and 20 to skip.
              sqlString = simplePagedListHeadSql + poolFilterVo.getSQLFilter() + " order by " + poolFilterVo.getSQLOrder() + " " + simplePagedListTailSql;
              stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
              stmt.setInt(1, endRecord.intValue() - startRecord.intValue() + 1);
              stmt.setInt(2, startRecord.intValue() - 1);

              rs = stmt.executeQuery();
              while (rs.next()) {
                  collSync.add(createPoolVo(dbConnection,rs));
              }
              return collSync;
            }
        }
        catch (SQLException ex) {
          throw new DAOException(ex,stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
    }
  
  @Override
  public Integer getPagedListCount(DBConnection dbConnection, Integer startRecord, Integer endRecord, com.talvalor.vo.filter.PoolFilterVo poolFilterVo) throws DAOException {
      String sqlString;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int count = 0;
      try {
          {
              // In both branches a non-empty filter gets " AND "; only the base count statement
              // differs between the global and the per-environment scope.
              StringBuffer preWhere = new StringBuffer(poolFilterVo.getSQLFilter());
              if (poolFilterVo.isGlobal()) {
                  if ( preWhere.length() > 0 ) {
                      preWhere.insert(0," AND ");
                  }
                  sqlString = globalPagedListCountSql + preWhere.toString();    
              } else {
                  if ( preWhere.length() > 0 ) {
                      preWhere.insert(0," AND ");
                  }
                  sqlString = envPagedListCountSql + preWhere.toString();    
              }
              stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
              rs = stmt.executeQuery();
              if (rs.next()) {
                  count = rs.getInt(1);
              }
              return count;
          }
      }
      catch (SQLException ex) {
          throw new DAOException(ex,stmt.toString());
      }
      finally {
          try {
              stmt.close();
          }
          catch (SQLException ex1) {
              throw new DAOException(ex1);
          }
      }
  }
  
@Override
public Collection<PoolVo> getPagedList(DBConnection dbConnection, Integer startRecord, Integer endRecord, com.talvalor.vo.filter.PoolFilterVo poolFilterVo) throws DAOException {
      String sqlString;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Collection<PoolVo> collSync = new ArrayList();
      try {
          {
              StringBuffer preWhere = new StringBuffer(poolFilterVo.getSQLFilter());
              // The connector depends on scope: a global filter joins an existing condition with
              // AND, and a per-environment filter opens the clause with WHERE; an empty filter
              // adds neither.
              if ( preWhere.length() > 0 ) {
                  if (poolFilterVo.isGlobal()){
                      preWhere.insert(0, " AND ");
                  } else {
                      preWhere.insert(0, " WHERE ");
                  }
              }
              String order = poolFilterVo.getSQLOrder();
              if ( order.length() > 0 ) {
                  order = " ORDER BY " + order; 
              }
              
              // Head and tail come from the same set, so the two window placeholders bound below
              // fall in the statement built for that scope.
              if (poolFilterVo.isGlobal()) {
                  sqlString = globalPagedListHeadSql + preWhere.toString() + " " + order + " " + globalPagedListTailSql;    
              } else {
                  sqlString = envPagedListHeadSql + preWhere.toString() + " " + order + " " + envPagedListTailSql;    
              }
                            
              stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString, true);
              // startRecord 1 and endRecord 25 bind 25 rows to fetch and 0 to skip.
              stmt.setInt(1, endRecord.intValue() - startRecord.intValue() + 1);
              stmt.setInt(2, startRecord.intValue() - 1);

              rs = stmt.executeQuery();
              while (rs.next()) {
                  PoolVo poolVo = createPoolVo(dbConnection,rs);
                  
                  // Rows that showPool rejects are dropped after being read, so a page may hold
                  // fewer items than endRecord minus startRecord plus one.
                  if (showPool(poolVo)){
                      if (poolFilterVo.isGlobal()){
                          // A cant_envs column is read only from the global query; per-environment
                          // pools always get 0.
                          poolVo.setCantEnvs(rs.getInt("cant_envs"));  
                      }else {
                          poolVo.setCantEnvs(0);
                      }
                      collSync.add(poolVo);
                  }    
              }
              return collSync;
          }
      }
      catch (SQLException ex) {
          throw new DAOException(ex,stmt.toString());
      }
      finally {
          try {
              stmt.close();
          }
          catch (SQLException ex1) {
              throw new DAOException(ex1);
          }
      }
  }  
}
