package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.design.TaskSchedulerBean;
import biz.lanrevik.apia.xml.Xml;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TaskSchedulerDAO;
import com.talvalor.dao.TskSchExclusionDayDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.dao.TskSchTemplateDAO;
import com.talvalor.dao.TskSchWeekDAO;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchTemplateVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Task schedulers (weekly agendas): their definition, their week slots, exclusion days and
 * templates, and the numbers (reservations of a slot by a process instance and task).
 * <p>
 * A slot is one time of one day of a week: the week is kept as the date of its Monday written
 * dd/MM/yyyy, the day as 1 (Monday) to 7 (Sunday) and the time as hhmm (900 for 9:00, 1430 for
 * 14:30), as the scheduler's editors store it. A slot holds
 * <code>disp</code> reservations, plus <code>ovrasgn</code> over-assignments; an excluded day holds
 * none. Dates handed over as Integer are yyyyMMdd.
 */
public class TaskSchedulerService {

	private final static TaskSchedulerService instance = new TaskSchedulerService();

	/** Format of the week date column (the Monday of the week). */
	public static final String WEEK_DATE_FORMAT = "dd/MM/yyyy";

	/** Separator of the parts of a slot key: weekDate_day_hour. */
	public static final String SLOT_SEPARATOR = "_";

	/** How many weeks the free date search looks ahead when it is given no last date. */
	private static final int SEARCH_WEEKS = 53;

	private TaskSchedulerService() {
	}

	public static TaskSchedulerService getInstance() {
		return instance;
	}

	// ************************************ SCHEDULING RULE ************************************

	/**
	 * How many more reservations a slot takes: its disponibility plus its over-assignment, less
	 * what is already assigned; none on an excluded day or on a slot that is not configured.
	 */
	public static int freeSlots(Integer disp, Integer overAssign, int assigned, boolean excluded) {
		if (excluded || disp == null) {
			return 0;
		}
		int free = disp.intValue() + (overAssign == null ? 0 : overAssign.intValue()) - assigned;
		return free > 0 ? free : 0;
	}

	/** The Monday (at midnight) of the week of the date. */
	public static Date mondayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek(date));
		return cal.getTime();
	}

	/** The day of the week of the date, 1 for Monday to 7 for Sunday. */
	public static int dayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		return day < 0 ? 7 : day + 1;
	}

	/** The week date (Monday, dd/MM/yyyy) of the week of the date. */
	public static String weekDate(Date date) {
		return new SimpleDateFormat(WEEK_DATE_FORMAT).format(mondayOf(date));
	}

	/** The key weekDate_day_hour of the slot that holds the date and hour (hhmm). */
	public static String slotKey(Date date, int hour) {
		return weekDate(date) + SLOT_SEPARATOR + dayOfWeek(date) + SLOT_SEPARATOR + hour;
	}

	/** The date and time a slot (hour as hhmm) stands for. */
	public static Date slotDate(String weekDate, Integer day, Integer hour) throws DogmaException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parseWeekDate(weekDate));
		cal.add(Calendar.DAY_OF_MONTH, (day == null ? 1 : day.intValue()) - 1);
		cal.set(Calendar.HOUR_OF_DAY, hour == null ? 0 : hour.intValue() / 100);
		cal.set(Calendar.MINUTE, hour == null ? 0 : hour.intValue() % 100);
		return cal.getTime();
	}

	private static Date parseWeekDate(String weekDate) throws DogmaException {
		try {
			SimpleDateFormat format = new SimpleDateFormat(WEEK_DATE_FORMAT);
			format.setLenient(false);
			return format.parse(weekDate);
		} catch (ParseException e) {
			throw new DogmaException(e);
		}
	}

	/** A yyyyMMdd number as a date; today when it is null. */
	private static Date toDate(Integer yyyymmdd) {
		if (yyyymmdd == null) {
			return new Date();
		}
		int v = yyyymmdd.intValue();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(v / 10000, (v / 100) % 100 - 1, v % 100);
		return cal.getTime();
	}

	private static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	private static String user(UserData userData) {
		return userData != null ? userData.getUserId() : null;
	}

	// ************************************ DEFINITION ************************************

	public NavigationVo getTaskSchedulerList(DBConnection con, Integer start, Integer end, TaskSchFilterVo filter) throws DogmaException {
		try {
			NavigationVo navVo = new NavigationVo();
			navVo.setMaxCount(TaskSchedulerDAO.getInstance().getPagedListCount(con, start, end, filter));
			// The page itself is fetched only when the count reports data.
			if (navVo.hasDataInCount()) {
				navVo.setData(TaskSchedulerDAO.getInstance().getPagedList(con, start, end, filter));
			}
			return navVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Inserts the scheduler with its weeks and exclusion days; fails with msgTskSchedExi when the
	 * name is taken in the environment.
	 */
	public void insertTskScheduler(DBConnection con, TaskSchedulerVo taskSchedVo, UserData userData) throws DogmaException {
		try {
			checkName(con, taskSchedVo, null);
			taskSchedVo.setEntitySyncType(1);
			TaskSchedulerDAO.getInstance().synchronizeDB(con, taskSchedVo, user(userData));
			if (taskSchedVo.getTskSchWeeks() != null) {
				for (TskSchWeekVo week : taskSchedVo.getTskSchWeeks()) {
					week.setEnvId(taskSchedVo.getEnvId());
					week.setTskSchId(taskSchedVo.getTskSchId());
					week.setEntitySyncType(1);
					TskSchWeekDAO.getInstance().synchronizeDB(con, week, user(userData));
				}
			}
			if (taskSchedVo.getTskSchExcDays() != null) {
				for (TskSchExclusionDayVo day : taskSchedVo.getTskSchExcDays()) {
					day.setEnvId(taskSchedVo.getEnvId());
					day.setTskSchId(taskSchedVo.getTskSchId());
					day.setEntitySyncType(1);
					TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user(userData));
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private void checkName(DBConnection con, TaskSchedulerVo vo, Integer ownId) throws DAOException, DogmaException {
		if (TaskSchedulerDAO.getInstance().existTskSchName(con, vo.getEnvId(), vo.getTskSchName(), ownId)) {
			ArrayList<String> params = new ArrayList<String>();
			params.add(vo.getTskSchName());
			throw new DogmaException("msgTskSchedExi", params);
		}
	}

	/** Updates the scheduler and saves the given week slots. */
	public void updateTskScheduler(DBConnection con, TaskSchedulerVo taskSchedVo, Collection<TskSchWeekVo> weeks, String langUsrCode, UserData userData) throws DogmaException {
		updateTskScheduler(con, taskSchedVo, userData);
		saveActualWeek(con, taskSchedVo.getTskSchId(), weeks, langUsrCode, userData);
	}

	public void updateTskScheduler(DBConnection con, TaskSchedulerVo taskVo, UserData userData) throws DogmaException {
		try {
			checkName(con, taskVo, taskVo.getTskSchId());
			taskVo.setEntitySyncType(4);
			TaskSchedulerDAO.getInstance().synchronizeDB(con, taskVo, user(userData));
			// the weeks and exclusion days that the screen edits with it, as the insert saves them
			saveActualWeek(con, taskVo.getTskSchId(), taskVo.getTskSchWeeks(), null, userData);
			if (taskVo.getTskSchExcDays() != null) {
				for (TskSchExclusionDayVo day : getExclusionDays(con, taskVo.getTskSchId(), taskVo.getEnvId())) {
					day.setEntitySyncType(5);
					TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user(userData));
				}
				for (TskSchExclusionDayVo day : taskVo.getTskSchExcDays()) {
					day.setEnvId(taskVo.getEnvId());
					day.setTskSchId(taskVo.getTskSchId());
					day.setEntitySyncType(1);
					TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user(userData));
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Saves week slots: a slot already stored is updated, a new one inserted, and a stored slot
	 * handed over without disponibility is removed.
	 */
	public void saveActualWeek(DBConnection con, Integer taskSchedulerId, Collection<TskSchWeekVo> weeks, String langUsrCode, UserData userData) throws DogmaException {
		if (weeks == null) {
			return;
		}
		try {
			for (TskSchWeekVo week : weeks) {
				week.setTskSchId(taskSchedulerId);
				TskSchWeekVo stored = TskSchWeekDAO.getInstance().getTskSchWeekVo(con, week.getEnvId(), taskSchedulerId,
						week.getTskSchWeekDte(), week.getTskSchWeekDay(), week.getTskSchWeekHor());
				if (stored == null) {
					if (week.getTskSchWeekDisp() == null) {
						continue;
					}
					week.setEntitySyncType(1);
				} else {
					week.setEntitySyncType(week.getTskSchWeekDisp() == null ? 5 : 3);
				}
				TskSchWeekDAO.getInstance().synchronizeDB(con, week, user(userData));
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Removes the schedulers that nothing depends on and that hold no pending number; returns the
	 * names of the others.
	 */
	public Collection<Object> removeTaskSchedulers(DBConnection con, Collection<TaskSchedulerVo> schedulers, String user) throws DogmaException {
		Collection<Object> notRemoved = new ArrayList<Object>();
		DeleteResultVo result = removeTaskScheduler(con, schedulers, user);
		notRemoved.addAll(result.getCantDeleteDeps());
		return notRemoved;
	}

	public DeleteResultVo removeTaskScheduler(DBConnection con, Collection<TaskSchedulerVo> schedulers, String user) throws DogmaException {
		DeleteResultVo result = new DeleteResultVo();
		if (schedulers == null) {
			return result;
		}
		try {
			for (TaskSchedulerVo vo : schedulers) {
				Collection<ProEleBusEntFormDepVo> deps = TaskSchedulerDAO.getInstance().getTaskSchedulerDependencies(con, vo.getTskSchId(), vo.getEnvId());
				Collection<TskSchNumberVo> pending = TskSchNumberDAO.getInstance().getAllTskSchNumbersByProcess(con, vo.getEnvId(), vo.getTskSchId(), 0);
				if ((deps != null && !deps.isEmpty()) || (pending != null && !pending.isEmpty())) {
					result.addCantDeleteDeps(vo.getTskSchName());
					result.addNotDeletedId(vo.getTskSchId());
					continue;
				}
				for (TskSchWeekVo week : TskSchWeekDAO.getInstance().getAllTskSchWeeks(con, vo.getEnvId(), vo.getTskSchId(), null, null)) {
					week.setEntitySyncType(5);
					TskSchWeekDAO.getInstance().synchronizeDB(con, week, user);
				}
				for (TskSchExclusionDayVo day : TskSchExclusionDayDAO.getInstance().getExclusionDays(con, vo.getTskSchId(), vo.getEnvId())) {
					day.setEntitySyncType(5);
					TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user);
				}
				vo.setEntitySyncType(5);
				TaskSchedulerDAO.getInstance().synchronizeDB(con, vo, user);
				result.incDeleted();
				result.addDeletedId(vo.getTskSchId());
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return result;
	}

	/** The scheduler by id, with all its weeks and exclusion days when withWeeks is set. */
	public TaskSchedulerVo getTskSchedulerVo(DBConnection con, Integer envId, Integer taskSchedulerId, boolean withWeeks) throws DogmaException {
		try {
			TaskSchedulerVo vo = TaskSchedulerDAO.getInstance().getTaskSchedulerVo(con, envId, taskSchedulerId);
			return withWeeks ? loadWeeks(con, vo) : vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** The scheduler by name, with all its weeks and exclusion days when withWeeks is set. */
	public TaskSchedulerVo getTskSchedulerVo(DBConnection con, Integer envId, String taskSchedulerName, boolean withWeeks) throws DogmaException {
		try {
			TaskSchedulerVo vo = TaskSchedulerDAO.getInstance().getTaskSchedulerVoByName(con, envId, taskSchedulerName);
			return withWeeks ? loadWeeks(con, vo) : vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** The scheduler by id with the slots of one week (its dd/MM/yyyy Monday). */
	public TaskSchedulerVo getTskSchedulerVo(DBConnection con, Integer envId, Integer taskSchedId, String weekDate) throws DogmaException {
		try {
			TaskSchedulerVo vo = TaskSchedulerDAO.getInstance().getTaskSchedulerVo(con, envId, taskSchedId);
			if (vo != null) {
				vo.setTskSchWeeks(TskSchWeekDAO.getInstance().getTskSchWeek(con, envId, taskSchedId, weekDate));
				vo.setTskSchExcDays(TskSchExclusionDayDAO.getInstance().getExclusionDays(con, taskSchedId, envId));
			}
			return vo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private TaskSchedulerVo loadWeeks(DBConnection con, TaskSchedulerVo vo) throws DAOException {
		if (vo != null) {
			vo.setTskSchWeeks(TskSchWeekDAO.getInstance().getAllTskSchWeeks(con, vo.getEnvId(), vo.getTskSchId(), null, null));
			vo.setTskSchExcDays(TskSchExclusionDayDAO.getInstance().getExclusionDays(con, vo.getTskSchId(), vo.getEnvId()));
		}
		return vo;
	}

	public TaskSchedulerVo getFullTskSchedulerVo(DBConnection con, Integer envId, Integer taskSchedulerId) throws DogmaException {
		return getTskSchedulerVo(con, envId, taskSchedulerId, true);
	}

	public TaskSchedulerVo getTskSchedulerVoByName(DBConnection con, Integer envId, String name) throws DogmaException {
		return getTskSchedulerVo(con, envId, name, false);
	}

	public TaskSchedulerVo getTskSchedulerLogVo(DBConnection con, Integer tskSchId, Integer logId) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulerLogVo(con, tskSchId, logId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<TaskSchedulerVo> getAllTaskSchedulers(DBConnection con, Integer envId, boolean withWeeks) throws DogmaException {
		try {
			Collection<TaskSchedulerVo> all = TaskSchedulerDAO.getInstance().getAllTaskSchedulers(con, envId);
			if (withWeeks) {
				for (TaskSchedulerVo vo : all) {
					loadWeeks(con, vo);
				}
			}
			return all;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(DBConnection con, Integer tskSchId, Integer envId) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulerDependencies(con, tskSchId, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<String> getTaskSchedulersNameByExpression(DBConnection con, Integer envId, String expression) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulersNameByExpression(con, envId, expression);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcess(DBConnection con, Integer proId, Integer envId) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulerFromProcess(con, envId, proId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcessInstance(DBConnection con, Integer proInstId, Integer proId, Integer envId, Integer busClaId) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulerFromProcessInstance(con, proInstId, envId, proId, busClaId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection con, TaskSchedulerVo vo, String weekDate, Integer tskId, Integer hour, String user) throws DogmaException {
		try {
			return TaskSchedulerDAO.getInstance().getTaskSchedulerHistory(con, vo.getEnvId(), vo.getTskSchId(), weekDate, tskId, hour, user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** Copies the scheduler, its weeks and exclusion days into the environment. */
	public void cloneTaskScheduler(DBConnection con, Integer envId, TaskSchedulerVo taskSchedVo, UserData userData) throws DogmaException {
		TaskSchedulerVo source = getFullTskSchedulerVo(con, taskSchedVo.getEnvId(), taskSchedVo.getTskSchId());
		if (source == null) {
			throw new DogmaException("msgSchNoFndError");
		}
		source.setEnvId(envId);
		source.setTskSchId(null);
		if (taskSchedVo.getTskSchName() != null) {
			source.setTskSchName(taskSchedVo.getTskSchName());
		}
		insertTskScheduler(con, source, userData);
	}

	// ************************************ WEEKS ************************************

	/** The slots of one week (its dd/MM/yyyy Monday) of the scheduler. */
	public Collection<TskSchWeekVo> getTskSchWeekDisp(DBConnection con, Integer taskSchedId, Integer envId, String weekDate) throws DogmaException {
		try {
			return TskSchWeekDAO.getInstance().getTskSchWeek(con, envId, taskSchedId, weekDate);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean existTaskSchWeek(DBConnection con, Integer envId, Integer taskSchedId, String weekDate) throws DogmaException {
		try {
			return TskSchWeekDAO.getInstance().existTaskSchWeek(con, envId, taskSchedId, weekDate);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean isTaskSchWeekAssigned(DBConnection con, Integer envId, Integer taskSchedId, String weekDate) throws DogmaException {
		try {
			return TskSchNumberDAO.getInstance().isTaskSchWeekAssigned(con, envId, taskSchedId, weekDate);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void addNewTskSchWeek(DBConnection con, Collection<TskSchWeekVo> weeks, UserData userData) throws DogmaException {
		try {
			for (TskSchWeekVo week : weeks) {
				week.setEntitySyncType(1);
				TskSchWeekDAO.getInstance().synchronizeDB(con, week, user(userData));
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** Removes the slots of a week; a week that holds numbers is kept (msgSchCantDelete). */
	public void removeTskSchWeek(DBConnection con, Integer envId, Integer taskSchedId, String weekDate, UserData userData) throws DogmaException {
		if (isTaskSchWeekAssigned(con, envId, taskSchedId, weekDate)) {
			throw new DogmaException("msgSchCantDelete");
		}
		try {
			for (TskSchWeekVo week : TskSchWeekDAO.getInstance().getTskSchWeek(con, envId, taskSchedId, weekDate)) {
				week.setEntitySyncType(5);
				TskSchWeekDAO.getInstance().synchronizeDB(con, week, user(userData));
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	// ************************************ EXCLUSION DAYS ************************************

	public Collection<TskSchExclusionDayVo> getExclusionDays(DBConnection con, Integer tskSchedId, Integer envId) throws DogmaException {
		try {
			return TskSchExclusionDayDAO.getInstance().getExclusionDays(con, tskSchedId, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void addTskSchExcludedDay(DBConnection con, TskSchExclusionDayVo day, UserData userData) throws DogmaException {
		syncExclusionDay(con, day, 1, userData);
	}

	public void removeTskSchExcludedDay(DBConnection con, TskSchExclusionDayVo day, UserData userData) throws DogmaException {
		syncExclusionDay(con, day, 5, userData);
	}

	public void removeAllExcludedDays(DBConnection con, TaskSchedulerVo vo, UserData userData) throws DogmaException {
		for (TskSchExclusionDayVo day : getExclusionDays(con, vo.getTskSchId(), vo.getEnvId())) {
			syncExclusionDay(con, day, 5, userData);
		}
	}

	private void syncExclusionDay(DBConnection con, TskSchExclusionDayVo day, int syncType, UserData userData) throws DogmaException {
		try {
			day.setEntitySyncType(syncType);
			TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user(userData));
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private static boolean isExcluded(Collection<TskSchExclusionDayVo> days, String weekDate, Integer day) {
		if (days != null) {
			for (TskSchExclusionDayVo ex : days) {
				if (weekDate.equals(ex.getTskSchWeekDte()) && day != null && day.equals(ex.getTskSchWeekDay())) {
					return true;
				}
			}
		}
		return false;
	}

	// ************************************ TEMPLATES ************************************

	public Collection<TskSchTemplateVo> getTemplates(DBConnection con) throws DogmaException {
		try {
			return TskSchTemplateDAO.getInstance().getAllTskSchTemplates(con);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection getTemplatesById(DBConnection con, Integer templateId) throws DogmaException {
		try {
			return TskSchTemplateDAO.getInstance().getAllTskSchTemplateById(con, templateId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void deleteTemplate(DBConnection con, Integer templateId) throws DogmaException {
		try {
			TskSchTemplateDAO.getInstance().removeTemplate(con, templateId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public TskSchTemplateVo getTskSchTemplateById(DBConnection con, Integer templateId) throws DogmaException {
		try {
			return TskSchTemplateDAO.getInstance().getTskSchTemplateVoById(con, templateId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Saves the slots of a week (its TskSchWeekVo rows, as the scheduler screen holds them) as a new
	 * template of the name, one row per day and hour under one id, written as the session's user;
	 * fails with msgSchExi when the name is taken.
	 */
	public void saveTemplate(DBConnection con, Collection rows, String name) throws DogmaException {
		try {
			if (TskSchTemplateDAO.getInstance().existTskSchTempName(con, name)) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(name);
				throw new DogmaException("msgSchExi", params);
			}
			Integer templateId = null;
			for (Object row : rows) {
				TskSchWeekVo week = (TskSchWeekVo) row;
				TskSchTemplateVo vo = new TskSchTemplateVo();
				vo.setTskSchTemId(templateId);
				vo.setTskSchTemName(name);
				vo.setTskSchTemDay(week.getTskSchWeekDay());
				vo.setTskSchTemHor(week.getTskSchWeekHor());
				vo.setTskSchTemDisp(week.getTskSchWeekDisp());
				vo.setTskSchTemFrac(week.getTskSchWeekFrac());
				vo.setEntitySyncType(1);
				TskSchTemplateDAO.getInstance().synchronizeDB(con, vo, user(ThreadData.getUserData()));
				templateId = vo.getTskSchTemId();
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** The disponibility of each day_hour of the template. */
	public HashMap loadTemplate(DBConnection con, Integer templateId) throws DogmaException {
		HashMap<String, Integer> days = new HashMap<String, Integer>();
		for (Object row : getTemplatesById(con, templateId)) {
			TskSchTemplateVo vo = (TskSchTemplateVo) row;
			days.put(vo.getTskSchTemDay() + SLOT_SEPARATOR + vo.getTskSchTemHor(), vo.getTskSchTemDisp());
		}
		return days;
	}

	// ************************************ NUMBERS ************************************

	public Collection<TaskSchedulerMonitorVo> getTskSchedNumbersByTskSch(DBConnection con, TaskSchedulerVo vo, String stateCode, String proName, String tskName) throws DogmaException {
		Integer processed = Integer.valueOf(-1);
		try {
			processed = stateCode == null || stateCode.length() == 0 ? processed : Integer.valueOf(stateCode);
		} catch (NumberFormatException e) {
			// any other state: all numbers
		}
		try {
			return TskSchNumberDAO.getInstance().getAllTskSchNumbersByTskSchWithoutAtts(con, vo.getEnvId(), vo.getTskSchId(), processed, proName, tskName, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<TaskSchedulerMonitorVo> filterTskSchNumbers(DBConnection con, Integer envId, Collection<TaskSchedulerMonitorVo> col, String proTitle,
			String createUser, Date fromDate, Date toDate, String namePrefix, Integer nameNum, String nameSuffix) throws DogmaException {
		try {
			return TskSchNumberDAO.getInstance().filterTskSchNumbers(con, envId, col, proTitle, createUser, fromDate, toDate, namePrefix, nameNum, nameSuffix);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** Moves the number to its new slot; returns the scheduler it is now in, -6 when the slot does not exist, -1 when it is full. */
	public Integer reschedule(DBConnection con, TskSchNumberVo number, UserData userData) throws DogmaException {
		try {
			TaskSchedulerVo vo = getTskSchedulerVo(con, number.getEnvId(), number.getTskSchId(), false);
			if (vo == null || TskSchWeekDAO.getInstance().getTskSchWeekVo(con, number.getEnvId(), number.getTskSchId(), number.getTskSchNumDte(), number.getTskSchNumDay(), number.getTskSchNumHor()) == null) {
				return -6;
			}
			if (free(con, vo, number.getTskSchNumDte(), number.getTskSchNumDay(), number.getTskSchNumHor()) <= 0) {
				return -1;
			}
			number.setTskSchNumActDte(slotDate(number.getTskSchNumDte(), number.getTskSchNumDay(), number.getTskSchNumHor()));
			TskSchNumberDAO.getInstance().reschedule(con, number, user(userData));
			return number.getNewTskSchId() != null ? number.getNewTskSchId() : number.getTskSchId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public TskSchNumberVo getTaskSchedulerNumberVo(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer proInstId) throws DogmaException {
		try {
			return TskSchNumberDAO.getInstance().getTskSchNumber(con, envId, proId, proVerId, proInstId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private int assigned(DBConnection con, Integer envId, Integer tskSchId, String weekDate, Integer day, Integer hour) throws DAOException {
		Collection<TskSchNumberVo> numbers = TskSchNumberDAO.getInstance().getAllNotProcessedAsignedNumbers(con, envId, tskSchId, weekDate, day, hour);
		return numbers == null ? 0 : numbers.size();
	}

	private static TskSchWeekVo findSlot(Collection<TskSchWeekVo> weeks, String weekDate, Integer day, Integer hour) {
		if (weeks != null) {
			for (TskSchWeekVo week : weeks) {
				if (weekDate.equals(week.getTskSchWeekDte()) && day.equals(week.getTskSchWeekDay()) && hour.equals(week.getTskSchWeekHor())) {
					return week;
				}
			}
		}
		return null;
	}

	/** Free reservations of the slot, read from the database. */
	private int free(DBConnection con, TaskSchedulerVo vo, String weekDate, Integer day, Integer hour) throws DAOException {
		TskSchWeekVo slot = TskSchWeekDAO.getInstance().getTskSchWeekVo(con, vo.getEnvId(), vo.getTskSchId(), weekDate, day, hour);
		boolean excluded = isExcluded(TskSchExclusionDayDAO.getInstance().getExclusionDays(con, vo.getTskSchId(), vo.getEnvId()), weekDate, day);
		return freeSlots(slot == null ? null : slot.getTskSchWeekDisp(), slot == null ? null : slot.getTskSchWeekOvrasgn(),
				assigned(con, vo.getEnvId(), vo.getTskSchId(), weekDate, day, hour), excluded);
	}

	/**
	 * Free reservations at the day and hour of the week of the date (yyyyMMdd), by the slots
	 * given (or the stored ones when none are given).
	 */
	public int getDayDisponibility(DBConnection con, Integer envId, Integer taskSchedulerId, Collection<TskSchWeekVo> weeks, String userCode,
			Integer date, Integer busEnInstId, Integer busEntId, int dayOfWeek, int hourOfDay) throws DogmaException {
		String weekDate = weekDate(toDate(date));
		try {
			TskSchWeekVo slot = findSlot(weeks, weekDate, dayOfWeek, hourOfDay);
			if (slot == null) {
				slot = TskSchWeekDAO.getInstance().getTskSchWeekVo(con, envId, taskSchedulerId, weekDate, dayOfWeek, hourOfDay);
			}
			if (slot == null) {
				return 0;
			}
			boolean excluded = isExcluded(TskSchExclusionDayDAO.getInstance().getExclusionDays(con, taskSchedulerId, envId), weekDate, dayOfWeek);
			return freeSlots(slot.getTskSchWeekDisp(), slot.getTskSchWeekOvrasgn(),
					assigned(con, envId, taskSchedulerId, weekDate, dayOfWeek, hourOfDay), excluded);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/** Whether the hhmm hour is in the window [minHour, maxHour); a null bound is open. */
	private static boolean inHours(Integer hour, Integer minHour, Integer maxHour) {
		return (minHour == null || hour.intValue() >= minHour.intValue()) && (maxHour == null || hour.intValue() < maxHour.intValue());
	}

	/** The date as the business class reserves it: the task and process instance it is for. */
	private static TaskSchedulerDateVo dateFor(DBConnection con, TaskSchedulerVo vo, String proName, Integer proNum, Integer tskId, String tskName) {
		TaskSchedulerDateVo date = new TaskSchedulerDateVo();
		date.setConn(con);
		date.setTskSchId(vo.getTskSchId());
		date.setTskSchName(vo.getTskSchName());
		date.setEnvId(vo.getEnvId());
		date.setProName(proName);
		date.setProNumber(proNum);
		date.setTskId(tskId);
		date.setTskName(tskName);
		return date;
	}

	/**
	 * The slots of the scheduler (by name) between the two dates whose hhmm start hour is in
	 * [minHour, maxHour) and that still take a reservation, in date order, for the task of the
	 * process instance (as busClass.object.Process asks through the facades).
	 */
	public Collection<TaskSchedulerDateVo> getTaskSchedulerFreeDates(DBConnection con, String tskSchName, Date firstDate, Date lastDate,
			Integer minHour, Integer maxHour, Integer envId, String proName, Integer proId, Integer proVerId,
			Integer proNum, String tskName) throws DogmaException {
		Collection<TaskSchedulerDateVo> result = new ArrayList<TaskSchedulerDateVo>();
		TaskSchedulerVo vo = getTskSchedulerVo(con, envId, tskSchName, false);
		if (vo == null) {
			throw new DogmaException("msgSchNoFndError");
		}
		Date from = firstDate != null ? firstDate : new Date();
		Date to = lastDate != null ? lastDate : addDays(from, 7 * SEARCH_WEEKS);
		int needed = 1;
		try {
			Integer tskId = TaskDAO.getInstance().getTaskId(con, envId, tskName);
			Collection<TskSchExclusionDayVo> excluded = TskSchExclusionDayDAO.getInstance().getExclusionDays(con, vo.getTskSchId(), vo.getEnvId());
			Collection<TskSchWeekVo> weeks = TskSchWeekDAO.getInstance().getAllTskSchWeeks(con, vo.getEnvId(), vo.getTskSchId(), mondayOf(from), addDays(to, 1));
			ArrayList<TskSchWeekVo> slots = new ArrayList<TskSchWeekVo>(weeks);
			java.util.Collections.sort(slots, (a, b) -> {
				try {
					return slotDate(a.getTskSchWeekDte(), a.getTskSchWeekDay(), a.getTskSchWeekHor())
							.compareTo(slotDate(b.getTskSchWeekDte(), b.getTskSchWeekDay(), b.getTskSchWeekHor()));
				} catch (DogmaException e) {
					return 0;
				}
			});
			for (TskSchWeekVo slot : slots) {
				Date when = slotDate(slot.getTskSchWeekDte(), slot.getTskSchWeekDay(), slot.getTskSchWeekHor());
				if (when.before(from) || when.after(to) || !inHours(slot.getTskSchWeekHor(), minHour, maxHour)) {
					continue;
				}
				int free = freeSlots(slot.getTskSchWeekDisp(), slot.getTskSchWeekOvrasgn(),
						assigned(con, vo.getEnvId(), vo.getTskSchId(), slot.getTskSchWeekDte(), slot.getTskSchWeekDay(), slot.getTskSchWeekHor()),
						isExcluded(excluded, slot.getTskSchWeekDte(), slot.getTskSchWeekDay()));
				if (free >= needed) {
					TaskSchedulerDateVo date = dateFor(con, vo, proName, proNum, tskId, tskName);
					date.setSchedDate(when);
					date.setStartHour(slot.getTskSchWeekHor());
					date.setNumbers(free);
					result.add(date);
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return result;
	}

	/** The first of getTaskSchedulerFreeDates; null when there is none. */
	public TaskSchedulerDateVo getNextTaskSchedulerFreeDate(DBConnection con, String tskName, Integer envId, String tskSchName,
			Date firstDate, Date lastDate, Integer minHour, Integer maxHour, String proName, Integer proId,
			Integer proVerId, Integer proNum) throws DogmaException {
		Collection<TaskSchedulerDateVo> dates = getTaskSchedulerFreeDates(con, tskSchName, firstDate, lastDate, minHour, maxHour, envId,
				proName, proId, proVerId, proNum, tskName);
		return dates.isEmpty() ? null : dates.iterator().next();
	}

	/**
	 * The reservations of the scheduler (by name) for the task of the process version between the
	 * two dates, whose hhmm hour is in [minHour, maxHour). Same arguments as getTaskSchedulerFreeDates.
	 */
	public Collection<TaskSchedulerDateVo> getTaskSchedulerAssignedDates(DBConnection con, String tskSchName, Date firstDate, Date lastDate,
			Integer minHour, Integer maxHour, Integer envId, String proName, Integer proId, Integer proVerId, Integer proNum,
			String tskName) throws DogmaException {
		Collection<TaskSchedulerDateVo> result = new ArrayList<TaskSchedulerDateVo>();
		TaskSchedulerVo vo = getTskSchedulerVo(con, envId, tskSchName, false);
		try {
			Integer tskId = TaskDAO.getInstance().getTaskId(con, envId, tskName);
			if (vo == null || tskId == null) {
				return result;
			}
			for (TskSchNumberVo number : TskSchNumberDAO.getInstance().getTaskSchedulerAssignedDates(con, envId, vo.getTskSchId(), proId, proVerId, tskId, firstDate, lastDate)) {
				if (!inHours(number.getTskSchNumHor(), minHour, maxHour)) {
					continue;
				}
				TaskSchedulerDateVo date = dateFor(con, vo, proName, proNum, tskId, tskName);
				date.setSchedDate(slotDate(number.getTskSchNumDte(), number.getTskSchNumDay(), number.getTskSchNumHor()));
				date.setStartHour(number.getTskSchNumHor());
				date.setNumbers(1);
				result.add(date);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return result;
	}

	/**
	 * Whether the required date can be reserved: a configured slot with room, or, when the
	 * scheduler allows dates outside its configuration, a slot that is not configured. Returns the
	 * slot, or null when it cannot. The scheduler is looked up by name.
	 */
	public TaskSchedulerDateVo checkCanSetNoConfWeekDate(DBConnection con, String tskSchName, String proName, Integer proNum, String tskName,
			Integer envId, Integer proId, Integer proVerId, Date requiredDate) throws DogmaException {
		TaskSchedulerVo vo = getTskSchedulerVo(con, envId, tskSchName, false);
		if (vo == null || requiredDate == null) {
			return null;
		}
		String weekDate = weekDate(requiredDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(requiredDate);
		Integer day = dayOfWeek(requiredDate);
		Integer hour = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
		Integer tskId;
		try {
			tskId = TaskDAO.getInstance().getTaskId(con, envId, tskName);
			TskSchWeekVo slot = TskSchWeekDAO.getInstance().getTskSchWeekVo(con, vo.getEnvId(), vo.getTskSchId(), weekDate, day, hour);
			boolean allowed = slot == null ? vo.getTskSchFlags(TaskSchedulerVo.FLAG_ALLOW_NO_CONFIG_DATES) : free(con, vo, weekDate, day, hour) > 0;
			if (!allowed) {
				return null;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		TaskSchedulerDateVo date = dateFor(con, vo, proName, proNum, tskId, tskName);
		date.setSchedDate(requiredDate);
		date.setStartHour(hour);
		date.setNumbers(1);
		return date;
	}

	/**
	 * Reserves the slot of the date and hour for the task of the process instance (process name
	 * and number). With overWrite a reservation the instance already holds for the task is given
	 * up first. Returns false when the slot has no room.
	 */
	public boolean setTskSchedNum(DBConnection con, Date date, Integer startHour, String proName, Integer proNumber, Integer tskId,
			Integer subProId, String tskName, Integer envId, Integer tskSchId, boolean overWrite, UserData userData) throws DogmaException {
		TaskSchedulerVo vo = getTskSchedulerVo(con, envId, tskSchId, false);
		if (vo == null) {
			throw new DogmaException("msgSchNoFndError");
		}
		String weekDate = weekDate(date);
		Integer day = dayOfWeek(date);
		try {
			ProcessVo process = ProcessDAO.getInstance().getProcessByName(con, envId, proName);
			ProInstanceVo proInst = ProInstanceDAO.getInstance().getProByDesig(con, envId, proName, null, proNumber, null);
			if (process == null || proInst == null) {
				throw new DogmaException("msgSchNoNumError");
			}
			TskSchNumberVo held = TskSchNumberDAO.getInstance().getTskSchNumbersByTskAndProInstId(con, envId, tskSchId, proInst.getProInstId(), tskId);
			if (held != null && !overWrite) {
				return false;
			}
			TskSchWeekVo slot = TskSchWeekDAO.getInstance().getTskSchWeekVo(con, envId, tskSchId, weekDate, day, startHour);
			boolean room = slot == null ? vo.getTskSchFlags(TaskSchedulerVo.FLAG_ALLOW_NO_CONFIG_DATES) : free(con, vo, weekDate, day, startHour) > 0;
			if (!room) {
				return false;
			}
			if (held != null) {
				TskSchNumberDAO.getInstance().delSchedule(con, held, user(userData));
			}
			TskSchNumberVo number = new TskSchNumberVo();
			number.setEnvId(envId);
			number.setTskSchId(tskSchId);
			number.setProId(process.getProId());
			number.setProVerId(proInst.getProVerId());
			number.setTskId(tskId);
			number.setProInstId(proInst.getProInstId());
			number.setSubProId(subProId);
			number.setTskSchNumDte(weekDate);
			number.setTskSchNumDay(day);
			number.setTskSchNumHor(startHour);
			number.setTskSchNumProcessed(0);
			number.setTskSchNumActDte(date);
			number.setEntitySyncType(1);
			TskSchNumberDAO.getInstance().synchronizeDB(con, number, user(userData));
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Reserves the slots chosen on the grid (keys weekDate_day_hour, separated by ';') for the
	 * process instance; returns how many were reserved, or as reschedule -6 when a slot does not
	 * exist and -1 when it is full (TskSchedulerSave refuses both).
	 */
	public Integer processNewScheduleDate(DBConnection con, Integer envId, Integer taskSchedulerId, String daysSelected, String proName,
			Integer numberId, Integer tskId, Integer subProId, boolean overWrite, UserData userData) throws DogmaException, BusClassException {
		// the arguments in the order in which TskSchedulerSave hands them through CoreFacade and DesignFacade
		int reserved = 0;
		if (daysSelected == null || daysSelected.length() == 0) {
			return reserved;
		}
		for (String key : daysSelected.split(";")) {
			String[] parts = key.trim().split(SLOT_SEPARATOR);
			if (parts.length != 3) {
				continue;
			}
			Integer day = Integer.valueOf(parts[1]);
			Integer hour = Integer.valueOf(parts[2]);
			Date date = slotDate(parts[0], day, hour);
			if (!setTskSchedNum(con, date, hour, proName, numberId, tskId, subProId, null, envId, taskSchedulerId, overWrite, userData)) {
				try {
					return TskSchWeekDAO.getInstance().getTskSchWeekVo(con, envId, taskSchedulerId, weekDate(date), dayOfWeek(date), hour) == null ? -6 : -1;
				} catch (DAOException e) {
					throw new DogmaException(e);
				}
			}
			reserved++;
		}
		return reserved;
	}

	/** The pending reservation of the task (by name) of the process instance (name and number) in the scheduler (by name). */
	private TskSchNumberVo pendingNumber(DBConnection con, Integer envId, String proName, Integer proNum, String tskName, String tskSchName) throws DAOException, DogmaException {
		TaskSchedulerVo vo = getTskSchedulerVo(con, envId, tskSchName, false);
		ProInstanceVo proInst = ProInstanceDAO.getInstance().getProByDesig(con, envId, proName, null, proNum, null);
		if (vo == null || proInst == null) {
			return null;
		}
		Integer tskId = TaskDAO.getInstance().getTaskId(con, envId, tskName);
		// the DAO's last argument filters sub_pro_id, so the instance is matched here
		for (TskSchNumberVo number : TskSchNumberDAO.getInstance().getTskSchNumbersByProInstId(con, envId, vo.getTskSchId(), null)) {
			if (proInst.getProInstId().equals(number.getProInstId()) && (tskId == null || tskId.equals(number.getTskId())) && Integer.valueOf(0).equals(number.getTskSchNumProcessed())) {
				return number;
			}
		}
		return null;
	}

	/** The date reserved for the task of the process instance; null when none is pending. */
	public Date getTaskSchedulerDate(DBConnection con, Integer envId, String proName, Integer proId, Integer proVerId, Integer proNum,
			String tskName, String tskSchName) throws DogmaException {
		try {
			TskSchNumberVo number = pendingNumber(con, envId, proName, proNum, tskName, tskSchName);
			return number == null ? null : slotDate(number.getTskSchNumDte(), number.getTskSchNumDay(), number.getTskSchNumHor());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gives up the reservation of the task of the process instance, or marks it processed when the
	 * task is completed. Returns false when there is none.
	 */
	public boolean removeScheduledDateFromApi(DBConnection con, Integer envId, String proName, Integer proId, Integer proVerId, Integer proNum,
			String tskName, String tskSchName, boolean completeTask, UserData userData) throws DogmaException {
		try {
			TskSchNumberVo number = pendingNumber(con, envId, proName, proNum, tskName, tskSchName);
			if (number == null) {
				return false;
			}
			if (completeTask) {
				number.setTskSchNumProcessed(1);
				number.setEntitySyncType(3);
				TskSchNumberDAO.getInstance().synchronizeDB(con, number, user(userData));
			} else {
				TskSchNumberDAO.getInstance().delSchedule(con, number, user(userData));
			}
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	// ************************************ OLD DATA ************************************

	public int getCantOldWeeksToDelete(DBConnection con, Date date) throws DogmaException {
		try {
			Integer cant = TskSchWeekDAO.getInstance().getCantToDelete(con, date);
			return cant == null ? 0 : cant.intValue();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int getCantOldProcNumsToDelete(DBConnection con, Date date) throws DogmaException {
		try {
			Integer cant = TskSchNumberDAO.getInstance().getCantToDelete(con, date);
			return cant == null ? 0 : cant.intValue();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int getCantOldExcDaysToDelete(DBConnection con, Date date) throws DogmaException {
		try {
			return TskSchExclusionDayDAO.getInstance().getAllExclusionDaysFromBackDate(con, date).size();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int deleteOldWeeks(DBConnection con, Date date, String user) throws DogmaException {
		try {
			return deleteWeeks(con, TskSchWeekDAO.getInstance().getAllTskSchWeeksFromBackDate(con, date), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int deleteNOldWeeks(DBConnection con, Date date, Integer cant, String user) throws DogmaException {
		try {
			return deleteWeeks(con, TskSchWeekDAO.getInstance().getNTskSchWeeksFromBackDate(con, date, cant), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private int deleteWeeks(DBConnection con, Collection<TskSchWeekVo> weeks, String user) throws DAOException {
		for (TskSchWeekVo week : weeks) {
			week.setEntitySyncType(5);
			TskSchWeekDAO.getInstance().synchronizeDB(con, week, user);
		}
		return weeks.size();
	}

	public int deleteProcessedNumbers(DBConnection con, Date date, String user) throws DogmaException {
		try {
			return deleteNumbers(con, TskSchNumberDAO.getInstance().getAllTskSchNumberFromBackDate(con, date), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int deleteNOldProcessedNumbers(DBConnection con, Date date, Integer cant, String user) throws DogmaException {
		try {
			return deleteNumbers(con, TskSchNumberDAO.getInstance().getNTskSchNumberFromBackDate(con, date, cant), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private int deleteNumbers(DBConnection con, Collection<TskSchNumberVo> numbers, String user) throws DAOException {
		for (TskSchNumberVo number : numbers) {
			number.setEntitySyncType(5);
			TskSchNumberDAO.getInstance().synchronizeDB(con, number, user);
		}
		return numbers.size();
	}

	public int deleteOldExclusionDays(DBConnection con, Date date, String user) throws DogmaException {
		try {
			return deleteExclusionDays(con, TskSchExclusionDayDAO.getInstance().getAllExclusionDaysFromBackDate(con, date), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public int deleteNOldExclusionDays(DBConnection con, Date date, Integer cant, String user) throws DogmaException {
		try {
			return deleteExclusionDays(con, TskSchExclusionDayDAO.getInstance().getNExclusionDaysFromBackDate(con, date, cant), user);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	private int deleteExclusionDays(DBConnection con, Collection<TskSchExclusionDayVo> days, String user) throws DAOException {
		for (TskSchExclusionDayVo day : days) {
			day.setEntitySyncType(5);
			TskSchExclusionDayDAO.getInstance().synchronizeDB(con, day, user);
		}
		return days.size();
	}

	// ************************************ XML ************************************

	/**
	 * The definition of the scheduler and the grid of the week of weekDay (a date of it, dd/MM/yyyy;
	 * the current week when empty) as the design screen edits it (designWeek).
	 */
	public Xml getXMLTskScheduler(DBConnection con, TaskSchedulerVo vo, String weekDay, boolean fullWeek, UserData userData) throws DogmaException {
		Collection<TskSchExclusionDayVo> days = excludedDays(con, vo);
		Xml xml = definition(vo, days);
		xml.addChild(designWeek(vo, days, weekDay, fullWeek));
		return xml;
	}

	/** The excluded days that the scheduler holds, else its stored ones. */
	private Collection<TskSchExclusionDayVo> excludedDays(DBConnection con, TaskSchedulerVo vo) throws DogmaException {
		return vo.getTskSchExcDays() != null && !vo.getTskSchExcDays().isEmpty() ? vo.getTskSchExcDays()
				: vo.getTskSchId() == null ? new ArrayList<TskSchExclusionDayVo>() : getExclusionDays(con, vo.getTskSchId(), vo.getEnvId());
	}

	/** The definition of the scheduler with its excluded days. */
	private static Xml definition(TaskSchedulerVo vo, Collection<TskSchExclusionDayVo> days) {
		Xml xml = new Xml("taskScheduler");
		xml.addProperty("id", vo.getTskSchId());
		xml.addProperty("name", vo.getTskSchName());
		xml.addProperty("title", vo.getTskSchTitle());
		xml.addProperty("desc", vo.getTskSchDesc());
		xml.addProperty("prjId", vo.getPrjId());
		xml.addProperty("calId", vo.getCalId());
		xml.addProperty("fraction", vo.getTskSchDefFrac());
		xml.addProperty("overAssign", vo.getTskSchDefOvrasgn());
		xml.addProperty("flags", vo.getTskSchFlags());
		xml.addProperty("mails", vo.getTskSchMails());
		for (TskSchExclusionDayVo day : days) {
			Xml ex = new Xml("excluded");
			ex.addProperty("week", day.getTskSchWeekDte());
			ex.addProperty("day", day.getTskSchWeekDay());
			xml.addChild(ex);
		}
		return xml;
	}

	/**
	 * The week grid of the design screen: the slots that the scheduler being edited holds in memory
	 * (getTskSchWeekDisp, keys monday_day_hhmm, to disponibility) with the week's fraction and
	 * over-assignment (getTskSchWeekProps, monday to both). Each day lists its configured hours
	 * (hhmm); with fullWeek (the fraction changed) also every step of the day at the fraction.
	 */
	private static Xml designWeek(TaskSchedulerVo vo, Collection<TskSchExclusionDayVo> excluded, String weekDay, boolean fullWeek) throws DogmaException {
		String monday = weekDate(weekDay == null || weekDay.length() == 0 ? new Date() : parseWeekDate(weekDay));
		Integer[] props = vo.getTskSchWeekProps() == null ? null : (Integer[]) vo.getTskSchWeekProps().get(monday);
		int frec = props != null && props[0] != null && props[0].intValue() > 0 ? props[0].intValue() : 30;
		HashMap disps = vo.getTskSchWeekDisp() != null ? vo.getTskSchWeekDisp() : new HashMap();
		Xml week = new Xml(TaskSchedulerBean.XML_TAG_SCHEDULER);
		week.addProperty(TaskSchedulerBean.XML_ATT_SCH_ID, vo.getTskSchId());
		week.addProperty(TaskSchedulerBean.XML_ATT_MODE, TaskSchedulerBean.TSK_SCH_MODE_DESIGN);
		week.addProperty(TaskSchedulerBean.XML_ATT_MON_WEEK, monday);
		week.addProperty(TaskSchedulerBean.XML_ATT_FREC, frec);
		week.addProperty(TaskSchedulerBean.XML_ATT_CAL_ID, vo.getCalId());
		week.addProperty(TaskSchedulerBean.XML_ATT_OVERASSIGN, props != null ? props[1] : null);
		boolean configured = false;
		for (int d = 1; d <= 7; d++) {
			String prefix = monday + SLOT_SEPARATOR + d + SLOT_SEPARATOR;
			java.util.TreeMap<Integer, Object> hours = new java.util.TreeMap<Integer, Object>();
			for (int h = 0; fullWeek && h < 2400; h = nextHour(h, frec)) {
				hours.put(h, null);
			}
			for (Object key : disps.keySet()) {
				if (key.toString().startsWith(prefix)) {
					hours.put(Integer.valueOf(key.toString().substring(prefix.length())), disps.get(key));
				}
			}
			boolean off = isExcluded(excluded, monday, d);
			Xml day = new Xml(TaskSchedulerBean.XML_TAG_SCH_DAY);
			day.addProperty(TaskSchedulerBean.XML_ATT_DAY, d);
			day.addProperty(TaskSchedulerBean.XML_ATT_DISABLED, off);
			for (Integer h : hours.keySet()) {
				Object disp = hours.get(h);
				configured |= disp != null;
				Xml hour = new Xml(TaskSchedulerBean.XML_TAG_SCH_HOUR);
				hour.addProperty(TaskSchedulerBean.XML_ATT_HOUR, h);
				hour.addProperty(TaskSchedulerBean.XML_ATT_VALUE, disp == null ? Integer.valueOf(0) : disp);
				hour.addProperty(TaskSchedulerBean.XML_ATT_TYPE, off ? TaskSchedulerBean.XML_VALUE_NO_LABORAL
						: disp == null ? TaskSchedulerBean.XML_VALUE_FREE : TaskSchedulerBean.XML_VALUE_LABORAL);
				day.addChild(hour);
			}
			week.addChild(day);
		}
		week.addProperty(TaskSchedulerBean.XML_ATT_WEEK_NOT_CONFIG, !configured);
		return week;
	}

	/** The hour (hhmm) the given minutes after the hour hhmm. */
	private static int nextHour(int hhmm, int minutes) {
		int total = (hhmm / 100) * 60 + hhmm % 100 + minutes;
		return (total / 60) * 100 + total % 60;
	}

	/** The definition of the scheduler with the free slots of the week of weekDay (dd/MM/yyyy; the current one when empty), for an execution. */
	public Xml getXMLExecutionTskScheduler(DBConnection con, TaskSchedulerVo vo, String weekDay, UserData userData, Integer objId,
			Integer entTypeId, Integer claId) throws DogmaException {
		Xml xml = definition(vo, excludedDays(con, vo));
		xml.addChild(grid(con, vo, weekDay == null || weekDay.length() == 0 ? new Date() : parseWeekDate(weekDay), 1, null, null, null));
		return xml;
	}

	/**
	 * The grid of a week (of startDate, yyyyMMdd, or of dateStr, dd/MM/yyyy) with the free slots,
	 * marking the slots already chosen.
	 */
	public String getTskSchedulerForExec(DBConnection con, TaskSchedulerVo vo, String langUserCode, String noPick, Integer busEntId,
			Integer busEnInstId, Integer startDate, Integer numberId, Collection<TaskSchedulerDate> selected, UserData userData,
			boolean executeAction, String dateStr) throws DogmaException {
		Date start = dateStr != null && dateStr.length() > 0 ? parseWeekDate(dateStr) : toDate(startDate);
		Collection<String> chosen = new ArrayList<String>();
		if (selected != null) {
			for (TaskSchedulerDate date : selected) {
				if (date.getSchedDate() != null) {
					chosen.add(slotKey(date.getSchedDate(), date.getStartHour() == null ? 0 : date.getStartHour().intValue()));
				}
			}
		}
		return grid(con, vo, start, 1, null, null, chosen).generate();
	}

	/** The grid of the current week, with what is assigned in each slot. */
	public String getTskSchedulerForMonitor(DBConnection con, TaskSchedulerVo vo, String langUserCode, UserData userData) throws DogmaException {
		return grid(con, vo, new Date(), 1, null, null, null).generate();
	}

	/** The grid of the week of the number, marking the slot it holds, to choose a new one. */
	public String getTskSchedulerForResched(DBConnection con, TaskSchedulerVo vo, TskSchNumberVo number, String langUserCode, String noPick,
			Integer envId, Integer claId, Integer objId, UserData userData) throws DogmaException {
		Collection<String> chosen = new ArrayList<String>();
		Date start = new Date();
		if (number != null && number.getTskSchNumDte() != null) {
			start = parseWeekDate(number.getTskSchNumDte());
			chosen.add(number.getTskSchNumDte() + SLOT_SEPARATOR + number.getTskSchNumDay() + SLOT_SEPARATOR + number.getTskSchNumHor());
		}
		return grid(con, vo, start, 1, null, null, chosen).generate();
	}

	/** The grid of one week for an execution; strChecks holds the chosen slot keys separated by ';'. */
	public String getGridTskSchedulerForExec(DBConnection con, TaskSchedulerVo vo, TskSchNumberVo number, String langUserCode, String noPick,
			Integer busEntId, Integer busEnInstId, Integer startDate, boolean realSelect, String strChecks, Integer envId, Integer claId,
			String fromWeek, String toWeek, String dateStr, UserData userData, boolean readOnly) throws DogmaException {
		Collection<String> chosen = new ArrayList<String>();
		if (strChecks != null) {
			for (String key : strChecks.split(";")) {
				if (key.trim().length() > 0) {
					chosen.add(key.trim());
				}
			}
		}
		Date start = dateStr != null && dateStr.length() > 0 ? parseWeekDate(dateStr) : toDate(startDate);
		return grid(con, vo, start, 1, null, null, chosen).generate();
	}

	/**
	 * The grid of addWeeks weeks from startDate filled from a template (day_hour to disponibility,
	 * as loadTemplate gives it).
	 */
	public String getGridTskSchedulerFromTemplate(DBConnection con, Integer envId, HashMap template, Integer startDate, Integer addWeeks,
			String langUserCode, String taskSchedulerName, UserData userData) throws DogmaException {
		TaskSchedulerVo vo = new TaskSchedulerVo();
		vo.setEnvId(envId);
		vo.setTskSchName(taskSchedulerName);
		HashMap<String, Object> days = new HashMap<String, Object>();
		Date monday = mondayOf(toDate(startDate));
		int weeks = addWeeks == null || addWeeks.intValue() < 1 ? 1 : addWeeks.intValue();
		for (int w = 0; w < weeks; w++) {
			String weekDate = weekDate(addDays(monday, 7 * w));
			for (Object key : template.keySet()) {
				days.put(weekDate + SLOT_SEPARATOR + key, template.get(key));
			}
		}
		return grid(con, vo, monday, weeks, days, null, null).generate();
	}

	/**
	 * The grid of addWeek weeks from startDate of the scheduler, the slots edited (mapDays,
	 * weekDate_day_hour to disponibility) shown over the stored ones (or over mapOldDays).
	 */
	public String getGridTskScheduler(DBConnection con, HashMap mapDays, HashMap mapOldDays, Integer envId, Integer startDate, Integer addWeek,
			Integer taskSchedulerId, String langUserCode, String taskSchedulerName, Integer busEntId, UserData userData) throws DogmaException {
		TaskSchedulerVo vo = taskSchedulerId != null ? getTskSchedulerVo(con, envId, taskSchedulerId, false) : null;
		if (vo == null) {
			vo = new TaskSchedulerVo();
			vo.setEnvId(envId);
			vo.setTskSchName(taskSchedulerName);
		}
		HashMap<String, Object> days = new HashMap<String, Object>();
		if (mapOldDays != null) {
			days.putAll(mapOldDays);
		}
		if (mapDays != null) {
			days.putAll(mapDays);
		}
		int weeks = addWeek == null || addWeek.intValue() < 1 ? 1 : addWeek.intValue();
		return grid(con, vo, toDate(startDate), weeks, days, null, null).generate();
	}

	/**
	 * The grid: one week element per week, one day per day and one hour (hhmm) per configured slot, with
	 * its disponibility, what is assigned and what is free. Slots in overrides (key
	 * weekDate_day_hour to disponibility) replace the stored ones; chosen slot keys are marked.
	 */
	private Xml grid(DBConnection con, TaskSchedulerVo vo, Date start, int weeks, HashMap<String, Object> overrides,
			Collection<TskSchWeekVo> given, Collection<String> chosen) throws DogmaException {
		Xml xml = new Xml("grid");
		xml.addProperty("id", vo.getTskSchId());
		xml.addProperty("name", vo.getTskSchName());
		Date monday = mondayOf(start);
		try {
			Collection<TskSchWeekVo> stored = given;
			Collection<TskSchExclusionDayVo> excluded = new ArrayList<TskSchExclusionDayVo>();
			if (stored == null) {
				stored = vo.getTskSchId() == null ? new ArrayList<TskSchWeekVo>()
						: TskSchWeekDAO.getInstance().getAllTskSchWeeks(con, vo.getEnvId(), vo.getTskSchId(), monday, addDays(monday, 7 * weeks));
			}
			if (vo.getTskSchId() != null) {
				excluded = TskSchExclusionDayDAO.getInstance().getExclusionDays(con, vo.getTskSchId(), vo.getEnvId());
			}
			for (int w = 0; w < weeks; w++) {
				String weekDate = weekDate(addDays(monday, 7 * w));
				Xml week = new Xml("week");
				week.addProperty("date", weekDate);
				for (int d = 1; d <= 7; d++) {
					Xml day = new Xml("day");
					boolean dayExcluded = isExcluded(excluded, weekDate, d);
					day.addProperty("num", d);
					day.addProperty("excluded", dayExcluded);
					for (Integer h : hours(stored, overrides, weekDate, d)) {
						String key = weekDate + SLOT_SEPARATOR + d + SLOT_SEPARATOR + h;
						TskSchWeekVo slot = findSlot(stored, weekDate, d, h);
						Integer disp = slot != null ? slot.getTskSchWeekDisp() : null;
						Integer over = slot != null ? slot.getTskSchWeekOvrasgn() : null;
						if (overrides != null && overrides.containsKey(key) && overrides.get(key) != null) {
							disp = Integer.valueOf(overrides.get(key).toString());
						}
						if (disp == null) {
							continue;
						}
						int used = vo.getTskSchId() == null ? 0 : assigned(con, vo.getEnvId(), vo.getTskSchId(), weekDate, d, h);
						Xml hour = new Xml("hour");
						hour.addProperty("num", h);
						hour.addProperty("disp", disp);
						hour.addProperty("assigned", used);
						hour.addProperty("free", freeSlots(disp, over, used, dayExcluded));
						hour.addProperty("selected", chosen != null && chosen.contains(key));
						day.addChild(hour);
					}
					week.addChild(day);
				}
				xml.addChild(week);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return xml;
	}

	/** The hours (hhmm) of the day of the week that the stored slots or the overrides configure, in order. */
	private static java.util.TreeSet<Integer> hours(Collection<TskSchWeekVo> stored, HashMap<String, Object> overrides, String weekDate, int day) {
		java.util.TreeSet<Integer> hours = new java.util.TreeSet<Integer>();
		String prefix = weekDate + SLOT_SEPARATOR + day + SLOT_SEPARATOR;
		for (TskSchWeekVo slot : stored) {
			if (weekDate.equals(slot.getTskSchWeekDte()) && Integer.valueOf(day).equals(slot.getTskSchWeekDay()) && slot.getTskSchWeekHor() != null) {
				hours.add(slot.getTskSchWeekHor());
			}
		}
		if (overrides != null) {
			for (String key : overrides.keySet()) {
				if (key.startsWith(prefix)) {
					hours.add(Integer.valueOf(key.substring(prefix.length())));
				}
			}
		}
		return hours;
	}
}
