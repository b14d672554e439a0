/*
 * Fills a record's task and process fields from its dates and status codes. Entries are first
 * collected through addHistory. procesInformation then splits the create, end and process dates
 * into year, semester, trimester, month, day and time parts, and sets the duration and active
 * status. It refreshes and sorts the entries, then walks them in order to add up efective and
 * inactive time. prepareForInsert is called afterwards and marks the record and every entry for
 * insertion. orgCreateDate, orgEndDate and each entry's orgActDate keep the dates as they were
 * before processing.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.custom.DwProTskHistoryCompareActDate;
import com.talvalor.automatic.export.vo.gen.AbstractDwProTaskVo;
import com.talvalor.util.TaskUtil;
import com.st.util.CalendarUtil;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DwProTaskVo extends AbstractDwProTaskVo {

	private static final long serialVersionUID = 2339365848296251874L;

	public static final String SEMESTRE1 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblSemester1");
	public static final String SEMESTRE2 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblSemester2");
	public static final String TRIMESTRE1 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblQuarter1");
	public static final String TRIMESTRE2 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblQuarter2");
	public static final String TRIMESTRE3 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblQuarter3");
	public static final String TRIMESTRE4 = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblQuarter4");

	public static final String NO_ACTIVE = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblNoActive");
	public static final String ACTIVE = LabelManager.getName(
			Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
			"lblActive");

	public static final String DURATION_STATUS_ON_OVERDUE ="Delayed";
	public static final String DURATION_STATUS_ON_ALARM ="On alarm";
	public static final String DURATION_STATUS_ON_DATE ="On Time";
	
	
	public static final String TSK_STATUS_ACQUIRED = "Acquired"; 
	public static final String TSK_STATUS_CANCELLED = "Cancelled";
	public static final String TSK_STATUS_COMPLETED = "Completed";
	public static final String TSK_STATUS_READY = "Ready";
	public static final String TSK_STATUS_WAITING = "Waiting";

	/**
	 * Calendar.MONTH is zero-based, so January to June (0 to 5) give Semester 1, and a date in
	 * July (6) gives Semester 2.
	 */
	private String semesterName(Calendar calendar) {

		if (calendar.get(Calendar.MONTH) < 6)
			return "Semester 1";
		return "Semester 2";
	}

	/**
	 * Each trimester spans three zero-based months. April has MONTH 3, so it fails the first test,
	 * passes the second and yields Trimester 2.
	 */
	private String trimesterName(Calendar calendar) {

		if (calendar.get(Calendar.MONTH) < 3)
			return "Trimester 1";
		if (calendar.get(Calendar.MONTH) < 6)
			return "Trimester 2";
		if (calendar.get(Calendar.MONTH) < 9)
			return "Trimester 3";
		return "Trimester 4";
	}

	/**
	 * Hold the task create and end dates as read before procesInformation writes them back. Each
	 * stays null until that method runs while the matching date is set.
	 */
	private Date orgCreateDate;
	private Date orgEndDate;
	
	/**
	 * Null until the first addHistory call and again after clearHistory; procesInformation sorts
	 * this list in place.
	 */
	private List<DwProTskHistoryVo> history;
	private int nextDwProTskHisId;

	public void clearHistory() {
		history = null;
	}

	/**
	 * The list is created lazily, so a record that never receives history keeps it null.
	 */
	public void addHistory(DwProTskHistoryVo oDwProTskHistoryVo) {
		if (history == null)
			history = new ArrayList<>();
		history.add(oDwProTskHistoryVo);
	}

	/**
	 * The list is created even when the argument is null, so after this call history is non-null
	 * and prepareForInsert can loop over it.
	 */
	public void addHistory(Collection<DwProTskHistoryVo> oDwProTskHistoryVo) {
		if (history == null)
			history = new ArrayList<>();

		if (oDwProTskHistoryVo == null)
			return;
		
		for (DwProTskHistoryVo vo : oDwProTskHistoryVo) {
			history.add(vo);
		}
	}

	/**
	 * Drops everything up to the first dot only. For example,
	 * "com.talvalor.automatic.export.vo.DwProTaskVo" becomes "dogma.automatic.export.vo.DwProTaskVo".
	 */
	public String getClassName() {
		// Only the first package segment is dropped: com.talvalor.automatic.export.vo.DwProTaskVo
		// gives talvalor.automatic.export.vo.DwProTaskVo. A name with no dot is returned whole.
		String str = getClass().getName();
		if (str.indexOf(".") == -1)
			return str;
		return str.substring(str.indexOf(".") + 1);
	}

	/**
	 * Expects history to be non-null, meaning addHistory was called since the last clearHistory,
	 * because the loop does not check for null. Each entry then picks its own sync type.
	 */
	public void prepareForInsert() {
		setEntitySyncType(1);
		for (DwProTskHistoryVo vo : history) {
			vo.prepareForInsert();
		}
	}

	/**
	 * Same as the three-argument form, with a null calendar passed on to CalendarUtil.
	 */
	public void procesInformation(Date startDate, Date termDate) {
		procesInformation(startDate, termDate, null);
	}
	public void procesInformation(Date startDate, Date termDate,com.talvalor.busClass.object.Calendar oCalendar) {

		// One Calendar instance is reused for the create date, the end date and termDate, and
		// setTime resets it each time.
		Calendar oCalendarTerm = Calendar.getInstance();

		setRegDate(startDate);
		
		// orgCreateDate is captured before the field is written back, so the date as received
		// stays available.
		if (getTskCreateDate() != null) {
			
			orgCreateDate = getTskCreateDate();
			
			oCalendarTerm.setTime(getTskCreateDate());
			setTskCreateYear(oCalendarTerm.get(Calendar.YEAR));
			setTskCreateSem(semesterName(oCalendarTerm));
			setTskCreateTrim(trimesterName(oCalendarTerm));
			setTskCreateMonthNum(DateUtil.getDateMonth(oCalendarTerm.getTime()));
			setTskCreateMonth(DateUtil.getMonthAsString(oCalendarTerm));
			setTskCreateDay(oCalendarTerm.get(Calendar.DAY_OF_MONTH));
			setTskCreateWeekDay(DateUtil.getDayAsString(oCalendarTerm));
	        setTskCreateHour(oCalendarTerm.get(Calendar.HOUR_OF_DAY));
	        setTskCreateMin(oCalendarTerm.get(Calendar.MINUTE));
	        setTskCreateSec(oCalendarTerm.get(Calendar.SECOND));

			setTskCreateDate(oCalendarTerm.getTime());			
		}

		if (getTskEndDate() != null) {
			
			orgEndDate = getTskEndDate();
			
			oCalendarTerm.setTime(getTskEndDate());
			setTskEndYear(oCalendarTerm.get(Calendar.YEAR));
			setTskEndSem(semesterName(oCalendarTerm));
			setTskEndTrim(trimesterName(oCalendarTerm));
			setTskEndMonthNum(DateUtil.getDateMonth(oCalendarTerm.getTime()));
			setTskEndMonth(DateUtil.getMonthAsString(oCalendarTerm));
			setTskEndDay(oCalendarTerm.get(Calendar.DAY_OF_MONTH));
			setTskEndWeekDay(DateUtil.getDayAsString(oCalendarTerm));
	        setTskEndHour(oCalendarTerm.get(Calendar.HOUR_OF_DAY));
	        setTskEndMin(oCalendarTerm.get(Calendar.MINUTE));
	        setTskEndSec(oCalendarTerm.get(Calendar.SECOND));

			setTskEndDate(oCalendarTerm.getTime());			
		}


		// Fecha de cumplimiento en dependencia
		if (TaskUtil.isInAlert(getTskCreateDate(), getTskEndDate(), getRegDate(), getTskAlertDuration())) {
			// Lateness is checked only once the alert test passes. In alert and late gives code V
			// (Delayed); in alert but not late gives A (On alarm); not in alert gives O (On Time),
			// whatever isLate would say.
			if (TaskUtil.isLate(getTskCreateDate(), getTskEndDate(), getRegDate(), getTskMaxDuration())) {   
				setTskDurStatusId(CodDurStatusVo.DURATION_STATUS_ON_OVERDUE);
				setTskDurStatus(DURATION_STATUS_ON_OVERDUE);
			} else {
				setTskDurStatusId(CodDurStatusVo.DURATION_STATUS_ON_ALARM);
				setTskDurStatus(DURATION_STATUS_ON_ALARM);
			}
		} else {
			setTskDurStatusId(CodDurStatusVo.DURATION_STATUS_ON_DATE);
			setTskDurStatus(DURATION_STATUS_ON_DATE);
		}
		//
		// Los activos que me interesan en el Momento
		//
		// Si si son activos si no son inactivos
		//
		boolean isActive = false;
		// Only status ids A and R count as active. isActive also seeds the state that the history
		// walk below starts from.
		if ("A".equals(getTskStatusId())
				|| "R".equals(getTskStatusId()) ) {
			setTskActiveId(1);
			setTskActive(ACTIVE);
			isActive = true;
		} else {
			setTskActiveId(0);
			setTskActive(NO_ACTIVE);
		}

		// The process create fields come from termDate only when no process create date is already
		// set, so an existing one is left untouched.
		if (termDate != null && getProCreateDate() == null) {
			oCalendarTerm.setTime(termDate);
			setProCreateYear(oCalendarTerm.get(Calendar.YEAR));
			setProCreateSem(semesterName(oCalendarTerm));
			setProCreateTrim(trimesterName(oCalendarTerm));
			setProCreateMonth(DateUtil.getMonthAsString(oCalendarTerm));
			setProCreateMonthNum(DateUtil.getDateMonth(oCalendarTerm
					.getTime()));
			setProCreateDay(oCalendarTerm.get(Calendar.DAY_OF_MONTH));
			setProCreateWeekDay(DateUtil.getDayAsString(oCalendarTerm));
	        setProCreateHour(oCalendarTerm.get(Calendar.HOUR_OF_DAY));
	        setProCreateMin(oCalendarTerm.get(Calendar.MINUTE));
	        setProCreateSec(oCalendarTerm.get(Calendar.SECOND));

			setProCreateDate(oCalendarTerm.getTime());
		}

		if (history != null) {
			
			// Each entry inherits the process status, active flag and priority before its own
			// procesInformation truncates its action date. The walk below reads the untruncated
			// orgActDate instead.
			for (DwProTskHistoryVo vo : history) {
				vo.setProStatusId(getProStatusId());
				vo.setTskActiveId(getTskActiveId());
				vo.setTskActive(getTskActive());
				vo.setProPriorityId(getProPriorityId());
				vo.setProPriority(getProPriority());
				vo.procesInformation(startDate);
			}
			//
			// Ordeno el History
			//
			Collections.sort(history, DwProTskHistoryCompareActDate.getInstance());

			// ponemos el flag postponed cargo o no
			// el tiempo de postergado.
			//
			// Para hallar el tiempo de efectivo.
			//
			double inactiveTime = 0;
			double tskTime = 0;
			
			// While postponed is true, from a P action until a Q action, gaps between entries are
			// charged to neither efective nor inactive time.
			boolean postponed = false;
			//Recorro la historia y voy acumulando tiempos.
			//
			//OJO
			//Necesito el historial ordenado por fecha de la accion y ASOCIADA A UNA TAREA
			//
			Date prevDate = null;
			// Each gap between consecutive entries is charged according to the state set by the
			// earlier entry, because the state changes only after the gap is measured. Take a
			// record with status C, so isActive starts false, and entries R 9:00, A 10:00, P
			// 11:00, Q 13:00, C 14:00. Then 9 to 10 is inactive, 10 to 11 is efective on the P
			// entry, 11 to 13 is skipped as postponed, and 13 to 14 is efective on the C entry.
			// Only the final entry gets tskHisLast 1; the others get 0.
			Iterator<DwProTskHistoryVo> iterator = history.iterator();
			
			while (iterator.hasNext()) {
				DwProTskHistoryVo vo = iterator.next();
		
				if(prevDate != null){ 
					// The gap runs from the previous entry's original action time to this entry's,
					// computed by CalendarUtil with the optional calendar. The first entry has no
					// previous time, so no gap is charged to it.
					Integer lastTime = CalendarUtil.diferenciaMinutosHabiles(vo.getOrgActDate(), prevDate, oCalendar);
					if( !postponed  ){ //Si no lo suspendi cargo el tiempo al proceso.
						if (isActive)
							vo.setProTskEfectiveTime(lastTime.doubleValue()); 
						else {
							// Inactive gaps are summed for the record and also stored on the entry
							// that ends them.
							inactiveTime += lastTime.doubleValue();
							vo.setProTskSpendTime(lastTime.doubleValue()); //inactivity
						}
					}
				}
				// prevDate takes the original, untruncated action time, so the minute gaps keep
				// their time of day.
				prevDate = vo.getOrgActDate();
				String actionId = vo.getTskActId();
				
				// P and Q only toggle postponement and leave isActive as it was. Any other action
				// makes the task active only if that action is A.
				if ("P".equals(actionId)) {
					postponed = true;
				} else if ("Q".equals(actionId)) {
					postponed = false;
				} else {
					isActive = "A".equals(actionId);
				}
				//
				// Last MArk
				//actualizo el marcado o lo pongo a false
				if (iterator.hasNext())
					vo.setTskHisLast(0);
				else 
					vo.setTskHisLast(1);
			}
			// getProStatusId() must be non-null here because equals is called on it. For status R,
			// and for C or N below, proTskTime is the CalendarUtil day difference from task
			// creation to the task end date, or to startDate while there is no end date. Other
			// statuses leave proTskTime unchanged.
			if (getProStatusId().equals("R")) {
				tskTime = 0;
				if (getTskEndDate() == null){
					tskTime = CalendarUtil.diferenciaDiasHabiles(getTskCreateDate(), startDate, oCalendar).doubleValue();
				} else {
					tskTime = CalendarUtil.diferenciaDiasHabiles(getTskCreateDate(), getTskEndDate(), oCalendar).doubleValue();	
				}
				setProTskTime( tskTime );
			}else if (getProStatusId().equals("C") || getProStatusId().equals("N")) {
				tskTime = 0;
				if (getTskEndDate() == null){
					tskTime = CalendarUtil.diferenciaDiasHabiles(getTskCreateDate(), startDate, oCalendar).doubleValue();
				} else {
					tskTime = CalendarUtil.diferenciaDiasHabiles(getTskCreateDate(), getTskEndDate(), oCalendar).doubleValue();
				}
				setProTskTime( tskTime );
			}
			
			// Tiempo de estancia en horas
			setProTskSpendTime( (double)CalendarUtil.diferenciaHorasHabiles(getTskCreateDate(), startDate, oCalendar) );
			// Spend time always runs from task creation to startDate, even for an ended task. The
			// summed inactive gaps are divided by 60, so gaps of 90 and 30 give 2.0. Efective time
			// is what remains: a spend time of 10.0 less 2.0 gives 8.0.
			setProTskInactiveTime( inactiveTime/ 60 );
			setProTskEfectiveTime( getProTskSpendTime() - getProTskInactiveTime() );
			// The readable status is set only when history exists. Ids other than A, Z, C, R and W
			// fall through to -- OTHER --.
			if ("A".equals(getTskStatusId()))
				setTskStatus(TSK_STATUS_ACQUIRED);
			else if ("Z".equals(getTskStatusId()))
				setTskStatus(TSK_STATUS_CANCELLED);
			else if ("C".equals(getTskStatusId()))
				setTskStatus(TSK_STATUS_COMPLETED);
			else if ("R".equals(getTskStatusId()))
				setTskStatus(TSK_STATUS_READY);
			else if ("W".equals(getTskStatusId()))
				setTskStatus(TSK_STATUS_WAITING);
			else
				setTskStatus("-- OTHER --");
		}
		
	}

	/**
	 * Devuelve la ultima accion en el Historico de la tarea.
	 * 
	 * @return DwProTskHistoryVo
	 */
	public DwProTskHistoryVo getTskLastAction() {

		// Returns the last list element. After procesInformation has sorted the list, that is the
		// entry that sorts last; before that, it is the last one added. Returns null when history
		// is null or empty.
		if (history != null && history.size() > 0) {
			return history.get(history.size() - 1);
		}
		return null;
	}

	public Collection<DwProTskHistoryVo> getHistory() {
		// Returns the internal list itself, so changes made through it change this record's
		// history. It may be null.
		return history;
	}

	public int getNextDwProTskHisId() {
		return nextDwProTskHisId;
	}

	public void setNextDwProTskHisId(int nextDwProTskHisId) {
		this.nextDwProTskHisId = nextDwProTskHisId;
	}

	public Date getOrgCreateDate() {
		return orgCreateDate;
	}

	public Date getOrgEndDate() {
		return orgEndDate;
	}	
}
