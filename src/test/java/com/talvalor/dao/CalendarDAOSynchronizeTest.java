/*
 * Runs a calendar through the whole life that CalendarDAO.synchronizeDB drives by the entity sync
 * type set on the value object: type 1 inserts it and sets its id, type 3 writes its changed
 * description, and type 5 removes it, after which getCalendarVo answers null. A second test
 * inserts a calendar and one laboral day with logging switched on, then reads the day's log row
 * through plain JDBC to check that 8.5 hours are kept whole. Both tests are skipped when no
 * PostgreSQL connection opens, and both roll back their work before closing the connection.
 */
package com.talvalor.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;

/**
 * A generated DAO's create, find, update and remove on PostgreSQL: CalendarDAO.synchronizeDB with
 * sync types 1, 3 and 5, read back with getCalendarVo; the new id comes from ObjectIDGenerator.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class CalendarDAOSynchronizeTest {

	/**
	 * Opens a connection and closes it at once, only to probe the database; any SQLException, from
	 * a server that is down or from bad credentials, gives false and the caller skips.
	 */
	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void createFindUpdateRemove() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// the DAO asks Parameters whether to log; outside a web application its folders go here
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			CalendarDAO dao = CalendarDAO.getInstance();
			CalendarVo vo = new CalendarVo();
			vo.setCalendarName("syncTest");
			vo.setEntitySyncType(1);
			dao.synchronizeDB(con, vo, "admin");
			Integer id = vo.getCalendarId();
			assertNotNull(id);
			// Asking the generator for one more id must give a value above the calendar's, which
			// shows the insert drew its id from ObjectIDGenerator under the key CalendarVo.
			assertTrue(ObjectIDGenerator.getObjectId("CalendarVo") > id);

			CalendarVo found = dao.getCalendarVo(con, id);
			assertEquals("syncTest", found.getCalendarName());
			// A freshly inserted row carries reg status 0.
			assertEquals(Integer.valueOf(0), found.getRegStatus());

			found.setCalendarDesc("changed");
			// The object read back is reused, so its id and name travel with the update and the
			// delete.
			found.setEntitySyncType(3);
			dao.synchronizeDB(con, found, "admin");
			assertEquals("changed", dao.getCalendarVo(con, id).getCalendarDesc());

			found.setEntitySyncType(5);
			dao.synchronizeDB(con, found, "admin");
			assertNull(dao.getCalendarVo(con, id));
		} finally {
			// Rollback comes before close, undoing the calendar rows while the connection is still
			// open.
			DBManagerUtil.rollback(con);
			DBManagerUtil.close(con);
		}
	}

	/** Reads the JDBC connection under a DBConnection, as the DAOs do. */
	private static class Jdbc extends ConnectionDAO {
		static Connection of(DBConnection con) {
			return getDBConnection(con);
		}
	}

	@Test
	void aLaboralDayOfEightAndAHalfHoursIsLoggedWithItsHalfHour() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		DBConnection con = DBManagerUtil.getApiaConnection();
		// MUST_LOG is static and shared by every test in the JVM, so its old value is kept here
		// and put back in the finally block.
		boolean mustLog = Parameters.MUST_LOG;
		try {
			Parameters.MUST_LOG = true;
			CalendarVo calendar = new CalendarVo();
			calendar.setCalendarName("syncTestHalfHour");
			calendar.setEntitySyncType(1);
			CalendarDAO.getInstance().synchronizeDB(con, calendar, "admin");
			CalendarLaboralDaysVo day = new CalendarLaboralDaysVo();
			day.setCalendarId(calendar.getCalendarId());
			day.setDay(2);
			// Read as minutes, 540 to 1050 spans 510 minutes, which is the 8.5 hours given to
			// cantHours.
			day.setTimeIni(540);
			day.setTimeFin(1050);
			day.setCantHours(8.5);
			day.setEntitySyncType(1);
			CalendarLaboralDaysDAO.getInstance().synchronizeDB(con, day, "admin");
			// Only the insert log row (op_id 'I') of this calendar is read; getting 8.5 rather
			// than 8 shows the half hour is not cut off on its way to the log table.
			try (ResultSet rs = Jdbc.of(con).createStatement().executeQuery(
					"SELECT cant_hours FROM calendar_laboral_days_log WHERE calendar_id = " + calendar.getCalendarId() + " AND op_id = 'I'")) {
				assertTrue(rs.next());
				assertEquals(8.5, rs.getDouble(1));
			}
		} finally {
			Parameters.MUST_LOG = mustLog;
			DBManagerUtil.rollback(con);
			DBManagerUtil.close(con);
		}
	}
}
