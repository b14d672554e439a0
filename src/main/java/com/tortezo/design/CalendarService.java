package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.CalendarFreeDaysDAO;
import com.talvalor.dao.CalendarLaboralDaysDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskSchedulerDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implemented to manage the functionality to calendars.
 */
class CalendarService {

	/**
	 * Singleton implementation.
	 */
	private static CalendarService instance = new CalendarService();

	/**
	 * Empty constructor
	 */
	protected CalendarService() {

	}

	/**
	 * Singleton method
	 * @return an unique instance of this class
	 */
	public static CalendarService getInstance() {
		return instance;
	}
		
	/**
	 * Method created to validate if a calendar have some dependency
	 * @param dbConn
	 * @param calVo
	 * @return Boolean if can delete the calendar
	 * @throws DogmaException
	 */
	private boolean canDeleteCalendar(DBConnection dbConn, CalendarVo calVo) throws DogmaException {
		try {
			// Any dependency from pools, processes or task schedulers blocks deletion. A null or
			// empty result counts as none.
			Collection<? extends BasicVo> depCol = PoolDAO.getInstance().getCalDependencies(dbConn, calVo.getCalendarId());
			if (depCol != null && depCol.size() > 0)
				return false;
			
			depCol = ProcessDAO.getInstance().getCalDependencies(dbConn, calVo.getCalendarId());
			if (depCol != null && depCol.size() > 0)
				return false;

			depCol = TaskSchedulerDAO.getInstance().getCalDependencies(dbConn, calVo.getCalendarId());
			if (depCol != null && depCol.size() > 0)
				return false;
			
			return true;
		} catch (DAOException ex) {
			throw new DogmaException(ex);	
		}
	}

	/**
	 * Method that counts the working days within a period defined by a starting date and a end date.
	 * @param dbConn
	 * @param calId
	 * @param start
	 * @param end
	 * @return Double with the amount of days
	 * @throws DogmaException
	 */
	private Double countFreeDays(DBConnection dbConn, Integer calId, Date start, Date end) throws DogmaException {
		try {
			Collection<CalendarLaboralDaysVo> laboralDays = getCalendar(dbConn, calId).getLabDaysCol();
			Collection<CalendarFreeDaysVo> freeDays = getCalendar(dbConn, calId).getFreeDaysCol();
			// Counts the days from start through end on which isWorkingDay holds. If start's
			// weekday is not laboral, or start is later than that day's start time, counting
			// begins at the next working day.
			Date currentDay = CalendarService.getInstance().dayStart(laboralDays, start);

			Date nextDay;
			if ((currentDay == null)||(currentDay.compareTo(start) < 0)) {
				nextDay = nextWorkingDay(laboralDays, freeDays, start);
				currentDay = CalendarService.getInstance().dayStart(laboralDays, nextDay);
			}
			
			int days = 0;
			
			while(currentDay.compareTo(end) <= 0) {
				if (isWorkingDay(freeDays, laboralDays, currentDay))
					days++;
				nextDay = nextWorkingDay(laboralDays, freeDays, currentDay);
				currentDay = CalendarService.getInstance().dayStart(laboralDays, nextDay);
			}
			
			return Double.valueOf(days);
			
		} catch (DogmaException ex) {
			throw  new DogmaException(ex);
		}

	}

	/**
	 * Method that returns the next working day from the specified one.
	 * @param laborales
	 * @param feriados
	 * @param dia
	 * @return the next working day.
	 */
	private Date nextWorkingDay(Collection<CalendarLaboralDaysVo> laborales,
			Collection<CalendarFreeDaysVo> feriados, Date dia) {

		// Always starts from the day after dia, so dia itself is never returned, and the time of
		// day of dia is kept. The recursion moves one day at a time until it reaches a later day
		// that is laboral and not free. The laboral collection must therefore hold at least one
		// weekday; getNextCalendarDay returns null before calling this when that collection is
		// empty.
		if (this.isLaboralDay(laborales, DateUtil.addDay(dia, 1)) && !this.isFreeDay(feriados, DateUtil.addDay(dia, 1))) {
			return DateUtil.addDay(dia, 1);
		} else {
			return this.nextWorkingDay(laborales, feriados, DateUtil.addDay(dia, 1));
		}
	}
	
	private GregorianCalendar nextWorkingCalendar(Collection<CalendarLaboralDaysVo> laborales, Collection<CalendarFreeDaysVo> feriados, GregorianCalendar day) {
		Date d = nextWorkingDay(laborales, feriados, day.getTime());
		if (d == null)
			return null;
		
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		return calendar;
	}
		
	/**
	 * Returns day with its time set to the working-day end of its weekday, or null when no laboral
	 * entry matches that weekday. Weekdays are compared with Calendar.DAY_OF_WEEK, so stored days
	 * use 1 for Sunday through 7 for Saturday.
	 */
	private Date dayEnd(Collection<CalendarLaboralDaysVo> workingDays, Date day) {
		Date day2 = new Date(day.getTime());
		
		if (workingDays != null) {
			for(Iterator<CalendarLaboralDaysVo> it = workingDays.iterator(); it.hasNext(); ) {
				CalendarLaboralDaysVo laboral = it.next();
								
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(day2); 
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
					
				if (laboral.getDay().intValue() == diaSemana){
					int diaFin = (laboral.getTimeFin().intValue() == 49? 47 : laboral.getTimeFin().intValue() -1);
					// The DAY_HOURS entry is read as the hour in characters 0-1 and the minute in
					// characters 3-4. Seconds are zeroed, and milliseconds are kept from day.
					String hIni = CalendarVo.DAY_HOURS[diaFin];
					int hora = Integer.valueOf(hIni.substring(0, 2));
					int min = Integer.valueOf(hIni.substring(3, 5));

					cal.set(Calendar.HOUR_OF_DAY, hora);
					cal.set(Calendar.MINUTE, min);
					cal.set(Calendar.SECOND, 0);
					
					return cal.getTime();
				}
			}
		}
		
		return null; // if the day of the week is not a laboral day
	}
	
	private GregorianCalendar dayEndCalendar(Collection<CalendarLaboralDaysVo> workingDays, GregorianCalendar day) {
		Date dEndTime = dayEnd(workingDays, day.getTime());
		if (dEndTime == null)
			return null;
		
		GregorianCalendar calDayEnd = new GregorianCalendar();
		calDayEnd.setTime(dEndTime);
		return calDayEnd;
	}
		
	/**
	 * Works like dayEnd but uses the start time, taken from DAY_HOURS at index timeIni - 1.
	 */
	private Date dayStart(Collection<CalendarLaboralDaysVo> workingDays, Date day) {
		Date day2 = new Date(day.getTime());
		
		if (workingDays != null) {
			for(Iterator<CalendarLaboralDaysVo> it = workingDays.iterator(); it.hasNext(); ) {
				CalendarLaboralDaysVo laboral = it.next();
								
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(day2); 
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
					
				if (laboral.getDay().intValue() == diaSemana){
					String hIni = CalendarVo.DAY_HOURS[laboral.getTimeIni().intValue() -1];
					int hora = Integer.valueOf(hIni.substring(0, 2));
					int min = Integer.valueOf(hIni.substring(3, 5));

					cal.set(Calendar.HOUR_OF_DAY, hora);
					cal.set(Calendar.MINUTE, min);
					cal.set(Calendar.SECOND, 0);
					
					return cal.getTime();
				}
			}
		}
		
		return null; // if the day of the week is not a laboral day
	}
	
	private GregorianCalendar dayStartCalendar(Collection<CalendarLaboralDaysVo> workingDays, GregorianCalendar day) {
		Date dStartTime = dayStart(workingDays, day.getTime());
		if (dStartTime == null)
			return null;
		
		GregorianCalendar calDayStart = new GregorianCalendar();
		calDayStart.setTime(dStartTime);
		return calDayStart;
	}
	
	/**
	 * Method to check if a day is a free day.
	 * @param feriados
	 * @param day
	 * @return Boolean indicating if it is or not a free day
	 */
	private boolean isFreeDay(Collection<CalendarFreeDaysVo> feriados, Date day) {
		
		// Day and month are padded to two digits to match the stored text; for example, 5 March
		// gives "05" and "03".
		String dia = Integer.valueOf(DateUtil.getDateDay(day)).toString();
		String mes = Integer.valueOf(DateUtil.getDateMonth(day)).toString();
		String anio = Integer.valueOf(DateUtil.getDateYear(day)).toString();
		
		// Agrego el 0 a los campos que lo necesiten para poder la comparacion con la fecha
		if (dia.length() < 2)
			dia = '0' + dia;
		if (mes.length() < 2)
			mes = '0' + mes;
		
		if (feriados != null && feriados.size() > 0) {
			
			for (Iterator<CalendarFreeDaysVo> itf = feriados.iterator(); itf.hasNext();) {				
				CalendarFreeDaysVo freeDay = itf.next();
				String tempDay = freeDay.getDay();
				String tempDia =  tempDay.substring(0, 2);
				String tempMes = tempDay.substring(3, 5);
				String tempAnio = null;
				// A stored day of five characters or fewer has no year and matches that day and
				// month in every year. A longer one must also match the year held in characters
				// 6-9.
				if (tempDay.length() > 5) {
					tempAnio = tempDay.substring(6, 10);
				}

				if (dia.equals(tempDia) && mes.equals(tempMes) && (tempAnio == null || anio.equals(tempAnio))) {
						return true;
				}
			}
		}
		return false;		
	}


	/**
	 * Method that checks if the day is part of the working days
	 * @param laborales
	 * @param day
	 * @return Boolean
	 */
	private boolean isLaboralDay(Collection<CalendarLaboralDaysVo> laborales,Date day) {
		
		if (laborales != null) {			
			for (Iterator<CalendarLaboralDaysVo> itl = laborales.iterator();  itl.hasNext();) {				
				CalendarLaboralDaysVo laboral = itl.next();
								
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(day); 
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
					
				if (laboral.getDay().intValue() == diaSemana){
					return true;
				}
			}
		}
		
		return false;	
	}
	
	/**
	 * Returns initialDate minus finalDate in the same hours.minutes form as timeCant, so callers
	 * pass the later date first.
	 */
	private double hoursDifference(Date initialDate, Date finalDate) {
		double hours;
		double minutes;

		Calendar cal = GregorianCalendar.getInstance();
		Calendar cal2 = GregorianCalendar.getInstance();

		cal.setTime(initialDate);
		cal2.setTime(finalDate);

		hours = cal.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);
		if (minutes >= cal2.get(Calendar.MINUTE)) {
			minutes = minutes - cal2.get(Calendar.MINUTE);
		} else {
			hours--;
			minutes = 60 - (cal2.get(Calendar.MINUTE) - minutes);
		}

		// The result is hours plus minutes as hundredths: 17:00 minus 09:45 gives 7 hours and 60 -
		// 45 = 15 minutes, so 7.15. Only the hour and minute fields are read, so both dates should
		// fall on the same day.
		return hours + (minutes / 100.0);
	}

	private double getDayHours(Collection<CalendarLaboralDaysVo> laborales, Date fecha) {
		double tmpHours;
		double tmpMin;
		
		if (laborales != null) {			
			for (Iterator<CalendarLaboralDaysVo> itl = laborales.iterator(); itl.hasNext();) {				
				CalendarLaboralDaysVo laboral = itl.next();

				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(fecha); 
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);

				if (laboral.getDay().intValue() == diaSemana){
					
					tmpHours = laboral.getCantHours();
					// Converts the stored decimal hours to the hours.minutes form, rounding the
					// fraction to 0, 30 or 60 minutes: 8.5 becomes 8.3 and 8.8 becomes 9. Below
					// .25 the stored value is returned unchanged.
					tmpMin = tmpHours - Math.floor(tmpHours);

					if (tmpMin < 0.25) {
						return tmpHours;
					}
					if (tmpMin >= 0.25 && tmpMin < 0.75) {
						return (int)tmpHours + 0.3;
					} 
					
					return (int)tmpHours + 1;
				}
			}
		}
		// A null collection, or a weekday with no laboral entry, contributes no hours.
		return 0d;
	}	
	
	/**
	 * Method to determinate the status of the date in the calendar.
	 * @param feriados
	 * @param laborales
	 * @param day
	 * @return
	 * @throws DogmaException
	 */
	private int getDayStatus(Collection<CalendarFreeDaysVo> feriados, Collection<CalendarLaboralDaysVo> laborales,
								Date day) throws DogmaException {
		
		// The order matters: a free day is reported as 1 even on a weekday with no laboral entry.
		// The codes are 1 for a free day, 2 for a non-laboral weekday, 3 for before the day start,
		// 4 for after the day end and 0 for within working hours.
		if (isFreeDay(feriados, day)) {
			//	Dia Libre
			return 1;
		}
		if (!isLaboralDay(laborales, day)) {
			//	Dia No Labora
			return 2;
		}
		// Neither value is null here, because isLaboralDay has already found the weekday.
		Date dayEnd = dayEnd(laborales, day);
		Date dayStart = dayStart(laborales, day);
		if (day.before(dayStart)) {
			//	Dia Antes de comenzar
			return 3;
		}
		if (day.after(dayEnd)) {
			// Dia luego de la hora de fin 
			return 4;
		}
		
		// El dia es laboral y esta dentro del horario.
		return 0;
	}
	
	/**
	 * Method to get the full page so it can be render it.
	 * @param dbConn
	 * @param startPage
	 * @param pageSize
	 * @param filter
	 * @return NavigationVo with the page and the amount of pages and pags.
	 * @throws DogmaException
	 */
	public NavigationVo getCalendarList(DBConnection dbConn, Integer startPage, Integer pageSize,
			CalendarFilterVo filter) throws DogmaException {

		try {
			NavigationVo navVo = new NavigationVo();
			navVo.setMaxCount(CalendarDAO.getInstance().getPagedListCount(dbConn, startPage, pageSize, filter));
			
			// The page itself is fetched only when the count reports data.
			if (navVo.hasDataInCount()) {
				navVo.setData(CalendarDAO.getInstance().getPagedList(dbConn, startPage, pageSize, filter));
			}
			
			return navVo;
		} catch (Exception ex) {
			throw new DogmaException(ex);
		}
		
	}
		
	/**
	 * Return the dependencies of the calendar.
	 * @param dbConn
	 * @param calId
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getCalendarDependencies(DBConnection dbConn, Integer calId) throws DogmaException {
		try {
			// Results are concatenated without removing duplicates.
			Collection<BasicVo> totalcol = new ArrayList<BasicVo>();
			Collection<? extends BasicVo> col = PoolDAO.getInstance().getCalDependencies(dbConn, calId);
			if (col != null && col.size() > 0)
				totalcol.addAll(col);
			col = ProcessDAO.getInstance().getCalDependencies(dbConn, calId);
			if (col != null)
				totalcol.addAll(col);
			col = TaskSchedulerDAO.getInstance().getCalDependencies(dbConn, calId);
			if (col != null)
				totalcol.addAll(col);
			return totalcol;	
		} catch (Exception ex) {
			throw new DogmaException(ex);	
		}
	}
	
	
	/**
	 * Insert the calendar with its free days and laboral days.
	 * @param localConn
	 * @param calendarVo
	 * @param freedays
	 * @param laboraldays
	 * @param userId
	 * @throws DogmaException
	 */
	public void insertCalendar(DBConnection localConn, CalendarVo calendarVo,
			  Collection<CalendarFreeDaysVo> freedays, Collection<CalendarLaboralDaysVo> laboraldays, String userId) throws DogmaException {
		try {
			// Fails with msgCalExi, carrying the name as its argument, before anything is written.
			if (CalendarDAO.getInstance().existCalendarName(localConn, calendarVo.getCalendarName(), calendarVo.getCalendarId())) {
				ArrayList<String> lstr = new ArrayList<String>();
				lstr.add(calendarVo.getCalendarName());
				throw new DogmaException("msgCalExi", lstr);
			}
			
			calendarVo.setEntitySyncType(1);
			CalendarDAO.getInstance().synchronizeDB(localConn, calendarVo, userId);
			
			// Children are written after the calendar and read its id from calendarVo at that
			// point, so this order must stay.
			Iterator<CalendarLaboralDaysVo> it = laboraldays.iterator();
			while(it.hasNext()) {
				CalendarLaboralDaysVo laboralVo = it.next();
				laboralVo.setCalendarId(calendarVo.getCalendarId());
				laboralVo.setEntitySyncType(1);
				CalendarLaboralDaysDAO.getInstance().synchronizeDB(localConn, laboralVo, userId);
			}
				
			Iterator<CalendarFreeDaysVo> freeIt = freedays.iterator();
			while(freeIt.hasNext()) {
				CalendarFreeDaysVo freeVo = freeIt.next();
				freeVo.setCalendarId(calendarVo.getCalendarId());
				freeVo.setEntitySyncType(1);
				CalendarFreeDaysDAO.getInstance().synchronizeDB(localConn, freeVo, userId);
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * 
	 * @param localConn
	 * @param calendarName
	 * @return
	 * @throws DogmaException
	 */
	public CalendarVo getCalendarByName(DBConnection localConn, String calendarName)	throws DogmaException {
		CalendarVo calVo = null;
		try {
			calVo = CalendarDAO.getInstance().getCalendarByName(localConn, calendarName);
			if (calVo != null) {
				calVo.setLabDaysCol(CalendarLaboralDaysDAO.getInstance().
						getCalendarLaboralDays(localConn, calVo.getCalendarId()));
				calVo.setFreeDaysCol(CalendarFreeDaysDAO.getInstance().
						getCalendarFreeDays(localConn, calVo.getCalendarId()));
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
		return calVo;
	}
	
	/**
	 * 
	 * @param localConn
	 * @param calendarVo
	 * @param freedays
	 * @param laboraldays
	 * @param userId
	 * @throws DogmaException
	 */
	public void updateCalendar(DBConnection localConn, CalendarVo calendarVo,
			  Collection<CalendarFreeDaysVo> freedays, Collection<CalendarLaboralDaysVo> laboraldays, String userId) throws DogmaException {
		try {
			if (CalendarDAO.getInstance().existCalendarName(localConn, calendarVo.getCalendarName(), calendarVo.getCalendarId())) {
				ArrayList<String> lstr = new ArrayList<String>();
				lstr.add(calendarVo.getCalendarName());
				throw new DogmaException("msgCalExi", lstr);
			}
			
			calendarVo.setEntitySyncType(4);
			CalendarDAO.getInstance().synchronizeDB(localConn, calendarVo, userId);

			// Only the rows returned by DogmaUtil.compareCollections, which compares the submitted
			// days with the stored ones, are written. No sync type is set here.
			Collection<CalendarLaboralDaysVo> laboralCol = DogmaUtil.compareCollections(laboraldays, CalendarLaboralDaysDAO.getInstance().
					getCalendarLaboralDays(localConn, calendarVo.getCalendarId()));
			Iterator<CalendarLaboralDaysVo> it = laboralCol.iterator();
			while(it.hasNext()) {
				CalendarLaboralDaysVo laboralVo = it.next();
				CalendarLaboralDaysDAO.getInstance().synchronizeDB(localConn, laboralVo, userId);
			}
			
			Collection<CalendarFreeDaysVo> freeCol = DogmaUtil.compareCollections(freedays, CalendarFreeDaysDAO.getInstance().
					getCalendarFreeDays(localConn, calendarVo.getCalendarId()));
			Iterator<CalendarFreeDaysVo> freeIt = freeCol.iterator();
			while(freeIt.hasNext()) {
				CalendarFreeDaysVo freeVo = freeIt.next();				
				CalendarFreeDaysDAO.getInstance().synchronizeDB(localConn, freeVo, userId);
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}

	/**
	 * Remove the calendars defined by parameter
	 * @param localConn
	 * @param calendarVoCol
	 * @param userId
	 * @return the names of the calendars that could not be removed
	 * @throws DogmaException
	 */
	public Collection<String> removeCalendar(DBConnection localConn, Collection<CalendarVo> calendarVoCol, String userId) throws DogmaException {
		Collection<String> listSyncErr = new ArrayList<String>();
		try {
			if (calendarVoCol != null) {
				Iterator<CalendarVo> it = calendarVoCol.iterator();
				while (it.hasNext()) {
					CalendarVo calVo = it.next();
					// Calendars still used by a pool, process or task scheduler are skipped and
					// their names returned; the rest of the collection is still processed.
					if (canDeleteCalendar(localConn, calVo)) {
						CalendarVo prevVo = null;
						try {
							prevVo = CalendarDAO.getInstance().getCalendarVo(localConn, calVo.getCalendarId());
						} catch (DAOException e) {
							throw new DogmaException(e);
						}
						if (prevVo != null) {
							// Laboral and free days are written with sync type 5 before the
							// calendar itself. A calendar that getCalendarVo no longer finds is
							// skipped without being reported.
							Collection<CalendarLaboralDaysVo> laboralCol = CalendarLaboralDaysDAO.
									getInstance().getCalendarLaboralDays(localConn, calVo.getCalendarId());
							Iterator<CalendarLaboralDaysVo> laboralIt = laboralCol.iterator();
							while(laboralIt.hasNext()) {
								CalendarLaboralDaysVo laboralVo = laboralIt.next();
								laboralVo.setEntitySyncType(5);
								CalendarLaboralDaysDAO.getInstance().synchronizeDB(localConn, laboralVo, userId);
							}
							
							Collection<CalendarFreeDaysVo> freeCol = CalendarFreeDaysDAO.
									getInstance().getCalendarFreeDays(localConn, calVo.getCalendarId());
							if (freeCol != null && freeCol.size() > 0) {
								Iterator<CalendarFreeDaysVo> freeIt = freeCol.iterator();
								while(freeIt.hasNext()) {
									CalendarFreeDaysVo freeVo = freeIt.next();
									freeVo.setEntitySyncType(5);
									CalendarFreeDaysDAO.getInstance().synchronizeDB(localConn, freeVo, userId);
								}
							}
							calVo.setEntitySyncType(5);
							CalendarDAO.getInstance().synchronizeDB(localConn, calVo, userId);
						}
					} else {
						// Agregar el nombre del calendario a la lista de errores para informarlo.
						listSyncErr.add(calVo.getCalendarName());
					}
				}
			}	
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
		return listSyncErr;
	}
	
	/**
	 * Method to get the calendar by it's id.
	 * @param dbConn
	 * @param calendarId
	 * @return
	 * @throws DogmaException
	 */
	public CalendarVo getCalendar(DBConnection dbConn, Integer calendarId) throws DogmaException {		
		try {
			return CalendarDAO.getInstance().getFullCalendarVo(dbConn, calendarId);	
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	/**
	 * Method to get the free days
	 * @param dbConn
	 * @param calId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CalendarFreeDaysVo> getCalendarFreeDays(DBConnection dbConn, Integer calId) throws DogmaException {
		try {
			return CalendarFreeDaysDAO.getInstance().getCalendarFreeDays(dbConn, calId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Method to get the laboral days
	 * @param dbConn
	 * @param calId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(DBConnection dbConn, Integer calId) throws DogmaException {
		try {
			return CalendarLaboralDaysDAO.getInstance().getCalendarLaboralDays(dbConn, calId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public Double getCalendarLaboralDays(DBConnection dbConn, Integer calId, Date since, Date until) throws DogmaException {
		// since is cut to midnight and until is moved to midnight of the following day, so both
		// end days are counted when they are working days. Monday through Friday in a
		// Monday-to-Friday calendar gives 5.0.
		return this.countFreeDays(dbConn, calId, DateUtil.removeTime(since), DateUtil.removeTime(DateUtil.addDay(until, 1)));
	}
	
	/**
	 * Get ALL calendars for selected DBConnection.
	 * @param dbConn
	 * @return
	 * @throws DogmaException
	 */
	public Collection<CalendarVo> getAllCalendars(DBConnection dbConn) throws DogmaException {
		try {
			return CalendarDAO.getInstance().getAllCalendars(dbConn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public CalendarVo getProCalendar(DBConnection localConn, Integer profileId, Integer processId) throws DogmaException {
		try {
			return CalendarDAO.getInstance().getProCalendar(localConn, profileId, processId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * 
	 * @param localConn
	 * @param calendarId
	 * @param calendarVo
	 * @param userData
	 * @throws DogmaException
	 */
	public void cloneCalendar(DBConnection localConn, Integer calendarId,
			CalendarVo calendarVo, UserData userData) throws DogmaException {
		try {
			// Passing null as the id checks the new name against every existing calendar.
			if (CalendarDAO.getInstance().existCalendarName(localConn, calendarVo.getCalendarName(), null)) {
				ArrayList<String> lstr = new ArrayList<String>();
				lstr.add(calendarVo.getCalendarName());
				throw new DogmaException("msgCalExi", lstr);
			}
			calendarVo.setEntitySyncType(1);
			CalendarDAO.getInstance().synchronizeDB(localConn, calendarVo, userData.getUserId());
			
			// The source calendar's rows are pointed at the new calendar's id and written with
			// sync type 1, as in insertCalendar.
			Collection<CalendarLaboralDaysVo> labCol = CalendarLaboralDaysDAO.
					getInstance().getCalendarLaboralDays(localConn, calendarId);
			
			if (labCol != null) {
				Iterator<CalendarLaboralDaysVo> labIt = labCol.iterator();
				while (labIt.hasNext()) {
					CalendarLaboralDaysVo labVo = labIt.next();
					labVo.setCalendarId(calendarVo.getCalendarId());
					labVo.setEntitySyncType(1);
					CalendarLaboralDaysDAO.getInstance().synchronizeDB(localConn, labVo, userData.getUserId());
				}
			}
			
			Collection<CalendarFreeDaysVo> freeCol = CalendarFreeDaysDAO.
					getInstance().getCalendarFreeDays(localConn, calendarId);
			
			if (freeCol != null) {
				Iterator<CalendarFreeDaysVo> freeIt = freeCol.iterator();
				while (freeIt.hasNext()) {
					CalendarFreeDaysVo freeVo = freeIt.next();
					freeVo.setCalendarId(calendarVo.getCalendarId());
					freeVo.setEntitySyncType(1);
					CalendarFreeDaysDAO.getInstance().synchronizeDB(localConn, freeVo, userData.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			// Rethrown unchanged so the msgCalExi error reaches the caller unwrapped.
			throw e;
		}			
	}	

	/**
	 * Calculate the end date of a task, taking into consideration the logic used to calculalte dates according to the calendars.
	 * @param localConn
	 * @param processId
	 * @param hours
	 * @return
	 * @throws DogmaException
	 */
	public Date calculateFinalDateProcess(DBConnection localConn, Integer processId, int hours) throws DogmaException {
		return calculateFinalDateProcess(localConn, new Date(), processId, hours, 0);
	}
	
	public Date calculateFinalDateProcess(DBConnection localConn, Integer processId, int hours, int minutes) throws DogmaException {
		return calculateFinalDateProcess(localConn, new Date(), processId, hours, minutes);
	}

	public Date calculateFinalDateProcess(DBConnection localConn, Date startDate, Integer processId, int hours) throws DogmaException {
		return calculateFinalDateProcess(localConn, startDate, processId, hours, 0);
	}
	
	/**
	 * Calculate the time held for a task, taking into consideration the logic used to calculalte dates according to the calendars.
	 * @param calVo
	 * @param initialDate
	 * @param endDate
	 * @return Date with the calculated time.
	 * @throws DogmaException
	 */
	public Date calculateTotalTime(CalendarVo calVo, Date initialDate, Date endDate) throws DogmaException { 
		// Sums the working milliseconds between the two dates and returns them wrapped in a Date,
		// to be read with getTime() as a duration. Two full 09:00-17:00 days give 57,600,000.
		long tiempoHeldStart = 0;
		
		Date calcDate = new Date(initialDate.getTime());
		
		// A start outside working hours begins at the start of the next working day instead.
		if (getDayStatus(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), calcDate) != 0) {
			calcDate = this.getNextCalendarDay(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), calcDate);
		}
		
		while (calcDate.before(endDate)) {
			
			Date calcDateEnd = dayEnd(calVo.getLabDaysCol(), calcDate);
			
			if (endDate.before(calcDateEnd)) {
				calcDateEnd = endDate;
			}
			
			tiempoHeldStart = tiempoHeldStart + (calcDateEnd.getTime() - calcDate.getTime());
			
			calcDate = dayStart(calVo.getLabDaysCol(), this.nextWorkingDay(calVo.getLabDaysCol(), calVo.getFreeDaysCol(), calcDate));
		}
		
		return new Date(tiempoHeldStart);
	}
	
	public Collection<Date[]> calculateTotalPeriods(CalendarVo calVo, Date initialDate, Date endDate) throws DogmaException {
		Date calcDate = new Date(initialDate.getTime());
		Date calcEndDate = endDate;
				
		//	Ajustar el tiempo.
		
		if (getDayStatus(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), calcDate) != 0) {
			//	El día no laboral. No debe sumarse, pues se congela el tiempo.
			calcDate = this.getNextCalendarDay(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), calcDate);
			
			if (!calcDate.before(endDate)) {
				// If moving the start past non-working time overtakes endDate, the end moves by
				// the original length, so the span is frozen rather than lost. Saturday 10:00 to
				// 12:00 becomes Monday 09:00 to 11:00 when Monday starts at 09:00.
				calcEndDate = new Date(calcDate.getTime() + (endDate.getTime() - initialDate.getTime()));
			}
		}
		
		Collection<Date[]> lstDates = new ArrayList<Date[]>();
		
		// Each entry is a [start, end] pair for one working day, with the end capped at
		// calcEndDate.
		while (calcDate.before(calcEndDate)) {
			
			Date calcDateEnd = dayEnd(calVo.getLabDaysCol(), calcDate);
			
			if (calcEndDate.before(calcDateEnd)) {
				//	El período termina antes del fin del día.
				calcDateEnd = calcEndDate;
			}
			
			Date[] lstFecha = new Date[2];
			lstFecha[0] = calcDate;
			lstFecha[1] = calcDateEnd;
						
			lstDates.add(lstFecha);
			
			calcDate = dayStart(calVo.getLabDaysCol(), this.nextWorkingDay(calVo.getLabDaysCol(), calVo.getFreeDaysCol(), calcDate));
		}
		
		return lstDates;
	}
	
	/**
	 * Method that calcules the next calendar date (when a task is related to other task) 
	 * @param calVo
	 * @param calcDate
	 * @param evOcc
	 * @return the calculated date
	 * @throws DogmaException
	 */
	public Date calculateNextDate(CalendarVo calVo, Date calcDate, Date evOcc) throws DogmaException {
		
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(evOcc);
				
		//	Cantidad de horas de "schedule"
		double timeCant = 0;
		
		Date hora = new Date (calcDate.getTime());
		int min = calendar.get(Calendar.MINUTE);
		// Reads evOcc as a duration rather than a date: hour of day plus 24 for each elapsed day
		// of the year, with the minutes added as hundredths. Day 2 of the year at 03:15 gives 27 +
		// 0.15 = 27.15.
		int cantHoras = (calendar.get(Calendar.HOUR_OF_DAY) + ((calendar.get(Calendar.DAY_OF_YEAR) - 1) * 24));
        if (min != 0) {
        	timeCant = cantHoras + ((double)min / 100);
        } else {
        	// A whole-hour amount is written as one hour less plus 0.6, so the last hour becomes
        	// sixty minutes: 27:00 becomes 26.6. In these values the part after the point counts
        	// minutes from .00 to .60; it is never a decimal fraction of an hour.
        	timeCant = (cantHoras - 1) + 0.6;
        }
        
		int dayStat = getDayStatus(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), hora);
		
		if (dayStat != 0) {
			// El dia no labora o es un dia libre, se parte desde computo del dia siguiente.
			hora = this.getNextCalendarDay(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), hora);  
		}
		
		Date horaFin = dayEnd(calVo.getLabDaysCol(), hora);
		
		// Resto a la cantidad de tiempo los minutos que me faltan computar,
		// para empezar el computo contando por horas desde el horario de inicio del dia.
		if (dayStat == 0 && timeCant > 0) {
			// This is the remaining working time of the current day in hours.minutes. If the
			// amount fits, the result is calcDate plus the whole hours, with the hundredths added
			// as minutes.
			double hDif = hoursDifference(horaFin, hora);
			if (timeCant < hDif) {
				return DateUtil.addMin(DateUtil.addHour(calcDate, (int)timeCant ), (int)Math.round(((timeCant - (int)timeCant)) * 100));
			}
			
			timeCant -= hoursDifference(horaFin, hora);
			// The next day keeps hora's time of day; the loop below uses dayStart only when it
			// places the final time.
			hora = DateUtil.addDay(hora, 1);

			// An amount that exactly fills the day ends at the start of the next working day.
			if (timeCant == 0) {
				Date nextWorkingDay = hora;
				if (! isLaboralDay(calVo.getLabDaysCol(), hora)) {
					nextWorkingDay = this.getNextCalendarDay(calVo.getFreeDaysCol(), calVo.getLabDaysCol(), hora);
				}
				
				hora = dayStart(calVo.getLabDaysCol(), nextWorkingDay);
			}
		}
		
		while (timeCant > 0) {
			// Me voy sumando las horas del ciclo y sumo un dia
			
			if (!isFreeDay(calVo.getFreeDaysCol(), hora) && isLaboralDay(calVo.getLabDaysCol(), hora)) {
				
				double hours = getDayHours(calVo.getLabDaysCol(), hora);
				
				if (timeCant > hours) {
					timeCant -= hours;
					hora = DateUtil.addDay(hora, 1);
				} else {
					Date endHour = DateUtil.addHour(dayStart(calVo.getLabDaysCol(), hora), (int)timeCant );
					double restMin = (timeCant - (int)timeCant) * 100;
					Date endDate = DateUtil.addMin(endHour, (int)restMin);
					
					// If the minutes reach the end of the working day, move to the start of the next working day
					if (restMin > 59.9 && DateUtil.getHourOfDay(dayEnd(calVo.getLabDaysCol(), endDate)) == DateUtil.getHourOfDay(endDate) + 1) {
						return dayStart(calVo.getLabDaysCol(), nextWorkingDay(calVo.getLabDaysCol(), calVo.getFreeDaysCol(), endDate));
					}
					return endDate;
				}
			} else {
				hora = DateUtil.addDay(hora, 1);
			}
		}
		
		return hora;
	
	}
	
	/**
	 * Calculate the end date of a task, taking into consideration the logic used to calculalte dates according to the calendars.
	 * @param localConn
	 * @param startDate
	 * @param processId
	 * @param hours
	 * @param minutes 
	 * @return
	 * @throws DogmaException
	 */
	public Date calculateFinalDateProcess(DBConnection localConn, Date startDate, Integer processId, int hours, int minutes) throws DogmaException {
		double timeCant = 0;
			
		if (hours > 0) {
			// Same form as in calculateNextDate: 8 hours become 7.6, which is seven hours and
			// sixty minutes. Zero or negative hours leave timeCant at 0.
			timeCant = (hours - 1) + 0.6;
		}
			
		boolean lastDay = false;
			
		// When there are no hours and only minutes, the minutes are placed within the current day
		// first, without walking through days.
		if (timeCant == 0 && minutes > 0) {
			lastDay = true;
		}

		Collection<CalendarLaboralDaysVo> laborales = getCalendarLaboralDays(localConn, processId);
		Collection<CalendarFreeDaysVo> feriados = getCalendarFreeDays(localConn, processId);
		Date hora = new Date(startDate.getTime());
								
		int dayStat = getDayStatus(feriados, laborales, hora);
		
		if (dayStat != 0) {
			//	El d&iacute;a no labora o es un d&iacute;a libre, se parte desde computo del d&iacute;a siguiente.
			hora = this.getNextCalendarDay(feriados, laborales, hora);  
		}

		Date horaFin = dayEnd(laborales, hora);

		//	Resto a la cantidad de tiempo los minutos que me faltan computar,
		//	para empezar el computo contando por horas desde el horario de inicio del dia.
		if (dayStat == 0) {
			if (!lastDay){
				double hDif = hoursDifference(horaFin, hora);
				
				if (timeCant < hDif) {
					double horasRest = (timeCant - (int)timeCant) * 100;
					// Both the minute tail of timeCant and the extra minutes are added here. This
					// early return skips the minute handling at the end of the method.
					return DateUtil.addMin(DateUtil.addHour(startDate, (int)timeCant ), (int)Math.round(horasRest + minutes));
				}

				timeCant -= hoursDifference(horaFin, hora);
				hora = DateUtil.addDay(hora, 1);
			}
			else {
				double minTemp = (double)minutes / 100;
				double hDif = hoursDifference(horaFin, hora);
				
				if (minTemp < hDif) {
					return DateUtil.addMin(hora, minutes);
				}

				// These are the minutes that did not fit before the day end, still counted in
				// hundredths.
				minutes = (int)((minTemp - hoursDifference(horaFin, hora)) * 100);
				hora = DateUtil.addDay(hora, 1);
				Date horaInicio = dayStart(laborales, hora);
				
				if (horaInicio == null) {
					hora = getNextCalendarDay(feriados, laborales, hora);
				} else {
					// Advances from the next day's start until getDayStatus reports a time inside
					// working hours.
					hora = horaInicio;
					int day = getDayStatus(feriados, laborales, horaInicio);
					while (day != 0) {
						hora = getNextCalendarDay(feriados, laborales, horaInicio);
						day = getDayStatus(feriados, laborales, horaInicio);
						horaInicio = hora;
					}
				}	
				// Set negative so the day-walking loop below is skipped and only the leftover
				// minutes are applied.
				timeCant = -1;
			}
		}
				
		// Unlike the loop in calculateNextDate, this one also runs when timeCant is exactly 0. In
		// that case hora is placed at the start time of the first working day reached.
		while (timeCant >= 0) {
			//	Me voy sumando las horas del ciclo y sumo un d&iacute;a
			if (!isFreeDay(feriados, hora) && isLaboralDay(laborales, hora)) {
				double hours2 = getDayHours(laborales, hora);

				if (timeCant > hours2) {
					timeCant -= hours2;
					hora =  DateUtil.addDay(hora, 1);
				} else {
					double horasRest = (timeCant - (int)timeCant) * 100;
					hora = DateUtil.addMin(DateUtil.addHour(dayStart(laborales, hora),(int)timeCant), (int)Math.round(horasRest));
					break;
				}
			} else {
				hora = DateUtil.addDay(hora, 1);
			}
		}

		// Minutes are added after the hour walk. If the result falls outside working time, it
		// jumps to the start of the next working day. A time before the day start counts as
		// working time and is kept.
		if (minutes > 0) {
			GregorianCalendar gCal = new GregorianCalendar();
			gCal.setTime(hora);
			gCal.add(Calendar.MINUTE, minutes);
			
			if (!isWorkingCalendar(feriados, laborales, gCal)) {
				GregorianCalendar tempCal = nextWorkingCalendar(laborales, feriados, gCal);
				gCal = dayStartCalendar(laborales, tempCal);
			}
			
			return gCal.getTime();
		} else {
			return hora;
		}
	}

	/**
	 * Check the calendar status in the specified date.
	 * @param dbConn
	 * @param calId
	 * @param day
	 * @return int with the status.
	 * @throws DogmaException
	 */
	public int checkCalendarDay(DBConnection dbConn, Integer calId, Date day) throws DogmaException {
		// A null calendar id returns 0, the same status as a time inside working hours.
		if (calId == null)
			return 0;
		
		try {
			return getDayStatus(this.getCalendarFreeDays(dbConn, calId), this.getCalendarLaboralDays(dbConn, calId), day);
		} catch (Exception e) {
			throw new DogmaException(e.getMessage());
		}
	}

	/**
	 * 
	 * @param calendarVo
	 * @param day
	 * @return
	 * @throws DogmaException
	 */
	public int checkCalendarDay(CalendarVo calendarVo, Date day) throws DogmaException {
		try {
			return getDayStatus(calendarVo.getFreeDaysCol(), calendarVo.getLabDaysCol(), day);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Method to get the next calendar day.
	 * @param calendarVo
	 * @param day
	 * @return Date of the next calendar day
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(CalendarVo calendarVo, Date day) throws DogmaException {
		return this.getNextCalendarDay(calendarVo.getFreeDaysCol(), calendarVo.getLabDaysCol(), day);
	}

	/**
	 * Method to get the day of the next calendar day
	 * @param calendarVo
	 * @param day
	 * @param addDay
	 * @return Date of the next calendar day
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(CalendarVo calendarVo, Date day, boolean addDay) throws DogmaException {
		return this.getNextCalendarDay(calendarVo.getFreeDaysCol(), calendarVo.getLabDaysCol(), day, addDay);
	}

	/**
	 * Method to get the day of the next calendar day
	 * @param freeDays
	 * @param laboralDays
	 * @param day
	 * @return Date of the next calendar day
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(Collection<CalendarFreeDaysVo> freeDays, Collection<CalendarLaboralDaysVo> laboralDays,
			Date day) throws DogmaException {
		return this.getNextCalendarDay(freeDays, laboralDays, day, false);
	}

	/**
	 * Method to get the next calendar day
	 * @param freeDays
	 * @param laboralDays
	 * @param day
	 * @param addDay
	 * @return Date of the next calendar day
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(Collection<CalendarFreeDaysVo> freeDays, Collection<CalendarLaboralDaysVo> laboralDays,
			Date day, boolean addDay) throws DogmaException {
		Date nextDay = day;
		
		try {
			if (laboralDays == null || laboralDays.size() == 0) {
				return null;
			}
			
			// A day inside or before its working hours is kept; any other day is replaced by the
			// next working day.
			if (!isWorkingDay(freeDays, laboralDays, day)) {
				nextDay = nextWorkingDay(laboralDays, freeDays, day);
			}
			
			if (addDay) {
				nextDay = this.getNextCalendarDay(freeDays, laboralDays, DateUtil.addDay(nextDay, 1), false);
			}
			
			// Always returns the start time of the chosen day, even when day already falls inside
			// working hours, so the result can be earlier than day.
			return CalendarService.getInstance().dayStart(laboralDays, nextDay);
		} catch (Exception e) {
			throw new DogmaException(e.getMessage());
		}
	}

	/**
	 * Method to check if it is a work date.
	 * @param freeDays
	 * @param laboralDays
	 * @param day
	 * @return boolean if the day if is a work day.
	 * @throws DogmaException
	 */
	private boolean isWorkingDay(Collection<CalendarFreeDaysVo> freeDays, Collection<CalendarLaboralDaysVo> laboralDays, Date day) throws DogmaException {
		try {
			int status = getDayStatus(freeDays, laboralDays, day);
			// Status 3, before the day start, still counts as a working day. Only free days,
			// non-laboral weekdays and times after the day end do not.
			if (status == 1 || status == 2 || status == 4) {
				return false;
			}
			if (status == 3) {
				Date firsWorkingMinute = CalendarService.getInstance().dayStart(laboralDays, day);
				return true;
			}
			
			return true;
		} catch (Exception e) {
			throw new DogmaException(e.getMessage());
		}
	}
	
	private boolean isWorkingCalendar(Collection<CalendarFreeDaysVo> freeDays, Collection<CalendarLaboralDaysVo> laboralDays, GregorianCalendar day) throws DogmaException {
		return this.isWorkingDay(freeDays, laboralDays, day.getTime()); 
	}
	
	/**
	 * Method to give the next calendar day date.
	 * @param dbConn
	 * @param calId
	 * @param day
	 * @param ammount
	 * @return Date with the calculated date
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(DBConnection dbConn, Integer calId, Date day, Integer ammount) throws DogmaException {
		return this.getNextCalendarDay(dbConn, calId, day, ammount, true);
	}
	
	/**
	 * Method to give the next calendar day date.
	 * @param dbConn
	 * @param calId
	 * @param day
	 * @param ammount
	 * @param addDay
	 * @return Date with the calculated date
	 * @throws DogmaException
	 */
	public Date getNextCalendarDay(DBConnection dbConn, Integer calId, Date day, Integer ammount, boolean addDay) throws DogmaException {
		Date newDate = null;
		Integer auxCant = ammount;
		Collection<CalendarLaboralDaysVo> lab = this.getCalendarLaboralDays(dbConn, calId);
		Collection<CalendarFreeDaysVo> free = this.getCalendarFreeDays(dbConn, calId);
		
		if (lab == null || lab.size() == 0) {
			return null;
		}
		
		if (!isWorkingDay(free, lab, day)) {
			day = getNextCalendarDay(free, lab, day);
		}
		
		// Each call advances one working day while the remaining amount is positive. With an
		// amount of 0 it only moves to the start of the current working day.
		newDate = getNextCalendarDay(free, lab, day, auxCant > 0);
		
		auxCant--;
		
		if (auxCant > 0) {
			// Each recursion reloads the laboral and free days through the DAOs.
			return getNextCalendarDay(dbConn, calId, newDate, auxCant, addDay);
		} else {
			// After the last step, addDay adds one plain calendar day, not a working day, so the
			// result may land on a free day. From Monday 10:00 with amount 2 in a Monday-to-Friday
			// calendar starting at 09:00, the steps give Tuesday, then Wednesday, then Thursday
			// 09:00.
			if (addDay) {
				Calendar gCal = GregorianCalendar.getInstance();
				gCal.setTime(newDate);
				gCal.add(Calendar.DAY_OF_MONTH, 1);
				newDate = gCal.getTime();
			}
			
			return newDate;
		}
	}

	/**
	 * Method that initialize the calendar.
	 * @param dbConn
	 * @param calId
	 * @param userId
	 * @throws DogmaException
	 */
	public void initCalendar(DBConnection dbConn, Integer calId, String userId)	throws DogmaException {
		try {
			// Marks every free and laboral day of the calendar with sync type 5, as removeCalendar
			// does, but leaves the calendar row itself unchanged.
			Collection<CalendarFreeDaysVo> freeCol = CalendarFreeDaysDAO.getInstance().getCalendarFreeDays(dbConn, calId);
			Collection<CalendarLaboralDaysVo> laboralCol = CalendarLaboralDaysDAO.getInstance().getCalendarLaboralDays(dbConn, calId);
			
			if (freeCol != null) {
				Iterator<CalendarFreeDaysVo> it = freeCol.iterator();
				while(it.hasNext()) {
					CalendarFreeDaysVo freeVo = it.next();
					freeVo.setEntitySyncType(5);
					CalendarFreeDaysDAO.getInstance().synchronizeDB(dbConn, freeVo, userId);
				}
			}

			if (laboralCol != null) {
				Iterator<CalendarLaboralDaysVo> it = laboralCol.iterator();
				while(it.hasNext()) {
					CalendarLaboralDaysVo laboralVo = it.next();
					laboralVo.setEntitySyncType(5);
					CalendarLaboralDaysDAO.getInstance().synchronizeDB(dbConn, laboralVo, userId);
				}
			}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public Integer getDaysBetweenTwoDates(DBConnection dbConn, Integer calId, Date sDate, Date eDate) throws DogmaException {
		Collection<CalendarPeriod> periodsCol = this.getPeriodsBetween(dbConn, calId, sDate, eDate, false, false);
		
		Iterator<CalendarPeriod> it = periodsCol.iterator();
		int result = 0;
		while(it.hasNext()) {
			CalendarPeriod period = it.next();
			
			result = result + period.getDays().intValue();
		}

		return Integer.valueOf(result);
	}

	public Integer getHoursBetweenTwoDates(DBConnection dbConn, Integer calId, Date sDate, Date eDate) throws DogmaException {
		Collection<CalendarPeriod> periodsCol = this.getPeriodsBetween(dbConn, calId, sDate, eDate, true, false);

		Iterator<CalendarPeriod> it = periodsCol.iterator();
		int result = 0;
		while(it.hasNext()) {
			CalendarPeriod period = it.next();
			
			result = result + period.getHours().intValue();
		}

		return Integer.valueOf(result);
	}
	
	public Integer getMinutesBetweenTwoDates(DBConnection dbConn, Integer calId, Date sDate, Date eDate) throws DogmaException {
		Collection<CalendarPeriod> periodsCol = this.getPeriodsBetween(dbConn, calId, sDate, eDate, true, true);

		Iterator<CalendarPeriod> it = periodsCol.iterator();
		int result = 0;
		while(it.hasNext()) {
			CalendarPeriod period = it.next();
			
			result = result + period.getMinutes().intValue();
		}

		return Integer.valueOf(result);
	}

	/**
	 * Splits the span into one CalendarPeriod per working day. days is always 1; hours and minutes
	 * are filled only when requested. Start and end are swapped if they are reversed, and seconds
	 * are dropped while milliseconds stay.
	 */
	private Collection<CalendarPeriod> getPeriodsBetween(DBConnection dbConn, Integer calId, Date sDate, Date eDate, 
			boolean checkHours, boolean checkMinutes) throws DogmaException {
		
		Collection<CalendarPeriod> result = new ArrayList<CalendarPeriod>();
		
		try {			
			GregorianCalendar calStart = new GregorianCalendar();
			calStart.setTime(sDate);
			calStart.set(Calendar.SECOND, 0);
			GregorianCalendar calEnd = new GregorianCalendar();
			calEnd.setTime(eDate);
			calEnd.set(Calendar.SECOND, 0);
			
			if (calEnd.getTimeInMillis() < calStart.getTimeInMillis()) {
				long ml = calStart.getTimeInMillis();
				calStart.setTimeInMillis( calEnd.getTimeInMillis() );
				calEnd.setTimeInMillis( ml );
			}
			
			CalendarPeriod period;
			GregorianCalendar calCurrent;
						
			Collection<CalendarLaboralDaysVo> laboralDays = this.getCalendar(dbConn, calId).getLabDaysCol();
			Collection<CalendarFreeDaysVo> freeDays = this.getCalendar(dbConn, calId).getFreeDaysCol();
			HashMap<Integer, Integer> hashDays = new HashMap<Integer, Integer>();
			
			if (checkHours || checkMinutes) {
				for (Iterator<CalendarLaboralDaysVo> itl = laboralDays.iterator(); itl.hasNext();) {
					CalendarLaboralDaysVo laboral = itl.next();
					// Full days count only the integer part of cantHours, so 8.5 contributes 8
					// hours.
					hashDays.put(laboral.getDay(), Integer.valueOf(laboral.getCantHours().intValue()) );
				}	
			}
			
			
			GregorianCalendar calTmp = CalendarService.getInstance().dayEndCalendar(laboralDays, calStart);
			
			int hs = 0;
			int mins = 0;
			
			// The first day is handled on its own. It counts from the later of calStart and that
			// day's start up to the earlier of calEnd and that day's end. A start on a non-laboral
			// weekday or a free day, or after the day end, adds nothing here.
			if (calTmp != null && calStart.getTime().before(calTmp.getTime()) && !isFreeDay(freeDays, calStart.getTime())) {
				//	calStart << DayEnd
				calCurrent = calTmp;
				
				// Agrego un dia
				period = new CalendarPeriod();
				period.setStartDate(calCurrent.getTime());
				period.setDays(Integer.valueOf(1));
				
				if (checkHours) {
					// Agrego horas
					calTmp = CalendarService.getInstance().dayStartCalendar(laboralDays, calStart);
					if (calStart.getTime().before(calTmp.getTime())) {
						if (calEnd.getTime().after(calCurrent.getTime())) {
							hs = this.countHoursBetween(calTmp.getTime(), calCurrent.getTime());
						} else {
							hs = this.countHoursBetween(calTmp.getTime(), calEnd.getTime());
						}
					} else {
						if (calEnd.getTime().after(calCurrent.getTime())) {
							hs = this.countHoursBetween(calStart.getTime(), calCurrent.getTime());
						} else {
							hs = this.countHoursBetween(calStart.getTime(), calEnd.getTime());
						}						
					}
					
				}
				
				if (checkMinutes) {
					calTmp = CalendarService.getInstance().dayStartCalendar(laboralDays, calStart);
					if (calStart.getTime().before(calTmp.getTime())) {
						if (calEnd.getTime().after(calCurrent.getTime())) {
							mins = this.countMinutesBetween(calTmp.getTime(), calCurrent.getTime());
						} else {
							mins = this.countMinutesBetween(calTmp.getTime(), calEnd.getTime());
						}
					} else {
						if (calEnd.getTime().after(calCurrent.getTime())) {
							mins = this.countMinutesBetween(calStart.getTime(), calCurrent.getTime());
						} else {
							mins = this.countMinutesBetween(calStart.getTime(), calEnd.getTime());
						}						
					}					
				}

				period.setHours(Integer.valueOf(hs));
				period.setMinutes(Integer.valueOf(mins));
				result.add(period);
			} 

			// The walk starts on the working day after calStart, so the first day is never counted
			// twice.
			calCurrent = nextWorkingCalendar(laboralDays, freeDays, calStart);
			calTmp = CalendarService.getInstance().dayStartCalendar(laboralDays, calCurrent);
			
			boolean addPeriod = true;
			boolean isEndDate = false;
			
			while (calTmp.getTime().compareTo(calEnd.getTime()) <= 0) {
				if (isWorkingCalendar(freeDays, laboralDays, calTmp)) {
					
					int dayMins = 0;
					
					// On the day of calEnd, only time up to calEnd counts. If calEnd is before
					// that day starts, no period is added and addPeriod is reset for the next
					// iteration.
					if (isSameDay(calTmp.getTime(), calEnd.getTime())) {
						// Last day of the period: count only up to calEnd.
						isEndDate = true;
						GregorianCalendar calEndStart = CalendarService.getInstance().dayStartCalendar(laboralDays, calEnd);
						
						if (calEndStart != null && calEnd.getTime().compareTo(calEndStart.getTime()) > 0) {
							if (checkHours || checkMinutes) {
								int count = 0;
								GregorianCalendar calEndTmp = CalendarService.getInstance().dayEndCalendar(laboralDays, calEnd);
								if (calEndTmp != null && calEnd.getTime().after(calEndTmp.getTime())) {
									hs = ( hashDays.get( getDayOfWeek(calTmp.getTime())).intValue() );
									dayMins = hs * 60;
								} else {
									hs = this.countHoursBetween(calEndStart.getTime(), calEnd.getTime());
									if (calEnd.get(Calendar.MINUTE) < calEndStart.get(Calendar.MINUTE))
										count = calEnd.get(Calendar.MINUTE) + (60 - calEndStart.get(Calendar.MINUTE));
									else
										count = calEnd.get(Calendar.MINUTE) - calEndStart.get(Calendar.MINUTE);
									
									dayMins = (hs * 60) + count;
								
									// Carries one hour when the first day's minutes plus the last
									// day's leftover minutes exceed 60.
									if (mins + count > 60)
										hs++;
								}
							}
						} else {
							addPeriod = false;
						}						
					} 
					
					if (addPeriod) {
						// Agrego un dia
						period = new CalendarPeriod();
						period.setStartDate(calTmp.getTime());
						period.setDays(Integer.valueOf(1));
						
						if (checkHours || checkMinutes) {
							// Agrego horas
							if (! isEndDate) {
								hs = ( hashDays.get(getDayOfWeek(calTmp.getTime())).intValue() );
								if (checkMinutes)
									dayMins = hs * 60;
							}
							period.setHours(Integer.valueOf(hs));
							if (checkMinutes)
								period.setMinutes(Integer.valueOf(dayMins));
						}
						
						result.add(period);
					} else {
						addPeriod = true;
					}
				}
				calCurrent = nextWorkingCalendar(laboralDays, freeDays, calTmp);
				calTmp = CalendarService.getInstance().dayStartCalendar(laboralDays, calCurrent);
			}
		
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
		
		return result;
	}
	
	/**
	 * Counts whole hour steps using only the hour-of-day field, so both dates must lie on the same
	 * day. The last step counts only when the start minute is not past the end minute: 09:30 to
	 * 12:15 gives 2, and 09:30 to 12:45 gives 3.
	 */
	private int countHoursBetween(Date sDate, Date eDate) {
		GregorianCalendar calStart = new GregorianCalendar();
		calStart.setTime(sDate);
		GregorianCalendar calEnd = new GregorianCalendar();
		calEnd.setTime(eDate);
		
		calStart.set(Calendar.SECOND, 0);
		calEnd.set(Calendar.SECOND, 0);
		
		if (calEnd.getTimeInMillis() < calStart.getTimeInMillis()) {
			long ml = calStart.getTimeInMillis();
			calStart.setTimeInMillis( calEnd.getTimeInMillis() );
			calEnd.setTimeInMillis( ml );
		}
		
		int cantHoras = 0;
		
		while (calStart.get(Calendar.HOUR_OF_DAY) < calEnd.get(Calendar.HOUR_OF_DAY)) {
			if (calStart.get(Calendar.HOUR_OF_DAY) + 1 == calEnd.get(Calendar.HOUR_OF_DAY)) {
				if ((calStart.get(Calendar.MINUTE) == 0  && calStart.get(Calendar.SECOND) == 0) || calStart.get(Calendar.MINUTE) <= calEnd.get(Calendar.MINUTE)) {
					cantHoras++;
				}
			} else {
				cantHoras++;
			}
			
			calStart.add(Calendar.HOUR_OF_DAY, 1);
		}
		
		return cantHoras;
	}

	/**
	 * Returns whole hours times 60 plus the leftover minutes. For example, 10:25 to 14:15 gives
	 * 180 + 16 + 34 = 230, which is 3h50m, and 10:01 to 14:00 gives 239.
	 */
	private int countMinutesBetween(Date sDate, Date eDate) {
		GregorianCalendar calStart = new GregorianCalendar();
		calStart.setTime(sDate);
		GregorianCalendar calEnd = new GregorianCalendar();
		calEnd.setTime(eDate);
		
		if (calEnd.getTimeInMillis() < calStart.getTimeInMillis()) {
			long ml = calStart.getTimeInMillis();
			calStart.setTimeInMillis( calEnd.getTimeInMillis() );
			calEnd.setTimeInMillis( ml );
		}
		
		int cantMin = (this.countHoursBetween(calStart.getTime(), calEnd.getTime()) * 60);	
		
		if (calStart.get(Calendar.MINUTE) == 0 && calEnd.get(Calendar.MINUTE) == 0) {
			//	Start:10:00 - End:14:00
			return cantMin;
		} else {
			if (calEnd.get(Calendar.MINUTE) == 0) {
				//	Start:10:01 - End:14:00
				cantMin++;
				// With the end minute set to 59, the loop below counts from the start minute to
				// the end of the hour. The minutes past the hour have already been added.
				calEnd.set(Calendar.MINUTE, 59);
			} else {
				if (calStart.get(Calendar.MINUTE) > calEnd.get(Calendar.MINUTE)) {
					//	Start:10:25 - End:14:15
					cantMin += (calEnd.get(Calendar.MINUTE) + 1);
					calEnd.set(Calendar.MINUTE, 59);
				}
			}
		}

		while (calStart.get(Calendar.MINUTE) < calEnd.get(Calendar.MINUTE)) {
			cantMin++;
			calStart.add(Calendar.MINUTE, 1);
		}
		
		return cantMin;
	}
	
	private boolean isSameDay(Date day1, Date day2) {
		GregorianCalendar d1 = new GregorianCalendar();
		d1.setTime(day1);
		GregorianCalendar d2 = new GregorianCalendar();
		d2.setTime(day2);
		
		return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)
				&& d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH);
	}

	private int getDayOfWeek(Date day) {
		GregorianCalendar calTemp = new GregorianCalendar();
		calTemp.setTime(day);

		return calTemp.get(Calendar.DAY_OF_WEEK);
	}

	
	// -- Internal Class --
	private class CalendarPeriod {
		
		/**
		 * Holds one working day of a span between two dates. days is always 1, and hours and
		 * minutes are that day's totals, summed by the getXBetweenTwoDates methods.
		 */
		Date startDate;		
		Integer days;
		Integer hours;
		Integer minutes;
		Integer extra;

		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public Integer getDays() {
			return days;
		}
		public void setDays(Integer days) {
			this.days = days;
		}
		public Integer getHours() {
			return hours;
		}
		public void setHours(Integer hours) {
			this.hours = hours;
		}
		public Integer getMinutes() {
			return minutes;
		}
		public void setMinutes(Integer minutes) {
			this.minutes = minutes;
		}
		public Integer getExtra() {
			return extra;
		}
		public void setExtra(Integer extra) {
			this.extra = extra;
		}
	}
}
