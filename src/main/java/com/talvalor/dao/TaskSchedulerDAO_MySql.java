/*
 * Reads task-scheduler data from a MySQL database: one filtered, ordered page of tasks and its
 * total count, the processes and tasks that depend on a scheduled task, and the change history of
 * its weekly schedule slots. Each base SQL text is loaded once from the TaskSchedulerDAO message
 * bundle under SQL_MYSQL_ keys. The public methods extend that text at call time, either with the
 * filter and order text from a TaskSchFilterVo or with optional history conditions. Each of the
 * four query methods prepares one statement on the caller's DBConnection through StatementFactory,
 * maps the rows into value objects and closes the statement in a finally block, wrapping any
 * SQLException in a DAOException.
 */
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

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class TaskSchedulerDAO_MySql extends TaskSchedulerDAO {

	/**
	 * Eagerly created shared instance; the class has only static fields, so one object serves
	 * every caller.
	 */
	private static TaskSchedulerDAO_MySql instance = new TaskSchedulerDAO_MySql();
	private static I18N messages = new I18N("com.talvalor.dao.TaskSchedulerDAO");

	/**
	 * SQL texts are read once, at class load, from the bundle under MySQL-specific keys; the _Ora
	 * class reads the matching SQL_ORA_ keys.
	 */
	private static String pagedListCountSql = messages
			.getString("SQL_MYSQL_PAGED_LIST_COUNT");

	private static String pagedListHeadSql = messages
			.getString("SQL_MYSQL_PAGED_LIST1");

	/**
	 * Appended after the filter and ORDER BY; the paging row count and offset are bound as
	 * parameters 1 and 2 of the assembled statement.
	 */
	private static String pagedListTailSql = messages
			.getString("SQL_MYSQL_PAGED_LIST2");

	private static String taskSchedulerDependenciesSql = messages
	.getString("SQL_MYSQL_GET_TASK_SCHEDULER_DEPENDENCIES");

	private static String schedulerHistorySql = messages
	.getString("SQL_MYSQL_GET_SCHEDULER_HISTORY");

	/**
	 * Returns the singleton typed as the base TaskSchedulerDAO.
	 */
	public static TaskSchedulerDAO getInstance() {
		return instance;
	}

	// Se obtiene la cantidad de filas
	public Integer getPagedListCount(DBConnection con, Integer firstRecord,
			Integer lastRecord, TaskSchFilterVo vo) throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer rowCount = 0;
		try {
			String sql = "";

			// Deja o no un espacio despues del where segun el linage del
			// filtro
			StringBuffer filters = new StringBuffer(vo.getSQLFilter());
			// The filter text has no leading connective, so AND is prepended only when it is
			// non-empty; the base SQL must already end inside a WHERE clause for the joined text
			// to parse.
			if (filters.length() > 0) {
				filters.insert(0, " AND ");
			}
			sql = pagedListCountSql + filters.toString();

			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);

			rs = pstmt.executeQuery();
			int count = 0;
			// When no row comes back the count stays 0.
			if (rs.next())
				count = rs.getInt(1);
			rowCount = new Integer(count);
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, pstmt.toString());
		}
		finally {
			// The statement is closed whether or not the query succeeded; a failure while closing
			// is also wrapped in DAOException.
			try {
				pstmt.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		return rowCount;
	}

	// Se obtiene la lista de tareas segun el filtro
	@SuppressWarnings("unchecked")
	public Collection getPagedList(DBConnection con, Integer firstRecord, Integer lastRecord,
			TaskSchFilterVo vo) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection col = new ArrayList();
		try {
			String sql = "";

			// Deja o no un espacio despues del where segun el linage del
			// filtro
			StringBuffer filters = new StringBuffer(vo.getSQLFilter());
			if (filters.length() > 0) {
				filters.insert(0, " AND ");
			}

			// An empty order string adds no ORDER BY clause.
			String orden = vo.getSQLOrder();
			if (orden.length() > 0) {
				orden = " ORDER BY " + orden;
			}
			sql = pagedListHeadSql + filters.toString() + " " + orden + " "
					+ pagedListTailSql;

			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);

			// Converts the 1-based inclusive record range into a row count and a 0-based offset:
			// records 11 to 20 give 10 rows after skipping 10.
			int nroReg = (lastRecord.intValue() - firstRecord.intValue()) + 1;
			int desplaz = firstRecord.intValue() - 1;

			pstmt.setInt(1, nroReg);
			pstmt.setInt(2, desplaz);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				// Each row is built by the inherited createTaskSchedulerVo, which also receives
				// the connection.
				col.add(createTaskSchedulerVo(con, rs));
			}
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, pstmt.toString());
		}
		finally {
			try {
				pstmt.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}

		return (ArrayList) col;
	}

	public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(DBConnection con,
			Integer taskSchId, Integer taskId)
			throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection col = new ArrayList();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					taskSchedulerDependenciesSql, true);
			// Parameter 1 is the scheduler id and 2 the task id; each row yields a dependent
			// process with its version and task name.
			pstmt.setInt(1, taskSchId);
			pstmt.setInt(2, taskId);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				ProEleBusEntFormDepVo vo = new ProEleBusEntFormDepVo();
				vo.setProId(rs.getInt("PRO_ID_AUTO"));
				vo.setProVerId(rs.getInt("PRO_VER_ID"));
				vo.setProcessName(rs.getString("PRO_NAME"));
				vo.setTaskName(rs.getString("TSK_NAME"));
				col.add(vo);
			}
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, pstmt.toString());
		}
		finally {
			try {
				pstmt.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		return (ArrayList<ProEleBusEntFormDepVo>) col;
	}

	public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection con,
			Integer taskSchId, Integer processId, String schDate, Integer weekId, Integer schHour,
			String userId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection col = new ArrayList();

		try {
			String finalSchedulerHistorySql = "";
			finalSchedulerHistorySql = schedulerHistorySql;
			// Optional conditions are appended in the same order their values are bound below, and
			// before the fixed ORDER BY; an empty userId counts as absent.
			if(schHour != null){
				finalSchedulerHistorySql +=
					" and tswl.tsk_sch_week_hor = ?";
			}
			if(userId != null && !"".equals(userId)){
				finalSchedulerHistorySql +=
					" and tswl.reg_user = ? ";
			}
			// Rows come grouped by slot hour, newest registration first within each hour.
			finalSchedulerHistorySql +=
				" order by tsk_sch_week_hor, reg_date desc";
			pstmt = StatementFactory.getStatement(getDBConnection(con),
					finalSchedulerHistorySql, true);
			pstmt.setInt(1, taskSchId);
			pstmt.setInt(2, processId);
			pstmt.setString(3, schDate);
			pstmt.setInt(4, weekId);
			// Parameters 1 to 4 are always bound; argNro tracks the next free index, so with no
			// hour a user id lands on 5, and with both the hour takes 5 and the user 6.
			int argNro = 5;
			if(schHour != null){
				pstmt.setInt(argNro, schHour);
				argNro++;
			}

			if(userId != null && !"".equals(userId)){
			pstmt.setString(argNro, userId);
			}

			rs = pstmt.executeQuery();
			while(rs.next()) {
				// Each row becomes one history entry; the one-letter OP_ID maps to INSERT, UPDATE
				// or DELETE, and any other code leaves the operation unset.
				TaskSchedulerHistMonitorVo vo = new TaskSchedulerHistMonitorVo();
				//Comando
				if("I".equals(rs.getString("OP_ID"))){
					vo.setOp("INSERT");
				}
				else if("U".equals(rs.getString("OP_ID"))){
					vo.setOp("UPDATE");
				}
				else if("D".equals(rs.getString("OP_ID"))){
					vo.setOp("DELETE");
				}
				//Timestamp fecha/hora
				Integer timeInt = 0;
				Date schDate2=null;
				// The slot timestamp combines the stored dd/MM/yyyy date, the HHMM hour column
				// decoded through formatHourMinute, and the weekday column.
				if(rs.getString("TSK_SCH_WEEK_DTE")!=null){
					schDate2 = ApiaTranslator.strToDate(rs.getString("TSK_SCH_WEEK_DTE"),"dd/MM/yyyy");
				}
				if(rs.getString("TSK_SCH_WEEK_HOR")!=null){
					timeInt = Integer.valueOf(rs.getString("TSK_SCH_WEEK_HOR"));
					if(schDate2 != null){							
						GregorianCalendar calendar = new GregorianCalendar();
						calendar.setTime(schDate2);							
						String timeSched = formatHourMinute(timeInt);
						String[] data = timeSched.split(":");
						Integer hour = Integer.valueOf(data[0]);
						Integer minute = Integer.valueOf(data[1]);
						calendar.set(Calendar.HOUR, hour.intValue());
						calendar.set(Calendar.MINUTE,minute.intValue());
						schDate2 = calendar.getTime();
					}
				}
				if(rs.getString("TSK_SCH_WEEK_DAY")!=null){
					// Weekday 1 keeps the base date; weekday 3 moves it forward two days.
					schDate2 = DateUtil.addDay(schDate2,Integer.valueOf(rs.getString("TSK_SCH_WEEK_DAY")).intValue()-1);
				}
				vo.setSchDate(DateUtil.dateToString(schDate2));
				//Tick
				Integer rangHor = rs.getInt("TSK_SCH_WEEK_FRAC");
				// The slot end is the start plus TSK_SCH_WEEK_FRAC in HHMM arithmetic: 930 plus 30
				// is 960, which formatHourMinute shows as 09:30 - 10:00. With a null hour column
				// the range starts at 00:00.
				Integer rangHor2 = timeInt + rangHor;
				vo.setRangoHor(formatHourMinute(timeInt)+" - "+formatHourMinute(rangHor2));
				//Consumido
				vo.setDisp(rs.getInt("TSK_SCH_WEEK_DISP"));
				//Usuario
				vo.setUser(rs.getString("REG_USER"));
				//Fecha de registro
				vo.setRegDate(rs.getTimestamp("REG_DATE"));

				col.add(vo);
			}
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, pstmt.toString());
		}
		finally {
			try {
				pstmt.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}

		return  (ArrayList<TaskSchedulerHistMonitorVo>) col;
	}

	/**
	 * Turns an HHMM-style integer into a zero-padded HH:MM string. Values below 60 are pure
	 * minutes, so 45 gives 00:45. Otherwise the hundreds are the hour and the last two digits the
	 * minutes, and a trailing 60 rolls over to the next hour, so 1360 gives 14:00. Padding adds
	 * 100 and drops the leading digit, so hour 9 becomes 109 and then 09.
	 */
	private String formatHourMinute(int time) {
		int hour, minute;
		if (time < 60) {//deals only with minutes
			hour = 0;
			minute = time % 100;
		}
		else {//deals with hours and minutes
			hour = time / 100;
			String sTime = String.valueOf(time);
			String sNum = sTime.substring(sTime.length()-2,sTime.length());
			if ("60".equals(sNum)) {
				hour ++;
				minute = 0;
			}
			else {
				minute = time % 100;
			}
		}
		String sHour = String.valueOf(100+hour).substring(1,3);
		String sMin = String.valueOf(100+minute).substring(1,3);

		return sHour+":"+sMin;
	}

}
