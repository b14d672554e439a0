package com.talvalor.busClass;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.object.DevelopmentApiaAbstractClassUtil;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskSchNumberVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Fills the TSK_SCHEDULER field. From the monitor, ids come from task attributes; otherwise they
 * come from session variables set by TskSchedulerLoaderPrev.
 */
public class TskSchedulerLoader extends ApiaAbstractClass {

	// Task attribute and session variable keys of the task scheduler.
	private final String fromApiKey = "A_TSK_SCH_FROM_API";
	private final String schIdKey = "A_TSK_SCH_ID";
	private final String schTypeKey = "A_TSK_SCH_TYPE";
	private final String schTaskIdKey = "A_TSK_SCH_TASK_ID";
	private final String schSubProIdKey = "A_TSK_SCH_SUB_PRO_ID";
	private final String schDateKey = "A_TSK_SCH_DATE";
	private final String sessionTaskSchIdKey = "TaskSchId";
	private final String sessionAsgTypeKey = "TaskSchAsgType";
	private final String sessionTaskIdKey = "TaskSchTaskId";
	private final String sessionSubProIdKey = "TaskSchSubProId";
	private final String sessionApiAsgKey ="TaskSchApiAsingation";
	private final String sessionSubProNameKey = "SubProName";

	/**
	 * Filled in executeClass from attributes or session; subProId stays null when there is no sub
	 * process.
	 */
	private Integer taskSchId;
	private String taskSchAsgType; // Assignment Type.
	private Integer taskId;
	private Integer subProId;

	/**
	 * Execute business class to load the Task Scheduler
	 */
	@Override
	protected void executeClass() throws BusClassException {

		// flag that indicate if the function of OnLoad return data
		boolean noOnLoadData = false;

		// date on schedule
		String schDate = null;

		// date monday asignation
		String dayMonday = null;

		// date monday actual
		String dayMondayActual = null;

		// if is from monitor
		if (this.isFromMonitor()) {

			// Values are parsed as Double and truncated, so "12.0" reads as 12. Any failure in
			// this block, including a missing attribute, shows the no-info message instead of
			// throwing.
			try {

				// get sch id
				this.taskSchId = (int)Double.valueOf(this.getCurrentTask().getAttribute("A_TSK_SCH_ID").getValueAsString()).doubleValue();

				// get assigment type
				this.taskSchAsgType = this.getCurrentTask().getAttribute("A_TSK_SCH_TYPE").getValueAsString().toUpperCase();

				// get task id
				this.taskId = (int)Double.valueOf(this.getCurrentTask().getAttribute("A_TSK_SCH_TASK_ID").getValueAsString()).doubleValue();

				// The sub process id is optional: an absent or empty attribute leaves subProId
				// null.
				if (this.getCurrentTask().getAttribute("A_TSK_SCH_SUB_PRO_ID") != null && !"".equals(this.getCurrentTask().getAttribute("A_TSK_SCH_SUB_PRO_ID").getValueAsString())) {
					// get sub process id
					this.subProId = (int)Double.valueOf(this.getCurrentTask().getAttribute("A_TSK_SCH_SUB_PRO_ID").getValueAsString()).doubleValue();
				}

				// noOnLoadData flag not necesary more, data always return.
				noOnLoadData = true;

				// if do not exist the sch id, or if is nulleable
				if (this.getCurrentTask().getAttribute(this.schIdKey) == null || this.getCurrentTask().getAttribute(this.schIdKey).getValue() == null) {
					// Log not found the id
					LogDispatcher.log("TaskSchedulerLoader - Task Scheduler was not found.", LogDispatcher.LOG_TYPE_FILE);
					// The catch below handles this, so a missing id only logs and renders the
					// no-info message.
					throw new BusClassException("TaskSchedulerLoader - Task Scheduler was not found.");
				}


				// get scheduling date from parameters
				schDate = (String)this.getCurrentTask().getAttribute(this.schDateKey).getValue();

				// if scheduling date specified
				if (schDate != null) {

					// get monday from asigned date
					dayMonday = this.getMonday(schDate.split("_")[0]);
				}
			} catch (Exception e) {

				// log error
				LogDispatcher.log(e.getMessage(), LogDispatcher.LOG_TYPE_FILE);

				// render no available message
				this.renderNoInfoMessage();
				// return data
				return;
			}
		// if is not from monitor
		} else {

			// get current task scheduler
			this.taskSchId = (Integer)this.getSessionVariable(this.sessionTaskSchIdKey);
			this.taskSchAsgType = (String)this.getSessionVariable(this.sessionAsgTypeKey);
			this.taskId = (Integer)this.getSessionVariable(this.sessionTaskIdKey);

			// if all are null
			if (this.taskSchId == null && this.taskSchAsgType == null && this.taskId == null) {
				// return nothing
				return;
			}

			// if sub process exists
			if (this.getSessionVariable(this.sessionSubProIdKey) != null && !"".equals(this.getSessionVariable(this.sessionSubProIdKey))) {
				// get sub process id
				this.subProId = (Integer)this.getSessionVariable(this.sessionSubProIdKey);
			}
		}
		// clean from api flag
		this.setSessionVariable("fromApi", null);

		// get current process
		com.talvalor.busClass.object.Process proc = this.getCurrentProcess();

		// get process id
		Integer proId = DevelopmentApiaAbstractClassUtil.getProId(this.getCurrentProcess());

		// get process version
		Integer proVerId = DevelopmentApiaAbstractClassUtil.getProVerId(this.getCurrentProcess());

		// date schduling of results table
		String schedulingDate = null;

		// Only a pending number (processed == 0) sets the week Mondays and schedulingDate;
		// otherwise they stay null for rendering.
		try {

			// if process exist
			if (proc != null && proc.getIdentifierObject() != null) {

				// get pro isntance
				ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProByDesig(this.getApiaConn(), this.getEnvId(), proId, null, proc.getIdentifierObject().getNumber(), null, false);

				// if pro instance exists
				if (proInstance != null) {

					// if not sub process
					if (this.subProId == null) {

						// get proelem instance
						ProEleInstanceVo proEleInstance = ProEleInstanceDAO.getInstance().getProEleInstanceByTaskId(this.getApiaConn(), this.getEnvId(), proInstance.getProInstId(), this.taskId);

						// if exist
						if (proEleInstance != null) {

							// get tsk sch num asigned with the actual specified parameters included pelem
							TskSchNumberVo tskSchNum = TskSchNumberDAO.getInstance().getTskSchNumber(this.getApiaConn(), this.getEnvId(),
								this.taskSchId, proId, proVerId, this.taskId, proEleInstance.getProInstId());

							// if process has no scheduling date
							if (tskSchNum != null && tskSchNum.getTskSchNumProcessed() == 0) {

								// we set the actual Monday and actual date
								dayMonday = this.getMonday(tskSchNum.getTskSchNumActDte());

								// Monday of the current week, while dayMonday is the Monday of the
								// stored activation date's week.
								dayMondayActual = this.getMonday(new Date());

								// scheduling date comes from stored info because is not on here
								schedulingDate = tskSchNum.getTskSchNumDte() + "_" + tskSchNum.getTskSchNumDay() + "_" + tskSchNum.getTskSchNumHor();

								// set scheduling date into session
								this.setSessionVariable("schDate" + ThreadData.get("tabId"), schedulingDate);
							}
						}
					}
					// if is sub process
					else {
						// get tsknumber by task id and principal process instance id only for sub processes
						TskSchNumberVo tskSchNum = TskSchNumberDAO.getInstance().getTskSchNumber(this.getApiaConn(), this.getEnvId(),
								this.taskSchId, proId, proVerId, this.taskId, proInstance.getProInstId());

						// if process has no scheduling date
						if (tskSchNum != null && tskSchNum.getTskSchNumProcessed() == 0) {

							// we set the actual Monday and actual date
							dayMonday = this.getMonday(tskSchNum.getTskSchNumActDte());
							// The sub process branch looks up the number by the principal process
							// instance id, not by an element instance.
							dayMondayActual = this.getMonday(new Date());

							// scheduling date comes from stored info because is not on here
							schedulingDate = tskSchNum.getTskSchNumDte() + "_" + tskSchNum.getTskSchNumDay() + "_" + tskSchNum.getTskSchNumHor();

							// set scheduling date into session
							this.setSessionVariable("schDate" + ThreadData.get("tabId"), schedulingDate);
						}
					}
				}
			}

			// if does not exist
			if (this.taskSchId == null) {
				// Log not found
				LogDispatcher.log("TaskSchedulerLoader - Task Scheduler was not found.", LogDispatcher.LOG_TYPE_FILE);
				// In the non-monitor path taskSchId can still be null here, because the all-null
				// early return needs all three session values to be null.
				throw new BusClassException("TaskSchedulerLoader - Task Scheduler was not found.");
			}

			// get taskScheduler
			TaskSchedulerVo taskSchedulerVo = CoreFacade.getInstance().getTskSchedulerVo(this.getApiaConn(), this.getEnvId(), this.taskSchId, true);

			// get task
			TaskVo taskVo = TaskDAO.getInstance().getTaskVo(this.getApiaConn(), this.getEnvId(), this.taskId);

			// if do not exist
			if (taskVo == null) {
				// Log task not found
				LogDispatcher.log("TaskSchedulerLoader - Task not found.", LogDispatcher.LOG_TYPE_FILE);
				// Unlike the log line, the user sees a localized label.
				throw new BusClassException(LabelManager.getName("msgSchTskNoFndError"));
			}

			// if is from monitor
			if (this.isFromMonitor()) {
				// set select
				this.renderMonitorScheduler(taskSchedulerVo, schDate);
			} else {
				// if current process exist
				if (proc.getIdentifierObject() != null) {

					// set data in scheduler field with date
					this.renderSchedulerFieldWithDate(taskSchedulerVo, proc.getIdentifierObject().getNumber(), proc.getPendingTskSchDates(), noOnLoadData, dayMonday, dayMondayActual, schedulingDate);
				} else {
					// set data in scheduler field with out procedure instance (null)
					this.renderSchedulerField(taskSchedulerVo, null, proc.getPendingTskSchDates(), noOnLoadData, dayMonday, dayMondayActual);
				}
			}
		} catch (DogmaException e) {

			// log error
			LogDispatcher.log(e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);

			// DogmaException is caught first so its complete stack trace is logged; other
			// exceptions log only their message.
			throw new BusClassException(e);
		} catch (Exception e) {

			// log error
			LogDispatcher.log(e.getMessage(), LogDispatcher.LOG_TYPE_FILE);

			throw new BusClassException(e);
		}
	}

	/**
	 * Set the task scheduler in field
	 *
	 * @param taskSchedulerVo
	 * @param processNumber
	 * @param dates
	 * @param noOnLoadData
	 * @param schDate
	 * @param ActualDate
	 * @throws BusClassException
	 */
	private void renderSchedulerField(TaskSchedulerVo taskSchedulerVo, Integer processNumber, Collection<TaskSchedulerDate> dates, boolean noOnLoadData, String schDate, String ActualDate) throws BusClassException {

		try {

			// Without a scheduling date. schDate is the Monday of the assigned week and ActualDate
			// is the Monday of the current week.
			String xml = CoreFacade.getInstance().getTskSchedulerForExec(taskSchedulerVo, schDate, ActualDate, DevelopmentApiaAbstractClassUtil.getProId(this.getCurrentProcess()),
				DevelopmentApiaAbstractClassUtil.getProVerId(this.getCurrentProcess()), this.taskId, processNumber, dates, this.getUserData(), noOnLoadData);

			this.getCurrentForm().getField("TSK_SCHEDULER").setProperty(IProperty.PROPERTY_VALUE, xml);

		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Set the task scheduler in the field
	 *
	 * @param taskSchedulerVo
	 * @param processNumber
	 * @param dates
	 * @param noOnLoadData
	 * @param schDate
	 * @param ActualDate
	 * @param schedulingDate
	 * @throws BusClassException
	 */
	private void renderSchedulerFieldWithDate(TaskSchedulerVo taskSchedulerVo, Integer processNumber, Collection<TaskSchedulerDate> dates, boolean noOnLoadData, String schDate, String ActualDate, String schedulingDate) throws BusClassException {

		try {

			// Same as renderSchedulerField, plus the stored scheduling date in "date_day_hour"
			// form.
			String xml = CoreFacade.getInstance().getTskSchedulerForExec(taskSchedulerVo, schDate, ActualDate, DevelopmentApiaAbstractClassUtil.getProId(this.getCurrentProcess()),
				DevelopmentApiaAbstractClassUtil.getProVerId(this.getCurrentProcess()), this.taskId, processNumber, dates, this.getUserData(), noOnLoadData, schedulingDate);

			this.getCurrentForm().getField("TSK_SCHEDULER").setProperty(IProperty.PROPERTY_VALUE, xml);

		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Set the task scheduler into the field for monitor
	 *
	 * @param taskSchedulerVo
	 * @param schDate
	 * @throws BusClassException
	 */
	private void renderMonitorScheduler(TaskSchedulerVo taskSchedulerVo, String schDate) throws BusClassException {

		try {

			// The monitor view gets the raw attribute date, not Monday-normalized values.
			String xml = CoreFacade.getInstance().getTskSchedulerForMonitor(taskSchedulerVo, schDate, this.getUserData());

			this.getCurrentForm().getField("TSK_SCHEDULER").setProperty(IProperty.PROPERTY_VALUE, xml);

		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Render no available message
	 *
	 * @throws BusClassException
	 */
	private void renderNoInfoMessage() throws BusClassException {

		try {

			StringBuffer strbuf = new StringBuffer();

			String message = LabelManager.getName(this.getUserData().getLabelSetId(), this.getUserData().getLangId(), "lblTskSchInfoNoAvailable");

			strbuf.append("<table>");
			strbuf.append("<tr>\n");
			strbuf.append("<td align='right'>" + message + "</td>\n");
			strbuf.append("</tr>\n");
			strbuf.append("</table>");

			this.getCurrentForm().getField("TSK_SCHEDULER").setProperty(IProperty.PROPERTY_VALUE, strbuf.toString());

		} catch (BusClassException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Returns the Monday of the week of the given date. A Sunday belongs to the week of the previous Monday.
	 *
	 * @param value
	 * @return
	 */
	private Date toMonday(Date value) {

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(value);

		int firstDay = Calendar.MONDAY;

		int wk = gc.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs Sunday=1 to Saturday=7 and MONDAY is 2, so Wednesday (4) gives -2 and
		// Monday gives 0.
		int delta = firstDay - wk;

		// Only Sunday (1) gives +1; -6 moves it back to the previous Monday instead of forward.
		if (delta == 1) {
			delta = -6;
		}

		// Only the day moves; the time of day is kept.
		gc.add(Calendar.DATE, delta);

		return gc.getTime();
	}

	/**
	 * Load the Monday of the week
	 *
	 * @param date
	 *            date as string
	 * @return
	 */
	public String getMonday(String date) {

		Date schDate = null;

		try {

			// Expects '/' as the date separator and ':' as the time separator.
			schDate = DateUtil.stringToDate(date, '/', ':', false);

		} catch (DateFormatException e) {

			this.addMessage(e.getMessage());
			// A parse failure yields null plus a form message; a format failure below yields "".
			return null;
		}

		Date dayMonday = this.toMonday(schDate);

		try {

			return DateUtil.dateToString(dayMonday, '/', false);

		} catch (DateFormatException e) {

			return "";

		}
	}

	/**
	 * Load the Monday of the week
	 *
	 * @param date
	 * @return
	 */
	public String getMonday(Date date) {
		Date dayMonday = this.toMonday(date);

		try {

			return DateUtil.dateToString(dayMonday, '/', false);

		} catch (DateFormatException e) {

			return "";

		}
	}
}
