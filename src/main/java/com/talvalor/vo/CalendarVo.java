package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCalendarVo;

import java.util.Collection;

/**
 * A working calendar: its laboral days (each day of the week with its start and end hour) and
 * its free days.
 */
public class CalendarVo extends AbstractCalendarVo {
	private static final long serialVersionUID = 1L;

	/**
	 * The hours a laboral day can start or end at, every half hour from "00:00" to "23:30". A
	 * laboral day stores the position in this list plus one (1 is "00:00", 48 is "23:30").
	 */
	public static final String[] DAY_HOURS = new String[48];
	static {
		for (int i = 0; i < DAY_HOURS.length; i++) {
			int h = i / 2;
			DAY_HOURS[i] = (h < 10 ? "0" : "") + h + (i % 2 == 0 ? ":00" : ":30");
		}
	}

	private Collection<CalendarLaboralDaysVo> labDaysCol;
	private Collection<CalendarFreeDaysVo> freeDaysCol;

	public Collection<CalendarLaboralDaysVo> getLabDaysCol() {
		return labDaysCol;
	}

	public void setLabDaysCol(Collection<CalendarLaboralDaysVo> labDaysCol) {
		this.labDaysCol = labDaysCol;
	}

	public Collection<CalendarFreeDaysVo> getFreeDaysCol() {
		return freeDaysCol;
	}

	public void setFreeDaysCol(Collection<CalendarFreeDaysVo> freeDaysCol) {
		this.freeDaysCol = freeDaysCol;
	}
}
