/*
 * Supplies this database flavour's GenericDAO operations through one shared instance, using SQL
 * texts read once at class load from the com.talvalor.dao.gen.GenericDAO bundle under the _MSQ
 * keys. Both getNextId overloads first update the counter row for a table and then read it back on
 * the same connection. The single-id form returns the value read, and the amount form turns it
 * into a block of consecutive numbers. correctInstanceNumbers runs four statements in order
 * without committing. reserveNewNumber runs one update and commits only on request. Each
 * SQLException is rethrown as a DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class GenericDAO_Msq extends GenericDAO {

  /**
   * Created eagerly when the class loads; getInstance always hands out this object.
   */
  private static final GenericDAO_Msq instance = new GenericDAO_Msq();

  private static I18N messages = new I18N("com.talvalor.dao.gen.GenericDAO");

  private static final String correctNumbers2Sql = messages.getString("CORRECT_NUMBERS_2_MSQ");
  private static final String correctNumbers3Sql = messages.getString("CORRECT_NUMBERS_3_MSQ");
  private static final String correctNumbers4Sql = messages.getString("CORRECT_NUMBERS_4_MSQ");
  private static final String correctNumbers5Sql = messages.getString("CORRECT_NUMBERS_5_MSQ");
  private static final String reserveProcessNumberSql3 = messages.getString("RESERVE_NEW_PROCESS_NUMBER_MSQ");
  private static final String reserveEntityNumberSql3 = messages.getString("RESERVE_NEW_ENTITY_NUMBER_MSQ");
  private static final String getCurrentIdSql = messages.getString("GET_CURRENT_ID_MSQ");
  private static final String setCurrentIdSql2 = messages.getString("SET_CURRENT_ID_MSQ");
  private static final String setCurrentIdAmountSql2 = messages.getString("SET_CURRENT_ID_AMOUNT_MSQ");

  public static GenericDAO getInstance() {
    return instance;
  }


  /**
   * @return the next number that will be assigned to the newly created entity
   */
  @Override
  public Integer getNextId(DBConnection conn, String idTable) throws DAOException {
    Integer currentId;
    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    try {
      //  update-query
      Connection dbConn = getDBConnection(conn);
      // The update must run before the select, since the value returned is the one left by this
      // call's update; both run on the same connection, so the select sees the change.
      prepStmt = StatementFactory.getStatement(dbConn, setCurrentIdSql2, true);
      prepStmt.setString(1, idTable);
      prepStmt.execute();
      prepStmt.close();

      //  select-query
      prepStmt = StatementFactory.getStatement(dbConn, getCurrentIdSql, true);
      prepStmt.setString(1, idTable);
      rs = prepStmt.executeQuery();
      // Stays 0 when no row matches idTable.
      currentId = 0;
      if (rs.next()) {
        currentId = Integer.valueOf(rs.getInt(1));
      }
    } catch (SQLException e) {
      throw prepStmt != null ? new DAOException(e, prepStmt.toString()) : new DAOException(e);
    } finally {
      try {
        if (prepStmt != null) {
          // Closing the statement also closes rs, which is never closed on its own.
          prepStmt.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }

    return currentId;
  }

  /**
   * @return the next numbers that will be assigned to the created entities
   */
  @Override
  public Collection getNextId(DBConnection conn, String idTable, int amount) throws DAOException {
    Integer currentId;
    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    try {
      //  update-query
      Connection dbConn = getDBConnection(conn);
      // Here amount is bound before idTable, the reverse of the single-id update above.
      prepStmt = StatementFactory.getStatement(dbConn, setCurrentIdAmountSql2, true);
      prepStmt.setInt(1, amount);
      prepStmt.setString(2, idTable);
      prepStmt.execute();
      prepStmt.close();

      //  select-query
      prepStmt = StatementFactory.getStatement(dbConn, getCurrentIdSql, true);
      prepStmt.setString(1, idTable);
      rs = prepStmt.executeQuery();
      currentId = 0;
      if (rs.next()) {
        currentId = rs.getInt(1);
      }

      // The value read is treated as the last number of the reserved block, so the list runs from
      // currentId - amount + 1 to currentId: with currentId 105 and amount 3 it holds 103, 104,
      // 105. An amount of 0 or less gives an empty list, and a missing row gives a block ending at
      // 0.
      Collection endFor = new ArrayList();
      int idReturn = currentId - amount;
      while (amount > 0) {
        idReturn++;
        endFor.add(idReturn);
        amount--;
      }

      // Returning from inside try still runs the finally block, which closes the statement.
      return (ArrayList) endFor;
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


  /**
   * @see com.talvalor.dao.gen.GenericDAO#correctInstanceNumbers(com.st.db.dataAccess.DBConnection)
   */
  @Override
  public void correctInstanceNumbers(DBConnection conn) throws DAOException {
    PreparedStatement preparedStatement = null;
    try {

      // Fix ID Sequence		
      Connection dbConn = getDBConnection(conn);
      // The four statements run in this fixed order, and each is closed and nulled before the
      // next, so the finally block only sees the last one or one that failed.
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
      // idType "P" selects the process statement with "Y"; anything else selects the entity
      // statement with "Z"; a null idType, amount or currId throws NullPointerException.
      prepStmt = StatementFactory.getStatement(dbConn, (idType.equals("P") ? reserveProcessNumberSql3 : reserveEntityNumberSql3), true);
      prepStmt.setString(1, ((idType.equals("P")) ? "Y" : "Z"));
      prepStmt.setInt(2, amount.intValue());
      prepStmt.setInt(3, currId.intValue());
      prepStmt.execute();
      prepStmt.close();

      if (commit) {
        // Commits only after the update has executed; otherwise the change waits for the caller's
        // transaction.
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
