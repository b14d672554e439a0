package com.talvalor.busClass.object;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.CalendarVo;
import com.st.db.dataAccess.DBConnection;

import java.util.Date;

/**
 * A working calendar of the environment: tells whether a day is a working day.
 */
public class Calendar extends BusClaObject {

	private static final long serialVersionUID = -2207958213326771310L;

	private CalendarVo calendarVo;

	private DBConnection connection;

	Calendar(DBConnection connection, CalendarVo calendarVo, UserData userData) {
		super(userData);
		this.connection = connection;
		this.calendarVo = calendarVo;
	}

	public Integer getCalendarId() {
		return calendarVo.getCalendarId();
	}

	public String getName() {
		return calendarVo.getCalendarName();
	}

	/**
	 * Checks the day against the calendar: 0 when it is a working day, 1 to 4 for the reason it is
	 * not (see CalendarService.checkCalendarDay).
	 */
	public int checkCalendarDay(Date day) throws BusClassException {
		try {
			return DesignFacade.getInstance().checkCalendarDay(calendarVo, day);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
}
