/*
 * Loads the monitoring rows for one process instance in one environment and turns each into a
 * MonitorTaskVo. getProcessInstanceTasks adds a filter and an ordering, chosen by the
 * encapsulation type, to a base query read once from the class's message bundle. It then binds the
 * environment id and hands each row to createMonitorTaskVo. For type 0 it also keeps one object
 * per match found by DogmaUtil.getObject, and the row read last replaces earlier ones. The shared
 * instance from getInstance keeps only static state, so each call passes in its own connection.
 */
package com.talvalor.dao;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.MonitorTaskVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProRollbackDAO extends ConnectionDAO {

	
    private static  final ProRollbackDAO  instance = new ProRollbackDAO();
    private static  I18N messages = new I18N("com.talvalor.dao.ProRollbackDAO");

    /**
     * Every fragment added below starts with AND, so this base text must already contain a WHERE
     * clause. Its first '?' receives the environment id, and no other marker is bound.
     */
    protected static String SQL_PROCESS_INSTANCE_TASKS = 
        messages.getString("SQL_PROCESS_INSTANCE_TASKS");
	
    private ProRollbackDAO(){}
  
  
    public static ProRollbackDAO getInstance() {
        return instance;
    }
    
    
  
  /**
   * Returns the instance's rows as MonitorTaskVo objects in query order. Types 0 and 3 keep
   * history rows whose event equals the element status, plus all non-task rows. Type 1 adds no
   * filter. Type 2 groups identical rows. Type 5 applies the 0/3 filter and then limits it to
   * tasks, elements in status 'R' and process-sync rows.
   */
  @SuppressWarnings("unchecked")
  public Collection<MonitorTaskVo> getProcessInstanceTasks(DBConnection conn, Integer pEnvId,
      Integer proInstId, int encapsulationTypeId) throws DAOException {
     
      ArrayList<MonitorTaskVo> monitorTasks = null;
      Collection<MonitorTaskVo> result = new ArrayList<MonitorTaskVo>();
      PreparedStatement pstmt = null;

         
      String orderBy = "";
      String sql = null;
      try { 
       
        StringBuffer strWhereClause = new StringBuffer();
       
        // proInstId is written into the SQL text and must be non-null. Every type, including
        // unrecognised ones, gets this condition.
        strWhereClause.append(" AND pro_inst_id = " + proInstId.toString());
        
        switch (encapsulationTypeId) {
          
          case 0:
          case 3:
            strWhereClause.append(" AND (hty_event = pro_ele_inst_status OR  mon_for <> '"+
              MonitorTaskVo.FOR_TASK + "')");

            // Sorting is ascending by ready date and then history date, so for type 0 the last of
            // several matching rows is the newest, and it survives the replacement in the loop
            // below.
            orderBy = " ORDER BY pro_ele_inst_date_ready, hty_date";
            break;
          case 1:
            orderBy = " ORDER BY pro_ele_inst_date_ready, hty_date";
            break;
          case 2:
            // The grouping lists every column that createMonitorTaskVo reads, so exactly identical
            // rows collapse into one. A column added to the mapping and the base query must be
            // added here too. Rows come out ordered by element instance first.
            orderBy = " GROUP by mon_for, env_id, pro_id, pro_inst_id, pro_ele_inst_id, "+
              "pro_ele_inst_status, pro_ele_inst_date_ready, pro_ele_inst_date_end, "+
              "pro_ele_inst_user_acquired, bus_ent_inst_id, bus_ent_id, pro_ele_id, "+
              "tsk_name, tsk_title, tsk_max_duration, tsk_alert_duration, pro_name, "+
              "pro_title, pro_ver_id, pro_max_duration, pro_inst_name_pre, pro_inst_name_num, "+
              "pro_inst_name_pos, pro_inst_create_user, pro_inst_create_date, pro_inst_end_date, "+
              "pro_inst_status, pool_name, hty_date, hty_event, usr_login, pro_inst_ele_id_father, "+
              "pro_ele_inst_father "+ 
              " ORDER BY pro_ele_inst_id, pro_ele_inst_date_ready, hty_date ";
            break;
          case 5:
            strWhereClause.append(" AND (hty_event = pro_ele_inst_status OR  mon_for <> '"+
              MonitorTaskVo.FOR_TASK + "') and (mon_for = '"+ MonitorTaskVo.FOR_TASK + 
              "' or pro_ele_inst_status = 'R' or mon_for = '"+ 
              MonitorTaskVo.FOR_PROCESS_SYNC + "')");
            orderBy = " ORDER BY pro_ele_inst_date_ready, hty_date";
          break;
          // Any other type, such as 4, gets no ORDER BY, so row order is whatever the database
          // returns.
          default:
          break;
        }
      
        // No separator is added between the parts because each fragment above begins with a space.
        sql = SQL_PROCESS_INSTANCE_TASKS + strWhereClause + orderBy;

        pstmt = StatementFactory.getStatement(ProRollbackDAO.getDBConnection(conn),sql,true);
        // setInt unboxes pEnvId, so a null id throws NullPointerException before the query runs.
        pstmt.setInt(1,pEnvId);

        ResultSet rs = pstmt.executeQuery();        
        MonitorTaskVo monitorTaskVo = null;
        while (rs.next()) {

          monitorTaskVo = createMonitorTaskVo(conn,rs);

          // Type 0 replaces any entry that DogmaUtil.getObject reports as matching. For example,
          // three matching rows read in date order leave only the third, now at the end of the
          // list.
          if (encapsulationTypeId  == 0) {

            MonitorTaskVo monitorTaskAux = DogmaUtil.getObject(result,
                monitorTaskVo);

            if (monitorTaskAux != null) {
              result.remove(monitorTaskAux);
            }
            result.add(monitorTaskVo);

          }
          else {
            result.add(monitorTaskVo);
          }
        }
        // result was created as an ArrayList, so this cast succeeds.
        monitorTasks = (ArrayList<MonitorTaskVo>)result;

      } catch (SQLException se) {
        throw new DAOException(se, pstmt.toString());
      } catch (DAOException pe) {
        // A DAOException from obtaining the connection or statement, or from row mapping, passes
        // through unwrapped.
        throw pe;
      } finally {
          // The statement is closed on every exit path, and a failure while closing is reported as
          // DAOException.
          try {
              if (pstmt != null) {
              pstmt.close();
            }
          } catch (SQLException e) {
              throw new DAOException(e);
          }
    }
    
    return monitorTasks;
  }

 /**
  * Crea un objeto monitorTaskVo a partir de un elemento de un ResultSet
  * @param conn - Conexión a la base de datos
  * @param rs - Resultado de una consulta SQL
  * @return result - MonitorTaskVo generado a partir de un elemento de un ResultSet
  * @throws DAOException
  */
  protected MonitorTaskVo createMonitorTaskVo(DBConnection conn, ResultSet rs)
      throws DAOException {
      
     MonitorTaskVo result = null;
         
     try {
         
      result = new MonitorTaskVo();
        
      // Numeric columns are checked with getString first because getInt returns 0 for SQL NULL. A
      // NULL env_id therefore leaves the field unset instead of setting it to 0.
      if (rs.getString("env_id") != null) {
        result.setEnvId(Integer.valueOf(rs.getInt("env_id")));
      }
      
      result.setMonFor(rs.getString("mon_for"));
      
      if (rs.getString("bus_ent_inst_id") != null) {
        result.setBusEntInstId(Integer.valueOf(rs.getInt("bus_ent_inst_id")));
      }
      
      if (rs.getString("bus_ent_id") != null) {
        result.setBusEntId(Integer.valueOf(rs.getInt("bus_ent_id")));
      }
      
      if (rs.getString("pro_id") != null) {
        result.setProId(Integer.valueOf(rs.getInt("pro_id")));
      }
      
      if (rs.getString("pro_ele_inst_father") != null) {
        result.setProEleInstFather(Integer.valueOf(rs.getInt("pro_ele_inst_father")));
      }
      
      // No null check is needed here: getTimestamp returns null for SQL NULL, as the unchecked
      // getString reads also do.
      result.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
      
      if (rs.getTimestamp("PRO_INST_END_DATE") != null) {
        result.setProInstEndDate(rs.getTimestamp("PRO_INST_END_DATE"));
      }
      
      if (rs.getString("PRO_INST_CREATE_USER") != null) {
        result.setProUserName(rs.getString("PRO_INST_CREATE_USER"));
      }

      result.setProInstStatus(rs.getString("PRO_INST_STATUS"));
                
      if (rs.getString("pro_inst_id") != null) {
        result.setProInstId(Integer.valueOf(rs.getInt("pro_inst_id")));
      }
      if (rs.getString("pro_ele_inst_id") != null) {
        result.setProEleInstId(Integer.valueOf(rs.getInt("pro_ele_inst_id")));
      }
    
      result.setProEleInstStatus(rs.getString("pro_ele_inst_status"));
       
      if (rs.getString("pro_ele_inst_date_ready") != null) {
        result.setProEleInstDateReady(rs.getTimestamp("pro_ele_inst_date_ready"));
      }
      
      if (rs.getString("pro_ele_inst_date_end") != null) {
        result.setProEleInstDateEnd(rs.getTimestamp("pro_ele_inst_date_end"));
      }
      
      result.setProEleInstUserAcquired(rs.getString("pro_ele_inst_user_acquired"));
      
      if (rs.getString("pro_ele_id") != null) {
        result.setProEleId(Integer.valueOf(rs.getInt("pro_ele_id")));
      }
      
      result.setTskName(rs.getString("tsk_name"));

      result.setTskTitle(rs.getString("tsk_title"));

      if (rs.getString("tsk_max_duration") != null) {
        result.setTskMaxDuration(Integer.valueOf(rs.getInt("tsk_max_duration")));
      }

      if (rs.getString("tsk_alert_duration") != null) {
        result.setTskAlertDuration(Integer.valueOf(rs.getInt("tsk_alert_duration")));
      }
      
      result.setProName(rs.getString("pro_name"));
      
      result.setProTitle(rs.getString("pro_title"));
        
      if (rs.getString("pro_ver_id") != null) {
        result.setProVerId(Integer.valueOf(rs.getInt("pro_ver_id")));
      }
        
      if (rs.getString("pro_max_duration") != null) {
        result.setProMaxDuration(Integer.valueOf(rs.getInt("pro_max_duration")));
      }
        
      result.setProInstNamePre(rs.getString("pro_inst_name_pre"));
                
      if (rs.getString("pro_inst_name_num") != null) {
        result.setProInstNameNum(Integer.valueOf(rs.getInt("pro_inst_name_num")));
      }
      result.setProInstNamePos(rs.getString("pro_inst_name_pos"));
                
      result.setPoolName(rs.getString("pool_name"));
                
      if (rs.getString("hty_date") != null) {
        result.setHtyDate(rs.getTimestamp("hty_date"));
      }
      
      result.setHtyEvent(rs.getString("hty_event"));
      result.setUsrLogin(rs.getString("usr_login"));
                
      if (rs.getString("pro_inst_ele_id_father") != null) {
        result.setProInstEleIdFather(Integer.valueOf(rs.getInt("pro_inst_ele_id_father")));
      }
      
    }catch (SQLException e) {
        
        // A column missing from the query's result also ends up here, wrapped as DAOException.
        throw new DAOException(e);
    }
  
    return result;  
  }
 }
