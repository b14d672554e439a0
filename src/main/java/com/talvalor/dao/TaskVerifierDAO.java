/*
 * Reads, with one parameterless query taken from the class's message bundle, the task and process
 * instance rows that a verifier needs, and maps each row to a TaskVerifierVo. A single shared
 * instance is built at class load and handed out by getInstance, so the class holds no per-call
 * state. getTaskToVerifier runs the statement and passes each row to createTaskVerifierVo, which
 * can also be called on its own for a result set positioned on a row that has the same column
 * labels.
 */
package com.talvalor.dao;

import com.talvalor.vo.custom.TaskVerifierVo;
import com.st.db.dataAccess.ConnectionDAO;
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

  public class TaskVerifierDAO extends ConnectionDAO {
    
    /** Unique instance of this class (Singleton) (to be initialized only once) */
    private static final TaskVerifierDAO instance = new TaskVerifierDAO();
    
    /**
     *  Class messages. Stores the messages localized in the language previously 
     *  set up in the application  
     */
    private static I18N messages = new I18N("com.talvalor.dao.TaskVerifierDAO");

    /**
     * Sql statement for obtaining the task's information
     */
    private static String sqlTaskVerifier = messages.getString("SQL_TASK_VERIFIER");
    
    /**
     * Private constructor, prevent from instantiation through normal means
     */  
    private TaskVerifierDAO() {}
    
    /**
     * Singleton's method for obtaining unique instances of this dao
     * @return Unique instance of this dao 
     */
    public static TaskVerifierDAO getInstance() {
      return instance;
    }

    /**
     *
     * Supports the method for obtaining the tasks' information for setting the
     * corresponding verifier
     * 
     * @param connection 
     * @return Collection of TaskVerifierVo
     * 
     */
    public Collection<TaskVerifierVo> getTaskToVerifier(DBConnection connection) 
        throws DAOException {
      PreparedStatement statement = null;
      ResultSet result = null;
      // If the query returns no rows, the caller gets this empty list rather than null.
      Collection<TaskVerifierVo> answer = new ArrayList<TaskVerifierVo>();  

      try {
        Connection dbcon = getDBConnection(connection); 
        statement = StatementFactory.getStatement(dbcon, sqlTaskVerifier, true);
        result = statement.executeQuery();
        // Rows are mapped in the order the query returns them; no sorting or de-duplication
        // happens here.
        while (result.next()) {
           answer.add(createTaskVerifierVo(connection,result));
        } 
      } catch (SQLException sqlError) {
        // The statement's text is passed to the exception so the failing SQL can be seen in the
        // error.
        throw new DAOException(sqlError, statement.toString());
      } finally { 
        try {
          // Under JDBC, closing the statement also closes the result set it produced, so the
          // result set needs no separate close.
          statement.close();
        } catch (SQLException sqlException) {
          throw new DAOException(sqlException);
        }
      }
      return answer;
    }

    /**
     * Builds a TaskVerifierVo from the current row of the result set
     * 
     * @param connection
     * @param result
     * @throws SQLException
     * @return TaskVerifierVo
     * 
     */

    public TaskVerifierVo createTaskVerifierVo(DBConnection connection,
                                               ResultSet result) 
        throws DAOException, SQLException {
      TaskVerifierVo answer = new TaskVerifierVo();  
      // ENV_ID and TSK_ID are read without a null check, so an SQL NULL in either arrives as 0.
      answer.setEnvId(result.getInt("ENV_ID"));
      answer.setTskId(result.getInt("TSK_ID"));
      // getInt returns 0 for SQL NULL, so the column is first read as a string; when it is null
      // the setter is skipped and the VO field keeps its default, which lets callers tell a
      // missing value from a stored 0. The same guard is used for each optional numeric column
      // below.
      if (result.getString("TSK_MAX_DURATION") != null)
        answer.setTskMaxDuration(result.getInt("TSK_MAX_DURATION"));
      if (result.getString("TSK_ALERT_DURATION") != null)
        answer.setTskAlertDuration(result.getInt("TSK_ALERT_DURATION"));
      answer.setTskAlertType(result.getString("TSK_ALERT_TYPE"));
      answer.setTskFlags(result.getString("TSK_FLAGS"));
      if (result.getString("TSK_GRU_REASIGN") != null)
        answer.setTskGruReasign(result.getInt("TSK_GRU_REASIGN"));
      // getTimestamp already returns null for SQL NULL, so these timestamps and the strings nearby
      // are copied without a guard.
      answer.setProEleInstDateReady(result.getTimestamp("PRO_ELE_INST_DATE_READY"));
      answer.setProEleInstDateEnd(result.getTimestamp("PRO_ELE_INST_DATE_END"));
      answer.setProEleInstUserAcquired(result.getString("PRO_ELE_INST_USER_ACQUIRED"));
      if (result.getString("PRO_ELE_INST_ALERT_WARN") != null)
        answer.setProEleInstAlertWarn(result.getInt("PRO_ELE_INST_ALERT_WARN"));
      if (result.getString("PRO_ELE_INST_ALERT_OVER") != null)
        answer.setProEleInstAlertOver(result.getInt("PRO_ELE_INST_ALERT_OVER"));
      if (result.getString("PRO_ELE_INST_ID") != null)
        answer.setProEleInstId(result.getInt("PRO_ELE_INST_ID"));
      answer.setProInstCreateUser(result.getString("PRO_INST_CREATE_USER"));
      answer.setProInstCreateDate(result.getTimestamp("PRO_INST_CREATE_DATE"));
      answer.setProInstEndDate(result.getTimestamp("PRO_INST_END_DATE"));
      if (result.getString("PRO_ID") != null)
        answer.setProId(result.getInt("PRO_ID"));
      if (result.getString("PRO_MAX_DURATION") != null)
        answer.setProMaxDuration(result.getInt("PRO_MAX_DURATION"));
      if (result.getString("PRO_ALERT_DURATION") != null)
        answer.setProAlertDuration(result.getInt("PRO_ALERT_DURATION"));
      if (result.getString("PRO_INST_ID") != null)
        answer.setProInstId(result.getInt("PRO_INST_ID"));
      if (result.getString("PRO_VER_ID") != null)
        answer.setProVerId(result.getInt("PRO_VER_ID"));
      if (result.getString("PRO_ELE_ID") != null)
        answer.setProEleId(result.getInt("PRO_ELE_ID"));
      if (result.getString("BUS_ENT_INST_ID") != null)
        answer.setBusEntInstId(result.getInt("BUS_ENT_INST_ID"));
      // These two columns are looked up in lowercase; JDBC matches column labels without regard to
      // case, so this works the same as the uppercase labels above.
      if (result.getString("pro_inst_warn_date") != null)
        answer.setProInstWarnDate(result.getTimestamp("pro_inst_warn_date"));
      if (result.getString("pro_inst_overdue_date") != null)
        answer.setProInstOverdueDate(result.getTimestamp("pro_inst_overdue_date"));
      return answer;
    }


  } // End DAO Class
