/*
 * Puts a named task of the current process instance to sleep until a given moment. executeClass
 * reads the WDATE (epoch milliseconds) and TASKNAME parameters and checks that the task exists and
 * has an element instance in this process instance. It then finds that task's waiting element
 * instance, moves it to the task-scheduler pool, and writes a schedule-number record. That record
 * holds the week's Monday, the day of the week and the hhmm time, which getWeekStart and
 * getDayInWeek work out from the wake-up date.
 */
package com.talvalor.busClass;

import com.tortezo.design.DesignFacade;
import com.talvalor.UserData;
import com.talvalor.busClass.object.WakeUpTaskTempUtil;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.workflow.ProcessInstanceService;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WakeUpTaskTemp extends ApiaAbstractClass {

	public WakeUpTaskTemp() {
	}

	@Override
	protected void executeClass() throws BusClassException {
		DBConnection conn = null;
		String taskName = null;
		try {
			conn = ConnectionUtil.getApiaConnection(this);
			
			Integer envId = getCurrentEnvironmentId();
			
			// A null instance id means the process is still at its first task, which cannot be put
			// to sleep.
			Integer proInstId = WakeUpTaskTempUtil.getProInstId(getCurrentProcess());
			if (proInstId == null) {
				throw new BusClassException("Is not possible to put a task to sleep from the first task of a process.");
			}

			Integer proId = WakeUpTaskTempUtil.getProId(getCurrentProcess());
			Integer proVerId = WakeUpTaskTempUtil.getProVerId(getCurrentProcess());

			if (getParameter("WDATE") == null || getParameter("WDATE").getValue() == null) {
				throw new BusClassException("Parameter WDATE cant be null.");
			}
			// WDATE must be a string of epoch milliseconds; a non-numeric value raises
			// NumberFormatException, which the catch below wraps.
			Long wDateLong = Long.valueOf((String) getParameter("WDATE").getValue());
			Date wDate = new Date(wDateLong.longValue());

			if (getParameter("TASKNAME") != null && getParameter("TASKNAME").getValue() != null) {
				taskName = (String) getParameter("TASKNAME").getValue();
			}

			if (taskName == null || "".equals(taskName)) {
				throw new BusClassException("Parameter TASKNAME cant be null.");
			}

			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(wDate);
			Integer hour = cal.get(Calendar.HOUR_OF_DAY);
			Integer minutes = cal.get(Calendar.MINUTE);
			// The time is packed as hour * 100 + minutes, so 14:05 becomes 1405.
			Integer tempHour = hour * 100 + minutes;

			// weekid is the Monday of wDate's week as a string, and dateid is the day's position
			// from 1 for Monday to 7 for Sunday.
			String weekid = DateUtil.dateToString(getWeekStart(wDate));
			Integer dateid = getDayInWeek(wDate);
			
			UserData userData = new UserData();
			// The fixed user "busClass" is passed to scheduleTask and recorded as the user in
			// synchronizeDB.
			userData.setUserId("busClass");

			TaskVo taskVo = DesignFacade.getInstance().getTaskVoByTskName(conn, envId, taskName);

			if (taskVo == null) {
				throw new BusClassException("Task '" + taskName + "' not found.");
			}

			// Both checks report the same "not found" error: the task must exist in the
			// environment and must also have an element instance in this process instance.
			if (ProEleInstanceDAO.getInstance().getProEleInstanceByTaskId(conn, envId, proInstId, taskVo.getTskId()) == null) {
				throw new BusClassException("Task '" + taskName + "' not found.");
			}
			
			// This is 0 when no waiting instance matches, and 0 is passed to scheduleTask
			// unchanged.
			Integer proEleInstId = findWaitingProEleInstId(envId, proInstId, taskName);

			ProcessInstanceService.getInstance().scheduleTask(conn, envId, proInstId, proEleInstId, PoolVo.POOL_TASK_SCHEDULER, userData);
			
			TskSchNumberVo schNumberVo = new TskSchNumberVo();
			schNumberVo.setEntitySyncType(2);
			schNumberVo.setEnvId(envId);
			schNumberVo.setTskSchId(1);
			schNumberVo.setProId(proId);
			schNumberVo.setProVerId(proVerId);
			schNumberVo.setTskId(taskVo.getTskId());
			schNumberVo.setProInstId(proInstId);
			schNumberVo.setTskSchNumDte(weekid);
			schNumberVo.setTskSchNumActDte(wDate);
			schNumberVo.setTskSchNumDay(dateid);
			schNumberVo.setTskSchNumHor(tempHour);
			schNumberVo.setTskSchNumProcessed(0);
			
			TskSchNumberDAO.getInstance().synchronizeDB(conn, schNumberVo, userData.getUserId());
			
			
		} catch (Exception e) {
			// Every exception, including the BusClassExceptions thrown above, is wrapped in a new
			// BusClassException.
			throw new BusClassException(e);
		}
	}

	/**
	 * Runs on getCurrentConnection rather than the connection opened in executeClass, and looks up
	 * the element instance of the named task that has status 'W' in the given process instance.
	 */
	private Integer findWaitingProEleInstId(Integer envId, Integer proInstId, String taskName) throws BusClassException {
		Integer result = 0;
		String queryStmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = getCurrentConnection();
		
		queryStmt = "select distinct pei.pro_ele_inst_id_auto from pro_ele_instance pei, pro_element pe, task t where pei.env_id = ? and  pe.env_id = pei.env_id and t.env_id = pei.env_id and pei.pro_inst_id = ? and t.tsk_name = ? and pei.pro_ele_id = pe.pro_ele_id_auto and pe.tsk_id = t.tsk_id_auto and pei.pro_ele_inst_status = 'W'";   
		try {
            pstmt = StatementFactory.getStatement(conn, queryStmt, true); 

            pstmt.setInt(1, envId);
            pstmt.setInt(2, proInstId);
            pstmt.setString(3, taskName);

            rs = pstmt.executeQuery();
            
            // Only the first row is read; with no rows the result stays 0.
            if (rs.next()) {
            	result = Integer.valueOf(rs.getString("pro_ele_inst_id_auto"));
            }
		} catch (SQLException ex) {
			throw new BusClassException(ex);
		}
		
		return result;
	}

	private Date getWeekStart(Date d) {
		Date result = new Date();
		if (d != null) {
			result = d;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(result);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.MONDAY is 2, so Wednesday (4) gives -2; Sunday (1) would give +1 and is
		// corrected. The time of day is kept, and a null date falls back to now.
		int diff = Calendar.MONDAY - dayOfWeek;
		if (diff == 1) {// Sunday: back to the previous Monday
			diff = -6;
		}
		cal.add(Calendar.DATE, diff);
		return cal.getTime();
	}

	/**
	 * Counts one-day steps from the Monday that getWeekStart returns until it equals d, so Monday
	 * gives 1, Wednesday 3 and Sunday 7.
	 */
	private Integer getDayInWeek(Date d) {
		Date weekStart = getWeekStart(d);
		Integer dayinweek = 1;
		while (!d.equals(weekStart)) {
			dayinweek++;
			weekStart = DateUtil.addDay(weekStart, 1);
		}
		return dayinweek;
	}

}
