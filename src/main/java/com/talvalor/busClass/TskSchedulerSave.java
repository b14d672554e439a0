/*
 * Checks a task-schedule choice held in session variables and passes it to the core scheduler.
 * executeClass reads the schedule id, assignment type, task id and optional sub-process id from
 * the session. It returns early when the run comes from the API, when there is no schedule id, or
 * when a save fires with no date chosen. Otherwise it rebuilds the chosen moment from the
 * "date_day_hour" string to reject past times, copies the values into the current task's
 * attributes, then calls processNewScheduleDate and turns its negative codes into labelled errors.
 */
package com.talvalor.busClass;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.object.Task;
import com.talvalor.controller.ThreadData;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.Date;
import java.util.GregorianCalendar;

public class TskSchedulerSave extends ApiaAbstractClass {
	
	/**
	 * These four fields are refilled from the session on each executeClass run, except subProId,
	 * which keeps its previous value (null on a new instance) when the session value is null or
	 * empty.
	 */
	private Integer taskSchId = null;
	private String taskSchAsgType = null;
	private Integer taskId = null;
	private Integer subProId = null; 

	private final String fromApiKey = "A_TSK_SCH_FROM_API";
	/**
	 * The A_TSK_SCH_* keys name attributes of the current task that receive the schedule values,
	 * while the TaskSch* keys below name the session variables those values are read from.
	 */
	private final String schIdKey = "A_TSK_SCH_ID";
	private final String schTypeKey = "A_TSK_SCH_TYPE";
	private final String schTaskIdKey = "A_TSK_SCH_TASK_ID";
	private final String schSubProIdKey = "A_TSK_SCH_SUB_PRO_ID";
	
	private final String schDateKey = "A_TSK_SCH_DATE";
	private final String taskSchIdKey = "TaskSchId";
	private final String taskSchAsgTypeKey = "TaskSchAsgType";
	private final String taskSchTaskIdKey = "TaskSchTaskId";
	private final String taskSchSubProIdKey = "TaskSchSubProId";

	@Override
	protected void executeClass() throws BusClassException {
		Date systemDate = new Date();
		
		taskSchId = (Integer) this.getSessionVariable(taskSchIdKey);
		taskSchAsgType = (String) this.getSessionVariable(taskSchAsgTypeKey);
		taskId = (Integer) this.getSessionVariable(taskSchTaskIdKey);
		// The empty-string check comes before the cast because casting a String to Integer would
		// throw ClassCastException.
		if(this.getSessionVariable(taskSchSubProIdKey) != null && !"".equals(this.getSessionVariable(taskSchSubProIdKey))) {
			subProId = (Integer) this.getSessionVariable(taskSchSubProIdKey);
		}
		
		try {
			//verificar se foi disparado pela api (caso seja esse doi o comportamento é diferente)
			if(this.getSessionVariable("fromApi") != null && "true".equals(((String) this.getSessionVariable("fromApi")))) {
				return;
			}
			
			if(taskSchId == null) {//verificar se realmente pode ser nulo...
				return;
			}
			
			// The chosen date is stored under "schDate" followed by the current thread's tabId
			// value, and is null when nothing was chosen.
			String schDate = (String) this.getSessionVariable("schDate" + ThreadData.get("tabId"));
			
			Task task = (Task) this.getEvtSource();
			// A task fired by a save with no date chosen is skipped quietly; any other run with no
			// date is an error.
			if(schDate == null && task != null && task.isFireBySave()) {
				return;
			}
			if(schDate == null) {
				throw new BusClassException(LabelManager.getName("msgSchDateNoSelected"));
			}
			
			// For example "d_3_930" splits into the date d, day 3 and hour 930. A string with
			// fewer than three parts skips the past-date check but is still stored and sent to the
			// scheduler.
			String[] values = schDate.split("_");
			
			if(values.length >= 3) {
				String date = values[0];
				Integer dayOfWeek = Integer.valueOf(values[1]);
				Integer hour = Integer.valueOf(values[2]);
			
				String[] dateParts = date.split("/");
				
				String hourMin = toHourMinute(hour);
				String[] hourParts = hourMin.split(":");
				
				Date schedulerDate = DateUtil.stringToDate(dateParts[0], dateParts[1], dateParts[2]);

				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(schedulerDate);
				calendar.set(GregorianCalendar.HOUR_OF_DAY, Integer.valueOf(hourParts[0]));
				calendar.set(GregorianCalendar.MINUTE, Integer.valueOf(hourParts[1]));				
				// Adding dayOfWeek - 1 days means day 1 keeps the parsed date and day 3 moves it
				// two days later; with hour 930 the time is set to 09:30.
				calendar.add(GregorianCalendar.DAY_OF_WEEK, (dayOfWeek - 1));
	
				if(calendar.getTime().before(systemDate)) {
					throw new BusClassException(LabelManager.getName("msgSchOldDate"));
				}
			}
			
			// Ids are stored as doubles, and taskId must be set in the session or intValue throws
			// NullPointerException.
			this.getCurrentTask().getAttribute(schIdKey).setValue((double) taskSchId.intValue());
			this.getCurrentTask().getAttribute(schTypeKey).setValue(taskSchAsgType);
			this.getCurrentTask().getAttribute(schTaskIdKey).setValue((double) taskId.intValue());
			this.getCurrentTask().getAttribute(schDateKey).setValue(schDate);
			if(subProId != null) {
				this.getCurrentTask().getAttribute(schSubProIdKey).setValue((double) subProId.intValue());
			}
			
			Integer result = CoreFacade.getInstance().processNewScheduleDate(
					this.getApiaConn(), this.getEnvId(), taskSchId, schDate, 
					this.getCurrentProcess().getProcessName(), this.getCurrentProcess().getIdentifierObject().getNumber(), 
					taskId, subProId, this.getUserData());
			
			// Codes -1 to -6 each map to one label; zero, positive results and negatives outside
			// that range end the method without an exception.
			if(result < 0) {
				if(result == -1) {
					throw new BusClassException(LabelManager.getName("msgSchNoNumError"));
				} else if(result == -2) {
					throw new BusClassException(LabelManager.getName("msgSchNoFndError"));
				} else if(result == -3) {
					throw new BusClassException(LabelManager.getName("msgSchProNoFndError"));
				} else if(result == -4) {
					throw new BusClassException(LabelManager.getName("msgSchTskNoFndError"));
				} else if(result == -5) {
					throw new BusClassException(LabelManager.getName("msgSchPrmtDteError"));
				} else if(result == -6) {
					throw new BusClassException(LabelManager.getName("msgSchDispNoFndError"));
				}
			}
		} catch(DogmaException ex) {
			// Core failures are written with their full stack trace to the file log before being
			// wrapped.
			LogDispatcher.log(ex.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
			throw new BusClassException(ex);
		}
		
	}

	/**
	 * Decodes an hhmm integer: the hundreds give the hour and the last two digits the minute, each
	 * padded to two digits by adding 100 and dropping the leading 1; 930 gives "09:30", 45 gives
	 * "00:45" and 1405 gives "14:05".
	 */
	private String toHourMinute(int currentHour) {
		int hour = 0;
		
		if(currentHour < 60) {
			hour = 0;
		} else {
			hour = currentHour / 100;
		}
		int min = currentHour % 100;
		
		String newHor = String.valueOf(100 + hour).substring(1, 3);
		String newMin = String.valueOf(100 + min).substring(1, 3);
		
		return newHor + ":" + newMin;		
	}

}
