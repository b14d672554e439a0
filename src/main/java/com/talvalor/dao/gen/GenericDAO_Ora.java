/*
 * Supplies this database flavour's GenericDAO operations through one shared instance, with SQL
 * texts loaded once from the com.talvalor.dao.gen.GenericDAO bundle under the _ORA/ORACLE keys.
 * The single-id getNextId builds its query by placing the table name between two bundle texts and
 * reads one number. The amount form calls a stored statement repeatedly in batches and parses each
 * batch's space-separated list of numbers into Integers. correctInstanceNumbers and
 * reserveNewNumber follow the fixed statement order and optional commit used by the other
 * flavours. SQLExceptions surface as DAOExceptions.
 */
package com.talvalor.dao.gen;

import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class GenericDAO_Ora extends GenericDAO {

  private static final GenericDAO_Ora instance = new GenericDAO_Ora();

  /**
   * The largest count requested in one call of the stored statement in the amount form of
   * getNextId.
   */
  private static final int BATCH_SIZE = 300;
  
  private static I18N messages = new I18N("com.talvalor.dao.gen.GenericDAO");

  private static final String getCurrentIdSql = messages.getString("GET_CURRENT_ID_ORACLE");
  private static final String getCurrentIdSql2 = messages.getString("GET_CURRENT_ID_ORACLE2");
  private static final String getCurrentIdAmountSql = messages.getString("GET_CURRENT_ID_AMOUNT_ORACLE");
  private static final String correctNumbers2Sql = messages.getString("CORRECT_NUMBERS_2_ORA");
  private static final String correctNumbers3Sql = messages.getString("CORRECT_NUMBERS_3_ORA");
  private static final String correctNumbers4Sql = messages.getString("CORRECT_NUMBERS_4_ORA");
  private static final String correctNumbers5Sql = messages.getString("CORRECT_NUMBERS_5_ORA");
  private static final String reserveProcessNumberSql5 = messages.getString("RESERVE_NEW_PROCESS_NUMBER_ORA");
  private static final String reserveEntityNumberSql5 = messages.getString("RESERVE_NEW_ENTITY_NUMBER_ORA");

  public static GenericDAO getInstance() {
    return instance;
  }

  /**
   * @return the next number that will be assigned to the newly created entity
   */
  @Override
  public Integer getNextId(DBConnection conn, String idTable) throws DAOException {
    Integer currentId;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      // idTable is joined into the SQL text rather than bound as a parameter, so it must form
      // valid SQL together with the two surrounding fragments.
      statement = StatementFactory.getStatement(getDBConnection(conn), getCurrentIdSql + idTable + getCurrentIdSql2, true);
      resultSet = statement.executeQuery();
      // Stays 0 when the query returns no row.
      currentId = 0;
      if (resultSet.next()) {
        currentId = resultSet.getInt(1);
      }
    } catch (SQLException e) {
      throw statement != null ? new DAOException(e, statement.toString()) : new DAOException(e);
    } finally {
      try {
        if (statement != null) {
          // Closing the statement also closes resultSet.
          statement.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return currentId;
  }

  /**
   * @return the list of the next numbers that will be assigned to the newly created entities
   */
  @Override
  public Collection getNextId(DBConnection conn, String idTable, int amount) throws DAOException {
    CallableStatement callableStatement = null;
    ResultSet resultSet = null;
    try {
      // One callable statement serves every batch; idTable is bound once here and only the count
      // changes per pass.
      callableStatement = StatementFactory.getCallableStatement(getDBConnection(conn), getCurrentIdAmountSql, true);
      callableStatement.setString(1, idTable);

      Collection endFor = new ArrayList();

      while (amount > 0) {
        // Request the numbers in batches of at most BATCH_SIZE
        int batchSize = amount;
        amount -= BATCH_SIZE;
        if (batchSize > BATCH_SIZE) {
          batchSize = BATCH_SIZE;
        }
        callableStatement.setInt(2, batchSize);
        // Executing the statement again implicitly closes the previous pass's result set under
        // JDBC rules.
        resultSet = callableStatement.executeQuery();
        resultSet.next();
        String batchIdsString = resultSet.getString("numbers");
        // The "numbers" column holds space-separated ids; empty or null tokens, such as those from
        // doubled or trailing spaces, are skipped, and any other token must parse as an int or
        // Integer.valueOf throws NumberFormatException.
        String[] batchIds = StringUtil.split(batchIdsString, " ");
        for (int b = 0; b < batchIds.length; b++) {
          if (batchIds[b] != null && !"".equals(batchIds[b])) {
            endFor.add(Integer.valueOf(batchIds[b]));
          }

        }
      }
      // Numbers are returned in the order the batches produced them.
      return (ArrayList) endFor;
    } catch (SQLException e) {
      throw callableStatement != null ? new DAOException(e, callableStatement.toString()) : new DAOException(e);
    } finally {
      try {
        if (callableStatement != null) {
          callableStatement.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * @see com.talvalor.dao.gen.GenericDAO#correctInstanceNumbers(com.st.db.dataAccess.DBConnection)
   */
  @Override
  public void correctInstanceNumbers(DBConnection conn) throws DAOException {
    PreparedStatement preparedStatement = null;
    try {

      // Fix ID Sequence		
      Connection dbConn = getDBConnection(conn);
      // Statements run in this order; each is closed and nulled so the finally block only closes
      // the last one or the one that failed, and nothing is committed here.
      preparedStatement = StatementFactory.getStatement(dbConn, correctNumbers2Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;

      preparedStatement = StatementFactory.getStatement(dbConn, correctNumbers3Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;

      preparedStatement = StatementFactory.getStatement(dbConn, correctNumbers4Sql, true);
      preparedStatement.execute();
      preparedStatement.close();
      preparedStatement = null;

      preparedStatement = StatementFactory.getStatement(dbConn, correctNumbers5Sql, true);
      preparedStatement.execute();

    } catch (SQLException e) {
      throw new DAOException(e);
    } finally {
      try {
        if (preparedStatement != null) {
          preparedStatement.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  @Override
  public void reserveNewNumber(DBConnection connection, Integer currId, String idType, Integer amount, boolean commit) throws DAOException {
    PreparedStatement prepStmt = null;
    try {
      //  update-query
      Connection dbConn = getDBConnection(connection);
      // "P" picks the process statement and binds "Y"; other values pick the entity statement and
      // bind "Z"; null arguments throw NullPointerException.
      prepStmt = StatementFactory.getStatement(dbConn, (idType.equals("P") ? reserveProcessNumberSql5 : reserveEntityNumberSql5), true);
      prepStmt.setString(1, ((idType.equals("P")) ? "Y" : "Z"));
      prepStmt.setInt(2, amount.intValue());
      prepStmt.setInt(3, currId.intValue());
      prepStmt.execute();
      prepStmt.close();

      // Committed only when requested, after the update has executed.
      if (commit) {
        DBManagerUtil.commit(connection);
      }
    } catch (SQLException e) {
      throw prepStmt != null ? new DAOException(e, prepStmt.toString()) : new DAOException(e);
    } finally {
      try {
        if (prepStmt != null) {
          prepStmt.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

}
