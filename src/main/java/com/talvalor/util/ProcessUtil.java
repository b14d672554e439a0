/*
 * Deadline checks that compare an activity's creation date with its end, or with a default end
 * when it has none. A null or non-positive hour limit always gives false, and the three-argument
 * overloads use DateUtil.getDBDate() as the default.
 */
package com.talvalor.util;

import com.st.util.DateUtil;

import java.util.Date;

public class ProcessUtil {
	
	private ProcessUtil() {
	}
	
	
	public static boolean isLate(Date activityCreationDate, Date activityEndDate,
			Date defaultEndDate, Integer maxHours) {
		if (maxHours == null || (maxHours != null && maxHours.intValue() <= 0)) {
			return false;
		}
		Date activityEnd = activityEndDate;
		if (activityEnd == null) {
			activityEnd = defaultEndDate;
		}
		// True only when the date returned by DateUtil.addHour is strictly before the end, so
		// ending exactly at the limit is not late.
		if (DateUtil.addHour(activityCreationDate,maxHours.intValue()).before(activityEnd)) {
			return true;
		}
		return false;
	}
	
	public static boolean isInAlert(Date activityCreationDate, Date activityEndDate,
			Date defaultEndDate, Integer maxHours) {
		if (maxHours == null || (maxHours != null && maxHours.intValue() <= 0)) {
			return false;
		}
		Date activityEnd = activityEndDate;
		if (activityEnd == null) {
			activityEnd = defaultEndDate;
		}
		//diferencia en horas
		long diff = Math.abs(activityCreationDate.getTime() - activityEnd.getTime()) / (60 * 60 * 1000);
		// Whole hours are truncated and date order is ignored: 3 h 59 min gives 3, below a limit
		// of 4.
		if (diff >= maxHours.intValue()) {
			return true;
		}
		return false;
	}	
	
	public static boolean isLate(Date activityCreationDate, Date activityEndDate,
			Integer maxHours) {
		return isLate(activityCreationDate,activityEndDate,DateUtil.getDBDate(),maxHours);		
	}

	public static boolean isInAlert(Date activityCreationDate, Date activityEndDate,
			Integer maxHours) {
		return isInAlert(activityCreationDate,activityEndDate,DateUtil.getDBDate(), maxHours);		
	}	
	
}
