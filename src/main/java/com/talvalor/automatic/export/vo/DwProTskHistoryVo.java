/*
 * Fills one history entry's action date parts: year, semester, trimester, month, day, weekday,
 * hour, minute and second. It then truncates the action date to midnight and keeps the original in
 * orgActDate. DwProTaskVo copies process fields into each entry, calls procesInformation on it,
 * and later calls prepareForInsert, which gives suspend and resume entries sync type 0.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.gen.AbstractDwProTskHistoryVo;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.Calendar;
import java.util.Date;

public class DwProTskHistoryVo extends AbstractDwProTskHistoryVo {

	private static final long serialVersionUID = -6193036100190760998L;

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

	private String semesterName(Calendar calendar) {

		if (calendar.get(Calendar.MONTH) < 6)
			return "Semester 1";
		return "Semester 2";
	}

	/**
	 * MONTH is zero-based, so October (9) passes none of the tests and yields Trimester 4.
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

	private Date orgActDate;
	
	public void procesInformation(Date dStoreDate) {

		Calendar oCalendarAct = Calendar.getInstance();

		setRegDate(dStoreDate);
		
		if (getActDate() != null) {
			
			// Saved before truncation, so callers keep the time of day at which the action
			// happened.
			orgActDate = getActDate();
			
			oCalendarAct.setTime(getActDate());
			setActYear(oCalendarAct.get(Calendar.YEAR));
			setActSem(semesterName(oCalendarAct));
			setActTrim(trimesterName(oCalendarAct));
			setActMonth(DateUtil.getMonthAsString(oCalendarAct));
			setActDay(oCalendarAct.get(Calendar.DAY_OF_MONTH));
			setActWeekDay(DateUtil.getDayAsString(oCalendarAct));
	        setActHour(oCalendarAct.get(Calendar.HOUR_OF_DAY));
	        setActMin(oCalendarAct.get(Calendar.MINUTE));
	        setActSec(oCalendarAct.get(Calendar.SECOND));

	        // Setting AM with HOUR 0, then zeroing minutes, seconds and milliseconds, moves the
	        // date to midnight of the same day, so 14:35:20 becomes 00:00:00. The parts above were
	        // read before this step.
	        oCalendarAct.set(Calendar.AM_PM, Calendar.AM);
	        oCalendarAct.set(Calendar.HOUR, 0);
	        oCalendarAct.set(Calendar.MINUTE, 0);
	        oCalendarAct.set(Calendar.SECOND, 0);
	        oCalendarAct.set(Calendar.MILLISECOND, 0);

	        setActDate(oCalendarAct.getTime());
		}
		

	}

	public String getClassName() {
		String str = getClass().getName();
		if (str.indexOf(".") == -1)
			return str;
		return str.substring(str.indexOf(".") + 1);
	}

	public void prepareForInsert() {
		// Suspend (P) and resume (Q) entries get sync type 0; every other action gets 1.
		if (!CodActionVo.ACTION_SUSPENDED_TASK.equals(getTskActId())
				&& !CodActionVo.ACTION_RESUME_TASK.equals(getTskActId()))
			setEntitySyncType(1);
		else
			setEntitySyncType(0);
	}

	public Date getOrgActDate() {
		return orgActDate;
	}	
}
