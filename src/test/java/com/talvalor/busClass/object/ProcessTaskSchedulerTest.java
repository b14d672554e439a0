/*
 * Tests the task scheduler calls of the business-class Process object against PostgreSQL. Each
 * test seeds one process, task, instance and scheduler with id 9925 over plain JDBC, plus weekly
 * slot rows keyed by the Monday of the slot's week. It then calls Process on an Apia connection.
 * The first test reads the free dates, schedules the task, and moves its number through
 * CoreFacade.reschedule. The second test reserves a slot directly. CLEAN runs before and after
 * each test so that a run left over from a failure does not change the counts.
 */
package com.talvalor.busClass.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.dataAccess.DBManagerUtil;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.TaskSchedulerService;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.custom.CompleteProcessVo;

/**
 * A business class asks the process API for the free dates of a stored task scheduler (by name, in
 * an hour window) and sets the task's scheduled date, through ApiFacade/DesignFacade to
 * TaskSchedulerService. Skipped when the database of scripts/db.sh is not reachable.
 */
class ProcessTaskSchedulerTest {

	/**
	 * Deletes for id 9925 run from the number and week rows up to the process row, the reverse of
	 * the order in which they are inserted.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM tsk_sch_number WHERE env_id = 1 AND tsk_sch_id = 9925",
		"DELETE FROM tsk_sch_week WHERE env_id = 1 AND tsk_sch_id = 9925",
		"DELETE FROM task_scheduler WHERE env_id = 1 AND tsk_sch_id_auto = 9925",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 9925",
		"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto = 9925",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9925" };

	/**
	 * Returns null instead of throwing, so that the caller can skip the test with assumeTrue.
	 */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			return null;
		}
	}

	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) {
				st.executeUpdate(s);
			}
		}
	}

	@Test
	void aBusinessClassFindsTheFreeDateOfASchedulerAndSchedulesTheTask() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		// a slot at 10:00 a week from tomorrow, with room for 2, keyed by the Monday of its week
		Calendar cal = Calendar.getInstance();
		// The date is moved forward before the week is computed, so the slot always lies after now
		// and inside the window that ends a day after it.
		cal.add(Calendar.DATE, 8);
		// Keeps the date and sets the time to 10:00:00, matching the slot's start hour of 1000,
		// where hours are written as hhmm.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 10, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// when is captured here because cal is moved back to the Monday below.
		Date when = cal.getTime();
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. For example, Monday (2)
		// gives (2+5)%7+1 = 1, Sunday (1) gives 6%7+1 = 7, and Wednesday (4) gives 9%7+1 = 3.
		int day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Steps back day-1 days to the Monday of that week: for a Wednesday (day 3), it adds -2.
		cal.add(Calendar.DATE, 1 - day);
		// The Monday as dd/MM/yyyy is the tsk_sch_week_dte key of the week rows inserted below.
		String monday = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
		DBConnection con = null;
		try {
			run(c, CLEAN);
			run(c, "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_status) VALUES (1, 9925, 1, 'TS25_PRO', 'TS25', 'C', 0)",
				"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9925, 'TS25_TSK', 'TS25', 0)",
				"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, pro_inst_create_user, pro_inst_create_date, pro_priority, reg_status) VALUES (1, 9925, 9925, 1, 25, 'admin', CURRENT_TIMESTAMP, 2, 0)",
				"INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, tsk_sch_title, reg_status) VALUES (1, 9925, 'TS25_SCH', 'TS25', 0)",
				"INSERT INTO tsk_sch_week (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_ovrasgn, reg_status) VALUES (1, 9925, '"
					+ monday + "', " + day + ", 1000, 2, 0, 0)");
			con = DBManagerUtil.getApiaConnection();
			ProInstanceVo inst = new ProInstanceVo();
			inst.setProId(9925);
			inst.setProVerId(1);
			inst.setProInstNameNum(25);
			CompleteProcessVo vo = new CompleteProcessVo();
			vo.setProcInstance(inst);
			Process process = new Process(con, con, 1, 9925, vo, null);

			// The window runs from now to a day after the slot, with hours 900 to 1100, so the
			// single 10:00 slot with room for 2 is the only free date.
			Collection<TaskSchedulerDate> free = process.getTaskSchedulerFreeDates("TS25_TSK", "TS25_SCH", new Date(), new Date(when.getTime() + 86400000L), 900, 1100);
			assertEquals(1, free.size());
			TaskSchedulerDate slot = free.iterator().next();
			assertEquals(when, slot.getSchedDate());
			assertEquals(Integer.valueOf(1000), slot.getStartHour());
			assertEquals(Integer.valueOf(2), slot.getNumbers());
			// outside the hour window there is none
			assertTrue(process.getTaskSchedulerFreeDates("TS25_TSK", "TS25_SCH", new Date(), new Date(when.getTime() + 86400000L), 1100, 1300).isEmpty());

			// Scheduling the task on the slot takes one place, so the same query then reports 1
			// number left instead of 2.
			assertTrue(process.setTaskSchedulerDate("TS25_TSK", "TS25_SCH", when));
			assertEquals(when, process.getTaskSchedulerDate("TS25_TSK", "TS25_SCH"));
			assertEquals(Integer.valueOf(1), process.getTaskSchedulerFreeDates("TS25_TSK", "TS25_SCH", new Date(), new Date(when.getTime() + 86400000L), 900, 1100).iterator().next().getNumbers());

			// the reschedule screen's move (CoreFacade.reschedule): refused on a missing (1300) or full (1200) slot, made to a free one (1100)
			run(c, "INSERT INTO tsk_sch_week (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_ovrasgn, reg_status) VALUES (1, 9925, '"
					+ monday + "', " + day + ", 1100, 1, 0, 0), (1, 9925, '" + monday + "', " + day + ", 1200, 0, 0, 0)");
			// Commits the work done through con, including the number row that
			// setTaskSchedulerDate wrote, before reschedule reads it.
			DBManagerUtil.commit(con);
			TskSchNumberVo number = TaskSchedulerService.getInstance().getTaskSchedulerNumberVo(con, 1, 9925, 1, 9925);
			int[] results = new int[3];
			for (int i = 0; i < 3; i++) {
				// For i = 0, 1 and 2, the hour tried is 1300 (no slot), 1200 (slot with 0 places)
				// and then 1100 (slot with 1 place).
				number.setTskSchNumHor(1300 - 100 * i);
				results[i] = CoreFacade.getInstance().reschedule(number, null);
			}
			// All three results are compared in one string, so a failure shows every result of the
			// sequence.
			assertEquals("-6 -1 9925", results[0] + " " + results[1] + " " + results[2]);
			// Reads the number row again to confirm that only the last, accepted move was stored.
			assertEquals(Integer.valueOf(1100), TaskSchedulerService.getInstance().getTaskSchedulerNumberVo(con, 1, 9925, 1, 9925).getTskSchNumHor());
		} finally {
			DBManagerUtil.close(con);
			run(c, CLEAN);
			c.close();
		}
	}

	/** A business class reserves a free slot itself: the slot's count drops by one. */
	@Test
	void aReservedSlotCountsOneLess() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 8);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 10, 0, 0);
		Date when = cal.getTime();
		int day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		cal.add(Calendar.DATE, 1 - day);
		String monday = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
		DBConnection con = null;
		try {
			run(c, CLEAN);
			run(c, "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_status) VALUES (1, 9925, 1, 'TS25_PRO', 'TS25', 'C', 0)",
				"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9925, 'TS25_TSK', 'TS25', 0)",
				"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, pro_inst_create_user, pro_inst_create_date, pro_priority, reg_status) VALUES (1, 9925, 9925, 1, 25, 'admin', CURRENT_TIMESTAMP, 2, 0)",
				"INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, tsk_sch_title, reg_status) VALUES (1, 9925, 'TS25_SCH', 'TS25', 0)",
				"INSERT INTO tsk_sch_week (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_ovrasgn, reg_status) VALUES (1, 9925, '"
					+ monday + "', " + day + ", 1000, 2, 0, 0)");
			con = DBManagerUtil.getApiaConnection();
			ProInstanceVo inst = new ProInstanceVo();
			inst.setProId(9925);
			inst.setProVerId(1);
			inst.setProInstNameNum(25);
			CompleteProcessVo vo = new CompleteProcessVo();
			vo.setProcInstance(inst);
			Process process = new Process(con, con, 1, 9925, vo, null);
			// Same seed and window as the first test, so the first free date is the 10:00 slot
			// with 2 places.
			TaskSchedulerDate slot = process.getTaskSchedulerFreeDates("TS25_TSK", "TS25_SCH", new Date(), new Date(when.getTime() + 86400000L), 900, 1100).iterator().next();
			assertTrue(slot.makeReservation(true));
			// The reservation takes the count from 2 to 1 on the same slot object.
			assertEquals(Integer.valueOf(1), slot.getNumbers());
		} finally {
			DBManagerUtil.close(con);
			run(c, CLEAN);
			c.close();
		}
	}
}
