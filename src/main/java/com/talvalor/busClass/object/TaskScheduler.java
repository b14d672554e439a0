package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchWeekVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Wraps a scheduler value object. Weeks are keyed by their Monday date string, and days within a
 * week run from 1 = Monday to 7 = Sunday.
 */
public class TaskScheduler extends BusClaObject {
	private DBConnection conn;
	private TaskSchedulerVo schedulerVo;
	private String schedulerName;

	private static final long serialVersionUID = 8921588219528475713L;

	/**
	 * Creates a task scheduler wrapping the given scheduler value object.
	 * 
	 * @param conn
	 *            the database connection
	 * @param schedulerVo
	 *            the scheduler data
	 * @param userData
	 *            user data
	 * @throws BusClassException
	 */
	TaskScheduler(DBConnection conn, TaskSchedulerVo schedulerVo,
			UserData userData) throws BusClassException {
		super(userData);
		this.conn = conn;
		this.schedulerVo = schedulerVo;
		this.schedulerName = (schedulerVo != null) ? schedulerVo
				.getTskSchName() : null;

	}

	/**
	 * Adds a date to exclude it from this schedule.
	 * 
	 * @param dateToExcluded
	 *            the date to exlude
	 */
	public void addExcludedDay(Date dateToExcluded) throws BusClassException {
		// A null date is ignored.
		if (dateToExcluded != null) {
			Collection<TskSchExclusionDayVo> excludedDays = this.schedulerVo
					.getTskSchExcDays();
			if (excludedDays == null) {
				excludedDays = new ArrayList<TskSchExclusionDayVo>();
				this.schedulerVo.setTskSchExcDays(excludedDays);
			}

			TskSchExclusionDayVo newExcluDay = new TskSchExclusionDayVo();
			newExcluDay.setEnvId(this.getUserData().getEnvironmentId());
			newExcluDay.setTskSchId(this.schedulerVo.getTskSchId());

			// Builds a dd/MM/yyyy string for the week lookup. Day 5 of month 3, for example,
			// becomes "05/03/" followed by the year.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(dateToExcluded);
			int dayOfMonth = gc.get(GregorianCalendar.DAY_OF_MONTH);
			String auxDayOfMonth = dayOfMonth + "";
			if (dayOfMonth < 10)
				auxDayOfMonth = "0" + dayOfMonth;
			int month = gc.get(GregorianCalendar.MONTH) + 1;
			String auxMonth = month + "";
			if (month < 10)
				auxMonth = "0" + month;
			int year = gc.get(GregorianCalendar.YEAR);
			String wrkDate = auxDayOfMonth + "/" + auxMonth + "/" + year;
			String mondayWeek = DateUtil.getThisWeekMondayAsStr(wrkDate); // lunes
																			// de
																			// la
																			// semana
			newExcluDay.setTskSchWeekDte(mondayWeek);
			// GregorianCalendar numbers days Sunday = 1 to Saturday = 7. This remaps them to
			// Monday = 1 to Sunday = 7, so Sunday (1) becomes 7 and Monday (2) becomes 1.
			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
			if (dayOfWeek == GregorianCalendar.SUNDAY)
				dayOfWeek = 7;
			else
				dayOfWeek--;
			newExcluDay.setTskSchWeekDay(dayOfWeek);
			// Duplicates are detected through the value object's equals, and an already excluded
			// day makes no remote call.
			if (excludedDays.contains(newExcluDay))
				return; // no hago nada, ya esta incluido

			try {
				ApiFacade.getInstance().addTskSchExcludedDay(this.conn,
						this.getUserData().getEnvironmentId(),
						this.schedulerVo.getTskSchId(), newExcluDay,
						this.getUserData());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			excludedDays.add(newExcluDay);
		}
	}

	/**
	 * Adds a collection of dates to exclude them of this schedule.
	 * 
	 * @param datesToExcluded
	 *            the dates to exlude
	 */
	public void addExcludedDay(Collection<Date> datesToExcluded)
			throws BusClassException {
		// A null or empty collection does nothing. Each date goes through the single-date add, so
		// duplicates are skipped.
		if (CollectionUtil.notEmpty(datesToExcluded)) {
			for (Date date : datesToExcluded) {
				addExcludedDay(date);
			}
		}
	}

	/**
	 * Remove an excluded date of this schedule.
	 * 
	 * @param dateToRemove
	 *            the date to remove
	 */
	public void removeExcludedDay(Date dateToRemove) throws BusClassException {
		try {
			if (dateToRemove != null) {
				Collection<TskSchExclusionDayVo> excludedDays = this.schedulerVo
						.getTskSchExcDays();
				// Only a day present in the in-memory exclusions is removed remotely, and the
				// remote removal happens before the in-memory one.
				if (CollectionUtil.notEmpty(excludedDays)) {
					TskSchExclusionDayVo newExcluDay = new TskSchExclusionDayVo();
					newExcluDay
							.setEnvId(this.getUserData().getEnvironmentId());
					newExcluDay.setTskSchId(this.schedulerVo.getTskSchId());
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dateToRemove);
					int dayOfMonth = gc.get(GregorianCalendar.DAY_OF_MONTH);
					String auxDayOfMonth = dayOfMonth + "";
					if (dayOfMonth < 10)
						auxDayOfMonth = "0" + dayOfMonth;
					int month = gc.get(GregorianCalendar.MONTH) + 1;
					String auxMonth = month + "";
					if (month < 10)
						auxMonth = "0" + month;
					int year = gc.get(GregorianCalendar.YEAR);
					String wrkDate = auxDayOfMonth + "/" + auxMonth + "/"
							+ year;
					String mondayWeek = DateUtil
							.getThisWeekMondayAsStr(wrkDate); // lunes de la
																// semana
					newExcluDay.setTskSchWeekDte(mondayWeek);
					int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
					if (dayOfWeek == GregorianCalendar.SUNDAY)
						dayOfWeek = 7;
					else
						dayOfWeek--;
					newExcluDay.setTskSchWeekDay(dayOfWeek);
					if (excludedDays.contains(newExcluDay)) {
						ApiFacade.getInstance().removeTskSchExcludedDay(
								this.conn, newExcluDay, this.getUserData());
						excludedDays.remove(newExcluDay);
						this.schedulerVo.setTskSchExcDays(excludedDays);
					}
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * removes all the excluded days of this schedule
	 */
	public void removeAllExcludedDays() throws BusClassException {
		try {
			// The in-memory exclusions are reset only after the remote removal succeeds.
			ApiFacade.getInstance().removeAllExcludedDays(this.conn,
					this.schedulerVo, this.getUserData());
			this.schedulerVo.setTskSchExcDays(new ArrayList<TskSchExclusionDayVo>());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Retrieves all the excluded days of this schedule as dates (Date objects)
	 * 
	 * @return a Collection of Date objects
	 */
	public Collection<Date> getExcludedDays() throws BusClassException {
		// Returns null without a scheduler value object, and an empty list when no days are
		// excluded.
		if (schedulerVo != null) {
			Collection<Date> dates = new ArrayList<Date>();
			if (CollectionUtil.notEmpty(this.schedulerVo.getTskSchExcDays())) {
				for (TskSchExclusionDayVo tskSchWeek : this.schedulerVo
						.getTskSchExcDays()) {
					try {
						// The stored date is the week's Monday, so weekDay - 1 days are added.
						// Weekday 3 gives Monday + 2, and weekday 1 is left as is.
						Date date = DateUtil.stringToDate(tskSchWeek
								.getTskSchWeekDte(), '/', ':', false);
						if (tskSchWeek.getTskSchWeekDay() > 1) {
							// Como la fecha esta relacionada al lunes de la
							// semana correspondiente, se le debe sumar la
							// cantidad de dias correspondiente a la semana.
							GregorianCalendar gc = new GregorianCalendar();
							gc.setTime(date);
							gc.add(GregorianCalendar.DAY_OF_WEEK,
									tskSchWeek.getTskSchWeekDay() - 1);
							date = gc.getTime();
						}

						dates.add(date);
					} catch (DateFormatException e) {
						throw new BusClassException(e);
					}
				}
			}
			return dates;
		}

		return null;
	}

	/**
	 * Creates a new schedule for the week from the <code>workDate</code>. If
	 * the scheduler has a working calendar, only its working intervals are
	 * scheduled, in half hour slots.
	 * 
	 * @param fraction
	 *            number of minutes of each slot
	 * @param overAssignation
	 *            over assignation value stored in each slot
	 * @param workDate
	 *            identifies the week that the task(resource) will have been
	 *            assigned.
	 * @param display
	 *            display value stored in each slot
	 * @return true if the week was created or false if it already exists.
	 */
	public boolean addNewWeek(Integer fraction, Integer overAssignation,
			Date workDate, Integer display) throws BusClassException {

		if (workDate == null)
			throw new BusClassException(LabelManager.getName("ApiaWS14"));
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(workDate);
		int dayOfMonth = gc.get(GregorianCalendar.DAY_OF_MONTH);
		String auxDayOfMonth = dayOfMonth + "";
		if (dayOfMonth < 10)
			auxDayOfMonth = "0" + dayOfMonth;
		int month = gc.get(GregorianCalendar.MONTH) + 1;
		String auxMonth = month + "";
		if (month < 10)
			auxMonth = "0" + month;
		int year = gc.get(GregorianCalendar.YEAR);
		String wrkDate = auxDayOfMonth + "/" + auxMonth + "/" + year;
		String mondayWeek = DateUtil.getThisWeekMondayAsStr(wrkDate); // lunes
																		// de la
																		// semana

		try {
			// An existing week returns false before any slot is built or written.
			if (ApiFacade.getInstance().existTaskSchWeek(this.conn,
					this.schedulerVo.getEnvId(), this.schedulerVo.getTskSchId(),
					mondayWeek)) {
				return false;
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}

		if (fraction == null || fraction.intValue() <= 0) {
			fraction = new Integer(0);
		}

		// Negative or null over-assignation and display values are stored as 0.
		if (overAssignation == null || overAssignation.intValue() < 0)
			overAssignation = new Integer(0);
		if (display == null || display.intValue() < 0)
			display = new Integer(0);

		// Se crea la semana.
		Collection<TskSchWeekVo> weekAdded = new ArrayList<TskSchWeekVo>();
		Collection<TskSchExclusionDayVo>  excDays = schedulerVo.getTskSchExcDays();
		// One probe object is reused for the exclusion check, and only its weekday changes per
		// iteration.
		TskSchExclusionDayVo excDay = new TskSchExclusionDayVo();
		excDay.setEnvId(this.schedulerVo.getEnvId());
		excDay.setTskSchId(this.schedulerVo.getTskSchId());
		excDay.setTskSchWeekDte(mondayWeek);
		
		Collection<CalendarLaboralDaysVo> calLabDays = null;
		// With a working calendar the fraction is forced to 30 minutes, whatever the argument was.
		if (this.schedulerVo.getCalId() != null) {
			// vemos si tiene asignado un calendario laboral para determinar los
			// intervalos que puedo trabajar en cada dia
			try {
				calLabDays = ApiFacade.getInstance().getCalendarLaboralDays(this.conn, this.schedulerVo.getCalId());
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			// si tiene calendario, se crean las semanas por media hora
			fraction = new Integer(30);
		}
		if (fraction.intValue() <= 0)
			throw new BusClassException("Invalid slot fraction");

		for (int weekDay = 1; weekDay <= 7; weekDay++) {	// se repite 7 veces(por la cantidad de dias que tiene la semana, 7
			excDay.setTskSchWeekDay(weekDay);
	
			//si el dia no esta excluido.
			if(excDays==null || !excDays.contains(excDay)){
			
				// hstart y hend en formato HHMM
				int hstart = 0;
				// hstart is hours*100, mstart is minutes and hend is HHMM. Each slot stores hstart
				// + mstart, so 900 + 30 gives 930.
				int mstart = 0;
				int hend = 2359;
				if (calLabDays != null) {
					int[] horarioDia = findWorkingInterval(calLabDays, weekDay);
					// A day without a calendar entry gets no slots.
					if (horarioDia == null) {
						//es porque es un dia no laboral
						continue;
					}
					
					hstart = horarioDia[0];
					mstart = horarioDia[1];
					hend = horarioDia[2];
				}
	
				// Continues while the hour is before the end, or at it with minute 0. With
				// 30-minute slots over 0..2359 this gives 0, 30, 100 ... 2330, 48 slots. An end of
				// 1730 gives slots up to 1730 inclusive.
				while (hstart < hend || (hstart == hend && mstart == 0)) {
					int auxHour = hstart + mstart;
	
					TskSchWeekVo tskSchWeek = new TskSchWeekVo();
					tskSchWeek.setEnvId(this.schedulerVo.getEnvId());
					tskSchWeek.setTskSchId(this.schedulerVo.getTskSchId());
					tskSchWeek.setTskSchWeekDte(mondayWeek);
					tskSchWeek.setTskSchWeekDay(weekDay);
					tskSchWeek.setTskSchWeekHor(auxHour);
					tskSchWeek.setTskSchWeekDisp(display);
					tskSchWeek.setTskSchWeekFrac(fraction);
					tskSchWeek.setTskSchWeekOvrasgn(overAssignation);
					weekAdded.add(tskSchWeek);
					
					mstart = mstart + fraction.intValue();
					// Reaching 60 minutes always moves to the next hour with minute 0 and drops
					// any leftover. With a 45-minute fraction the slots are 0, 45, 100, 145.
					while (mstart >= 60) {
						hstart = hstart + 100;
						mstart = 0;
					}				
				}
			}
			
		}

		try {
			// All slots are sent in one call. After it succeeds, the in-memory weeks are replaced
			// by this week's slots only.
			ApiFacade.getInstance().addNewTskSchWeek(this.conn, weekAdded, this.getUserData());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}

		this.schedulerVo.setTskSchWeeks(weekAdded);
		return true;
	}

	/*
	 * Busca, en el dia especificado (dayOfWeek), el primer intervalo laboral
	 * del calendario de trabajo.
	 * 
	 * El dia dayOfWeek representa el dia de la semana donde: Lu=1, Ma=2, Mi=3,
	 * Ju=4, Vi=5, Sa=6, Do=7
	 */
	private int[] findWorkingInterval(Collection<CalendarLaboralDaysVo> calLabDays, int dayOfWeek) {
		int[] retValue = null;
		boolean found = false;
		
		// Stops at the first calendar entry for the day.
		for(Iterator<CalendarLaboralDaysVo> it = calLabDays.iterator(); it.hasNext() && !found;) {
			CalendarLaboralDaysVo calLabDay = it.next();
			
			// indice del dia en el calendario laboral: (dayOfWeek + 1) % 8
			if (calLabDay.getDay().intValue() == (dayOfWeek + 1) % 8) {
				found = true;
				// Calendar times count half hours. An odd value v means hour v/2 at :00 and an
				// even one means hour v/2 - 1 at :30, so 19 -> 900, 20 -> 930 and 36 -> 1730.
				int hstart = calLabDay.getTimeIni().intValue() / 2;
				int mstart = 0;
				if (calLabDay.getTimeIni().intValue() % 2 == 0) {
					hstart--;
					mstart = 30;
				}
				int hend = calLabDay.getTimeFin().intValue() / 2;
				int mend = 0;
				if (calLabDay.getTimeFin().intValue() % 2 == 0) {
					hend--;
					mend = 30;
				}
				retValue = new int[] { hstart * 100, mstart, hend * 100 + mend };
			}			
		}
		return retValue;
	}

	/**
	 * Removes the schedule of the week specified by <code>workDate</code>.
	 * 
	 * @param workDate
	 *            date which identifies the week of the schedule.
	 * @return true if the schedule was removed, false if the week has
	 *         assigned tasks.
	 */
	public boolean removeWeek(Date workDate) throws BusClassException {

		if (workDate == null)
			throw new BusClassException(LabelManager.getName("ApiaWS14"));

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(workDate);
		int dayOfMonth = gc.get(GregorianCalendar.DAY_OF_MONTH);
		String auxDayOfMonth = dayOfMonth + "";
		if (dayOfMonth < 10)
			auxDayOfMonth = "0" + dayOfMonth;
		int month = gc.get(GregorianCalendar.MONTH) + 1;
		String auxMonth = month + "";
		if (month < 10)
			auxMonth = "0" + month;
		int year = gc.get(GregorianCalendar.YEAR);
		String wrkDate = auxDayOfMonth + "/" + auxMonth + "/" + year;
		String mondayWeek = DateUtil.getThisWeekMondayAsStr(wrkDate); // lunes
																		// de la
																		// semana

		// primero verificamos que no existan tareas asignadas en esa semana
		try {
			// A week with assigned tasks returns false and nothing is removed.
			if (ApiFacade.getInstance().isTaskSchWeekAssigned(this.conn,
					this.schedulerVo.getEnvId(), this.schedulerVo.getTskSchId(),
					mondayWeek)) {
				return false;
			}
		} catch (DogmaException e1) {
			throw new BusClassException(e1);
		}

		// Se remueve la semana.
		try {
			ApiFacade.getInstance().removeTskSchWeek(this.conn,
					this.schedulerVo.getEnvId(), this.schedulerVo.getTskSchId(),
					mondayWeek, this.getUserData());
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}

		// Se remueve la semana de la coleccion de semanas que tiene el
		// tsksched.
		if (CollectionUtil.notEmpty(this.schedulerVo.getTskSchWeeks())) {
			// Matches are collected first and removed afterwards, so the collection is not changed
			// while it is being iterated.
			Collection<TskSchWeekVo> remWeeks = new ArrayList<TskSchWeekVo>();
			for (TskSchWeekVo tskSchWeek : this.schedulerVo.getTskSchWeeks()) {
				if (tskSchWeek
						.getTskSchWeekDte().equals(mondayWeek)) {
					remWeeks.add(tskSchWeek);
				}
			}
			this.schedulerVo.getTskSchWeeks().removeAll(remWeeks);
		}
		return true;
	}
	
	/**
	 * Returns the name captured at construction, which is null if the value object was null.
	 */
	public String getTaskSchedularName() {
		return schedulerName;
	}
}
