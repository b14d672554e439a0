package com.talvalor.dao;

import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/*
 * DAO implementation for task schedulers.
 */
public class TaskSchedulerDAO_Pgr extends TaskSchedulerDAO {
	
  /**
   * Current instance.
   * TaskSchedulerDAO_Pgr is a singleton.
   */
  private static TaskSchedulerDAO_Pgr instance = new TaskSchedulerDAO_Pgr();
  private static I18N messages = new I18N("com.talvalor.dao.TaskSchedulerDAO");
  /**
   * Paging support SQL statement for method: getPagedListCount
   */
  private static String sqlPagedListCount = messages.getString("SQL_PGR_PAGED_LIST_COUNT");

  /**
   * Paging support SQL statement for method: getPagedList
   */
  private static String sqlPagedListHead     = 
      messages.getString("SQL_PGR_PAGED_LIST1"),
      sqlPagedListTail     = messages.getString("SQL_PGR_PAGED_LIST2");
  
	/**
   * SQL statement for method: getTaskSchedulerDependencies
	 */
	private static String sqlTaskSchedulerDependencies = 
	  messages.getString("SQL_PGR_GET_TASK_SCHEDULER_DEPENDENCIES");
	
  private static String sqlTaskSchedulerHistory = 
    messages.getString("SQL_PGR_GET_SCHEDULER_HISTORY");
	
  /**
   * Returns the current instance for this DAO.
   * @return TaskSchedulerDAO_Pgr
   */
  public static TaskSchedulerDAO getInstance() {
    return instance;
  }

  /**
   * Returns the count of the filtered elements counted from this table. 
   * In order to be able to deal with a variable filter criteria, the finder
   * passes a filter parameter used to construct the SQL statement WHERE clause. 
   * @param connection The JDBC's database connection
   * @param start The initial record index
   * @param end The final record index
   * @param filter A filter that implements the selection criteria
   * @return Integer
   * @throws DAOException if any JDBC operation goes wrong
   */
  @Override
  public Integer getPagedListCount(DBConnection connection, 
      Integer start, Integer end, TaskSchFilterVo filter) 
      throws DAOException {  
    PreparedStatement statement = null;
    ResultSet result = null;
    int answer = 0;  
    try {
      StringBuffer appendSql = new StringBuffer(filter.getSQLFilter());  
      if (appendSql.length() > 0) appendSql.insert(0, " AND ");
      String sql = sqlPagedListCount + appendSql.toString();
      statement = StatementFactory.getStatement(
          getDBConnection(connection), sql, true);
      result = statement.executeQuery();
      if (result.next()) {  
        answer = result.getInt(1);
      }
    }
    catch (SQLException sqlError) {
      throw new DAOException(sqlError, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch (SQLException sqlException) {
        throw new DAOException(sqlException);
      }
    }
    return new Integer(answer);
  }
  
  /**
   * Returns an interval defined collection. Uses the filter to obtain the 
   * selection criteria set.
   * @param connection The JDBC's database connection
   * @param start The initial record index
   * @param end The final record index
   * @param filter A filter that implements the selection criteria
   * @return Collection
   * @throws DAOException if any JDBC operation goes wrong
   */
  @Override
  public Collection getPagedList(DBConnection connection, 
      Integer start, Integer end, TaskSchFilterVo filter) throws DAOException {    
    PreparedStatement statement = null;
    ResultSet result = null;
    Collection answer = new ArrayList();
    try {
      StringBuffer appendSql = new StringBuffer(filter.getSQLFilter());
      if (appendSql.length() > 0
         )appendSql.insert(0, " AND ");
      String sqlOrder = filter.getSQLOrder();
      if (sqlOrder.length() > 0) sqlOrder = " ORDER BY " + sqlOrder;
      //If order by sql clause is provided by the finder creates the where clause fragment
      String order = "".equals(sqlOrder)?"":sqlOrder;           
      String sql = sqlPagedListHead + 
          appendSql.toString() + 
          " " + order;
      sql += " " + sqlPagedListTail;
      
      //Creates a statement for the current connection. If connection is pooled,
      //then the connection's schema path is already set.
      statement = StatementFactory.getStatement(
          getDBConnection(connection), sql, true);

      //Parameters set must follow the query text order. The first parameter set
      //slices the quantity of records starting from the a determined offset.
      statement.setInt(1, end.intValue() - start.intValue() + 1);
      //The second parameter slice must be set with an offset starting from zero
      statement.setInt(2, start.intValue() - 1);
      result = statement.executeQuery();
      //Adds to the collection all the elements in the result set
      while (result.next()) answer.add(createTaskSchedulerVo(connection, result));
    }
    catch (SQLException sqlError) {
      throw new DAOException(sqlError, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch (SQLException sqlException) {
        throw new DAOException(sqlException);
      }
    }
    return answer;
  }
  
  @Override
  public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(DBConnection connection, Integer taskId, Integer verId) throws DAOException {
    PreparedStatement statement = null;
    ResultSet result = null;
    Collection<ProEleBusEntFormDepVo> answer = new ArrayList();
    
    try {
      statement = StatementFactory.getStatement(getDBConnection(connection), sqlTaskSchedulerDependencies, true);
      statement.setInt(1, taskId);
      statement.setInt(2, verId);
      result = statement.executeQuery();
      while (result.next()){
        ProEleBusEntFormDepVo vo = new ProEleBusEntFormDepVo();
        vo.setProId(result.getInt("PRO_ID_AUTO"));
        vo.setProVerId(result.getInt("PRO_VER_ID"));
        vo.setProcessName(result.getString("PRO_NAME"));
        vo.setTaskName(result.getString("TSK_NAME"));
        answer.add(vo);
      }
    } catch (SQLException sqlException) {
      throw new DAOException(sqlException, statement.toString());
    } finally{
      try {
        statement.close();
      }catch (SQLException sqlException) {
        throw new DAOException(sqlException);
      }
      
    }
    return answer;
  }
  
  /**
   * Returns the change history of a task scheduler, optionally restricted
   * to one hour range and one user.
   */
  @Override
  public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection connection, 
                                                                        Integer start,
                                                                        Integer end,
                                                                        String taskScheduler,
                                                                        Integer tskId,
                                                                        Integer rangeFrom,
                                                                        String user) throws DAOException {
    PreparedStatement statement = null;
    ResultSet result = null;
    Integer rangoHor = null;
    Integer sumaHor = null;
    Date schDate = null;
    Collection<TaskSchedulerHistMonitorVo> answer = new ArrayList();
    
    try {
      Connection dbcon = getDBConnection(connection);
      String sql = sqlTaskSchedulerHistory;
      if (rangeFrom != null) 
      sql+=" and tswl.tsk_sch_week_hor = ?";
      if (user!=null && !"".equals(user)) {
        sql+=" and tswl.reg_user = ? ";
      }
      sql +=" order by tsk_sch_week_hor, reg_date desc";
      statement = StatementFactory.getStatement(dbcon, sql, true);
      statement.setInt(1, start);
      statement.setInt(2, end);
      statement.setString(3, taskScheduler);
      statement.setInt(4, tskId);
      int nextId = 5;
      if (rangeFrom != null) {
        statement.setInt(nextId, rangeFrom);
        nextId++;        
      }
      if (user!=null && !"".equals(user)) {
        statement.setString(nextId, user);
      }
      
      result = statement.executeQuery();
      while (result.next()){
        TaskSchedulerHistMonitorVo historyMonitorVo = new TaskSchedulerHistMonitorVo();
        if ("I".equals(result.getString("OP_ID"))) {
          historyMonitorVo.setOp("INSERT");
        }else if ("U".equals(result.getString("OP_ID"))) {
          historyMonitorVo.setOp("UPDATE");
        }
        else if ("D".equals(result.getString("OP_ID"))) {
          historyMonitorVo.setOp("DELETE");
        }
        
        Integer ihor = 0;
        schDate = null;
        //format schDate
        if (result.getString("TSK_SCH_WEEK_DTE") != null) {
          schDate = ApiaTranslator.strToDate(result.getString("TSK_SCH_WEEK_DTE"), "dd/MM/yyyy");        
        }
        //format hora
        if (result.getString("TSK_SCH_WEEK_HOR") != null) {
          ihor = Integer.valueOf(result.getString("TSK_SCH_WEEK_HOR"));
          if (schDate != null){ 
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(schDate);
            String shora = formatHourMinute(ihor);
            String[] horaArr = shora.split(":");
            Integer hora = Integer.valueOf(horaArr[0]);
            Integer minuto = Integer.valueOf(horaArr[1]);
            gc.set(GregorianCalendar.HOUR, hora);
            gc.set(GregorianCalendar.MINUTE, minuto);
            schDate = gc.getTime();
          }
        }
        //format dia
        if (result.getString("TSK_SCH_WEEK_DAY") != null) {
          Integer dia = Integer.valueOf(result.getString("TSK_SCH_WEEK_DAY"));
          schDate = DateUtil.addDay(schDate, dia-1);
        }
        historyMonitorVo.setSchDate(DateUtil.dateToString(schDate));
        
        //format rango de begin hour, end hour
        Integer frac = result.getInt("TSK_SCH_WEEK_FRAC");
        Integer fhor = ihor+frac;
        rangoHor = ihor;
        String shorBegin = formatHourMinute(rangoHor.intValue());
        sumaHor = fhor;
        String shorEnd = formatHourMinute(sumaHor.intValue());
        historyMonitorVo.setRangoHor(shorBegin+" - "+shorEnd);
        
        historyMonitorVo.setDisp(result.getInt("TSK_SCH_WEEK_DISP"));
        historyMonitorVo.setUser(result.getString("REG_USER"));
        historyMonitorVo.setRegDate(result.getTimestamp("REG_DATE"));
        answer.add(historyMonitorVo);
        
      }
    } catch (SQLException sqlException) {
      throw new DAOException(sqlException, statement.toString());
    } finally{
      try {
        statement.close();
      }catch (SQLException sqlException) {
        throw new DAOException(sqlException);
      }
      
    }
    return answer;
  }

  /**
   * Formats an HHMM-style value as "HH:MM"; a minute part of 60 rolls over
   * to the next hour.
   */
  private String formatHourMinute(int minutes) {
    String answer = "";
    int hour = 0;
    int minute = 0;
    if (minutes < 60){
      minute = minutes%100;
    }else {
      hour = minutes/100;
      String shor = String.valueOf(minutes);
      String check = shor.substring(shor.length()-2, shor.length());
      if ("60".equals(check)) {
        hour++;  
      }else{
        minute = minutes%100;
      }
    }
    
    String shour = String.valueOf(100+hour).substring(1,3);
    String sminute = String.valueOf(100+minute).substring(1,3);
    answer = shour+":"+sminute;

    return answer;
    
  }
  
}
