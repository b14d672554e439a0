/*
 * Checks two CoreFacade services. In the first, a calendar row inserted straight through JDBC must
 * come back alone on the first page of getCalendarList when filtered by a lowercase prefix of its
 * name, so the test relies on the filter matching without regard to case. In the second,
 * calculateTotalTime must count only the working hours of a seven-day calendar between a start and
 * an end. The list test needs the database and deletes its row in a finally block whether its
 * assertions pass or not, while the time test builds its calendar in memory.
 */
package com.tortezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CalendarFilterVo;

/**
 * The calendars list of the administration (CalendarsBean's page) read through CoreFacade, that
 * is CalendarDAO_Pgr's paged list and its count, from PostgreSQL: a calendar written for the test
 * comes back, filtered by its name. Skipped when the database of scripts/db.sh is not reachable.
 */
class CoreFacadeCalendarListTest {

	/**
	 * Fixed id written into calendar_id_auto; it must not match a calendar the database already
	 * holds, since the insert gives it explicitly and the cleanup deletes by it.
	 */
	private static final int CALENDAR_ID = 913013;

	/**
	 * Returns null instead of throwing when the database can't be reached, so the test can turn
	 * that into a skip.
	 */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			return null;
		}
	}

	@Test
	void theCalendarsPageHoldsTheCalendarThatTheFilterNames() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		// The connection stays open until the cleanup delete in the inner finally has run, and is
		// closed after it.
		try (Connection con = c) {
			try (PreparedStatement st = con.prepareStatement("INSERT INTO calendar (calendar_id_auto, calendar_name, calendar_desc, reg_user, reg_status, reg_date) VALUES (?, ?, ?, ?, 0, now())")) {
				st.setInt(1, CALENDAR_ID);
				st.setString(2, "D13 WORKING WEEK");
				st.setString(3, "Monday to Friday");
				st.setString(4, "admin");
				st.executeUpdate();
			}
			try {
				// APP_PATH is set before the next line first touches Parameters.
				Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
				assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
				CalendarFilterVo filter = new CalendarFilterVo();
				filter.setName("d13 working");
				// Page 1 of at most 20 rows; a count of 1 holds only while no other calendar's
				// name matches the filter.
				NavigationVo page = CoreFacade.getInstance().getCalendarList(Integer.valueOf(1), Integer.valueOf(20), filter);
				assertEquals(Integer.valueOf(1), page.getMaxCount());
				CalendarVo calendar = (CalendarVo) page.getData().iterator().next();
				assertEquals(Integer.valueOf(CALENDAR_ID), calendar.getCalendarId());
				assertEquals("Monday to Friday", calendar.getCalendarDesc());
			} finally {
				// Runs even when an assertion fails, so the fixed id is free again for the next
				// run.
				try (PreparedStatement st = con.prepareStatement("DELETE FROM calendar WHERE calendar_id_auto = ?")) {
					st.setInt(1, CALENDAR_ID);
					st.executeUpdate();
				}
			}
		}
	}

	@Test
	void theWorkingTimeOfAStartInTheMiddleOfADayCountsTheNextDayFromItsStart() throws Exception {
		Collection<CalendarLaboralDaysVo> days = new ArrayList<CalendarLaboralDaysVo>();
		// Days 1 to 7 all work the same hours, so the result does not depend on which weekdays the
		// two dates fall on.
		for (int d = 1; d <= 7; d++) {
			CalendarLaboralDaysVo day = new CalendarLaboralDaysVo();
			day.setDay(Integer.valueOf(d));
			day.setTimeIni(Integer.valueOf(19)); // 09:00
			day.setTimeFin(Integer.valueOf(35)); // 17:00
			days.add(day);
		}
		CalendarVo calendar = new CalendarVo();
		calendar.setLabDaysCol(days);
		// An empty free-days collection, so no day is taken out of the count.
		calendar.setFreeDaysCol(new ArrayList<CalendarFreeDaysVo>());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 13:00 to 17:00 on the first day, 09:00 to 17:00 on the second: twelve hours.
		assertEquals(12L * 3600000L, CoreFacade.getInstance().calculateTotalTime(calendar, f.parse("2026-03-02 13:00"), f.parse("2026-03-03 17:00")).getTime());
	}
}
