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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Mysql SQL utility class for Task Schedulers
 * 
 */
public class TaskSchedulerDAO_Msq extends TaskSchedulerDAO {

	private static TaskSchedulerDAO_Msq msqInstance = 
		new TaskSchedulerDAO_Msq();
	private static I18N i18nBundle = new I18N(
			"com.talvalor.dao.TaskSchedulerDAO");

	private static String pagedListCountSql = i18nBundle
			.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = i18nBundle
			.getString("SQL_MSQ_PAGED_LIST");
	private static String dependenciesSql = i18nBundle
			.getString("SQL_MSQ_GET_TASK_SCHEDULER_DEPENDENCIES");
	private static String historySql = i18nBundle
			.getString("SQL_MSQ_GET_SCHEDULER_HISTORY");


	
/**
 * 
 * DAO instance
 * 
 * @return  DAO instance
 */
	public static TaskSchedulerDAO getInstance(){
		return msqInstance;
	}

/**
 * Gets the total number of Task Schedulers corresponding to given filter criteria.
 * 
 * @param dbConnection
 *            DB Connection
 * @param startIdx
 *            index of the first record desired to be retrieved
 * @param endIdx
 *            index of the last record desired to be retrieved
 * @param filter
 *            a filter vo containing the criteria the Task Schedulers must match
 * @return the total number of Task Schedulers corresponding to given filter criteria
 * @throws DAOException
 *             in case of a DB error
 */
	public Integer getPagedListCount(DBConnection dbConnection,
			Integer startIdx, Integer endIdx, TaskSchFilterVo filter) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Integer pagedListCount = new Integer(0);
		try {
			StringBuffer filterAux = new StringBuffer(filter.getSQLFilter());
			if (filterAux.length() > 0)
				filterAux.insert(0, " AND ");
			String strSql = pagedListCountSql + filterAux.toString();
			ps = StatementFactory.getStatement(
					getDBConnection(dbConnection), strSql, true);
			rs = ps.executeQuery();
			if (rs.next())
				pagedListCount = new Integer(rs.getInt(1));
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return pagedListCount;
	}

/**
 * Gets given paged list of Task Schedulers.
 * 
 * @param dbConnection
 *            DB Connection
 * @param startIdx
 *            index of the first record desired to be retrieved
 * @param endIdx
 *            index of the last record desired to be retrieved
 * @param filter
 *            a filter vo containing the criteria the Task Schedulers must match
 * @return paged list of Task Schedulers.
 * @throws DAOException
 *             in case of a DB error
 */
	public Collection getPagedList		(DBConnection dbConnection, Integer startIdx, Integer endIdx, 
			TaskSchFilterVo filter) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection pagedListCount = new ArrayList();
		try {
			// Obtengo el filtro y el orden
			String sqlFilter = filter.getSQLFilter();
			String sqlOrder = filter.getSQLOrder();
			if (sqlOrder.length() == 0)
				sqlOrder = null;
			// Seteo el statement
			ps = StatementFactory.getCallableStatement(
					getDBConnection(dbConnection), pagedListSql, true);
			// Paso los filtros
			if (sqlFilter == null || sqlFilter.length() == 0)
				ps.setNull(1, Types.VARCHAR);
			else
				ps.setString(1, sqlFilter.toString());
			// Paso los campos por los cuales ordenar
			if (sqlOrder == null)
				ps.setNull(2, Types.VARCHAR);
			else
				ps.setString(2, sqlOrder);
			// Paso el indice del primer registro
			ps.setInt(3, startIdx.intValue());
			// Paso cantidad de registros por pagina
			ps.setInt(4, endIdx.intValue() - startIdx.intValue() + 1);
			rs = ps.executeQuery();

			while (rs.next())
				pagedListCount.add(createTaskSchedulerVo(dbConnection, rs));

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return pagedListCount;
	}

/**
 * Gets the Task Scheduler's dependencies
 * 
 * @param dbConnection
 *            DB Connection
 * @param proId
 *            process id
 * @param proVerId
 *            process version
 * @return a list of ProEleBusEntFormDepVo with all the dependencies
 * @throws DAOException
 *             in case of a DB error
 */
	public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(
			DBConnection dbConnection, Integer proId, Integer proVerId) throws DAOException{
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleBusEntFormDepVo> maxRowCount = new ArrayList<ProEleBusEntFormDepVo>();
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(dbConnection), dependenciesSql, true);
			ps.setInt(1, proId);
			ps.setInt(2, proVerId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ProEleBusEntFormDepVo formDepVo = new ProEleBusEntFormDepVo();
				formDepVo.setProId(rs.getInt("PRO_ID_AUTO"));
				formDepVo.setProVerId(rs.getInt("PRO_VER_ID"));
				formDepVo.setProcessName(rs.getString("PRO_NAME"));
				formDepVo.setTaskName(rs.getString("TSK_NAME"));
				maxRowCount.add(formDepVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return maxRowCount;
	}
	

/**
 * Gets Task Scheduler history
 * 
 * @param dbConnection
 *            DB Connection
 * @param proId
 *            process id
 * @param proVerId
 *            process version
 * @param tschName
 *            task scheduler name
 * @param tskSchId
 *            task scheduler id
 * @param hour
 *            optional hour to filter by
 * @param user
 *            optional registering user to filter by
 * @return a list of TaskSchedulerHistMonitorVo with the history entries
 * @throws DAOException
 *             in case of a DB error
 */
	public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection dbConnection,
			Integer proId, Integer proVerId, String tschName, Integer tskSchId, Integer hour, String user) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<TaskSchedulerHistMonitorVo> maxRowCount = new ArrayList<TaskSchedulerHistMonitorVo>();
		try {
			Connection con = getDBConnection(dbConnection);
			String strSql =historySql;
			//Arma la query

			if (hour != null)
				strSql+=" and tswl.tsk_sch_week_hor = ?";
			
			if(user != null && !"".equals(user))				
				strSql+=" and tswl.reg_user = ? ";
			
			String query = strSql+" order by tsk_sch_week_hor, reg_date desc";
			ps = StatementFactory.getStatement(con, query, true);
			ps.setInt(1, proId);
			ps.setInt(2, proVerId);
			ps.setString(3, tschName);
			ps.setInt(4, tskSchId);
			
			int indice = 5;
			
			if (hour != null)
				ps.setInt(indice++, hour);
			
			if(user != null && !"".equals(user))
				ps.setString(indice, user);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				TaskSchedulerHistMonitorVo histVo = new  TaskSchedulerHistMonitorVo();
				if ("I".equals(rs.getString("OP_ID")))
					histVo.setOp("INSERT");
				else if ("U".equals(rs.getString("OP_ID")))
					histVo.setOp("UPDATE");
				else if ("D".equals(rs.getString("OP_ID")))
					histVo.setOp("DELETE");
				Date dateAux = null;
				Integer hourAux = 0;
				if (rs.getString("TSK_SCH_WEEK_DTE") != null)
					dateAux = ApiaTranslator.strToDate(rs.getString("TSK_SCH_WEEK_DTE"),"dd/MM/yyyy");
				if (rs.getString("TSK_SCH_WEEK_HOR") != null){
					hourAux = Integer.valueOf(rs.getString("TSK_SCH_WEEK_HOR"));
					if (dateAux != null){
						GregorianCalendar calendar = new GregorianCalendar();
						calendar.setTime(dateAux);
						String[] hourAndMinute = formatHourMinute(hourAux).split(":");
						Integer hour1 = Integer.valueOf(hourAndMinute[0]);
						Integer minute = Integer.valueOf(hourAndMinute[1]);
						calendar.set(GregorianCalendar.HOUR, hour1.intValue());
						calendar.set(GregorianCalendar.MINUTE, minute.intValue());
						dateAux = calendar.getTime();
					}
				}
				if (rs.getString("TSK_SCH_WEEK_DAY") != null)
					dateAux = DateUtil.addDay(dateAux, (Integer.valueOf(rs.getString("TSK_SCH_WEEK_DAY"))).intValue()-1);
				histVo.setSchDate(DateUtil.dateToString(dateAux));
				Integer frac = rs.getInt("TSK_SCH_WEEK_FRAC");
				Integer endHour = hourAux + frac;
				histVo.setRangoHor(formatHourMinute(hourAux)+" - "+formatHourMinute(endHour));
				histVo.setDisp(rs.getInt("TSK_SCH_WEEK_DISP"));
				histVo.setUser(rs.getString("REG_USER"));
				histVo.setRegDate(rs.getTimestamp("REG_DATE"));
				maxRowCount.add(histVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return maxRowCount;
	}
	
	
// Formats an HHMM value as "HH:MM"; a minute part of 60 rolls over to the next hour
private String formatHourMinute( int hourAux){
	int hour = 0;
	int minute = 0;
	if (hourAux < 60){
		hour  = 0;
		minute  = hourAux%100;
	}
	else{
		hour = hourAux/100;
		String aux = String.valueOf(hourAux);
		if ("60".equals(aux.substring(aux.length() - 2, aux.length()))){
		   hour += 1;
		   minute = 0;
		}
		else
			minute  = hourAux%100;
	}
	String finalHour = String.valueOf(100 + hour).substring(1, 3);
	String finalMinute = String.valueOf(100 + minute).substring(1, 3);
	return finalHour+":"+finalMinute;
}
	

}
