/*
 * Supplies this database flavour's GenericDAO operations through one shared instance, with SQL
 * texts read at class load from the com.talvalor.dao.gen.GenericDAO bundle under the _PGR keys.
 * correctInstanceNumbers executes four statements in a fixed sequence on the caller's connection
 * without committing. reserveNewNumber executes one update built from a type flag, an amount and a
 * current id, committing only when told to. Failures are rethrown as DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class GenericDAO_Pgr extends GenericDAO {

  /**
   * Built eagerly at class load and returned by every getInstance call.
   */
  private static final GenericDAO_Pgr instance = new GenericDAO_Pgr();
  
  private static I18N messages = new I18N("com.talvalor.dao.gen.GenericDAO");
  
  private static final String correctNumbers2Sql = messages.getString("CORRECT_NUMBERS_2_PGR");
  private static final String correctNumbers3Sql = messages.getString("CORRECT_NUMBERS_3_PGR");
  private static final String correctNumbers4Sql = messages.getString("CORRECT_NUMBERS_4_PGR");
  private static final String correctNumbers5Sql = messages.getString("CORRECT_NUMBERS_5_PGR");
  private static final String reserveProcessNumberSql6 = messages.getString("RESERVE_NEW_PROCESS_NUMBER_PGR");
  private static final String reserveEntityNumberSql6 = messages.getString("RESERVE_NEW_ENTITY_NUMBER_PGR");

  public static GenericDAO getInstance(){
    return instance;
  }

  
  /**
   * @see com.talvalor.dao.gen.GenericDAO#correctInstanceNumbers(com.st.db.dataAccess.DBConnection)
   */
  @Override
  public void correctInstanceNumbers(DBConnection conn) throws DAOException{
    PreparedStatement preparedStatement = null;
    try {
  
      // Fix ID Sequence		
      Connection dbConn = getDBConnection(conn);
      // After each step the statement is closed and the variable set to null, so the finally block
      // only has the last statement, or one that failed, left to close.
      preparedStatement = StatementFactory.getStatement(dbConn,correctNumbers2Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;
			
      preparedStatement = StatementFactory.getStatement(dbConn,correctNumbers3Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;
			
      preparedStatement = StatementFactory.getStatement(dbConn,correctNumbers4Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;
      
      preparedStatement = StatementFactory.getStatement(dbConn,correctNumbers5Sql, true);
      preparedStatement.execute();
      
    } catch (SQLException e){
      throw new DAOException(e);
    }finally{
      try {
        if (preparedStatement != null)
          preparedStatement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  

  @Override
  public void reserveNewNumber(DBConnection connection, Integer currId, String idType, Integer amount, boolean commit) throws DAOException {
    PreparedStatement prepStmt = null;
    try{
      //  update-query
      Connection dbConn = getDBConnection(connection);
      // Only an idType of exactly "P" gives the process statement and "Y"; every other value gives
      // the entity statement and "Z". A null idType, amount or currId throws NullPointerException.
      prepStmt = StatementFactory.getStatement(dbConn,(idType.equals("P") ? reserveProcessNumberSql6 : reserveEntityNumberSql6),true);
      prepStmt.setString(1,((idType.equals("P")) ? "Y" : "Z"));
      prepStmt.setInt(2,amount.intValue());
      prepStmt.setInt(3,currId.intValue());
      prepStmt.execute();
      prepStmt.close();

      // The commit follows the executed update; when commit is false the change stays in the
      // caller's transaction.
      if (commit)
        DBManagerUtil.commit(connection);
    }catch(SQLException e){
      throw (prepStmt != null) ? new DAOException(e, prepStmt.toString()) : new DAOException(e);
    }finally{
      try{
        // On success the statement is already closed here, which JDBC treats as a no-op.
        if (prepStmt != null)
          prepStmt.close();
      }catch(SQLException e){
        throw new DAOException(e);
      }
    }
  }
 
}
