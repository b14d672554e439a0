/*
 * Runs TimerThread on its own Thread against PostgreSQL, on the process 9921 rows that
 * RunTimeProcessFlowTest.SEED provides, and polls the database until the expected state shows or
 * the time runs out. Each test clears its timer rows and the shared process rows, seeds, and
 * starts instances through RunTimeCall. It then inserts timer rows that fell due a minute ago and
 * sets BPMN_TIMER_SLEEP to 200 before the thread is made. Polls wait 200 ms between tries, for at
 * most 50 tries, about ten seconds. Each finally block shuts the thread down and waits up to five
 * seconds for it before the rows are deleted.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.automatic.bpmn.TimerThread;

/**
 * The BPMN timer thread, as BPMNTimerStarter starts it, on the process of RunTimeProcessFlowTest:
 * a due timer on the open task B closes it, so the instance ends; a due timer start of the process
 * starts a new instance and the one-shot timer row goes. Skipped without PostgreSQL.
 */
public class BpmnTimerThreadTest {

	/**
	 * Only rows of process 9921 in environment 1. The subqueries find timers and attributes
	 * through pro_instance, and every test runs this before RunTimeProcessFlowTest.CLEAN.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM bpmn_timer WHERE env_id = 1 AND bpmn_timer_pro_inst_id IN (SELECT pro_inst_id_auto FROM pro_instance WHERE pro_id = 9921)",
		"DELETE FROM bpmn_timer_process WHERE env_id = 1 AND bpmn_timer_pro_id = 9921",
		"DELETE FROM bus_ent_process WHERE env_id = 1 AND pro_id = 9921",
		"DELETE FROM pro_inst_attribute WHERE env_id = 1 AND pro_inst_id IN (SELECT pro_inst_id_auto FROM pro_instance WHERE pro_id = 9921)" };

	/**
	 * Statements run in the given order on one Statement. The first one that throws stops the
	 * rest.
	 */
	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			// First column of the first row as text, or null when the query finds no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void aDueTimerClosesItsTaskAndATimedStartRunsTheProcess() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// A new JDBC connection is in auto-commit mode, so each insert below is committed and
		// visible to the timer thread's own reads.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			TimerThread timer = null;
			Thread th = null;
			try {
				RunTimeCall admin = new RunTimeCall();
				admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921");
				admin.call("/apia.execution.TaskAction", "confirm");
				String proInstId = value(c, "SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9921");
				// Element 3 is task B, left open once the instance has been started and confirmed.
				String taskB = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 3");
				// Task timer of type 'T' on task B, due a minute ago. It is followed by the
				// process link to business entity 9921, and a timed start due a minute ago with
				// cycle 0.
				run(c, "INSERT INTO bpmn_timer (env_id, bpmn_timer_pro_inst_id, bpmn_timer_pro_ele_inst_id, bpmn_timer_end_date, bpmn_timer_type) VALUES (1, " + proInstId + ", " + taskB + ", now() - interval '1 minute', 'T')",
					"INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id) VALUES (1, 9921, 1, 9921)",
					"INSERT INTO bpmn_timer_process (env_id, bpmn_timer_pro_id, bpmn_timer_pro_ver_id, bpmn_timer_first_exec, bpmn_timer_cycle, reg_status) VALUES (1, 9921, 1, now() - interval '1 minute', 0, 0)");

				Configuration.BPMN_TIMER_SLEEP = 200;
				timer = new TimerThread();
				th = new Thread(timer, "BPMN Timer Thread");
				th.start();
				// Joins three values with spaces: the first instance's status, the count of
				// instances of 9921, and the count of its timed-start rows. "C 2 0" means the
				// first instance is closed, the timed start made a second one, and its row is
				// gone.
				String done = "SELECT (SELECT pro_inst_status FROM pro_instance WHERE pro_inst_id_auto = " + proInstId + ") || ' '"
					+ " || (SELECT count(*) FROM pro_instance WHERE pro_id = 9921) || ' ' || (SELECT count(*) FROM bpmn_timer_process WHERE bpmn_timer_pro_id = 9921)";
				// Ends early once the state is reached. The assert queries once more, so a timeout
				// fails with the last state seen.
				for (int i = 0; i < 50 && !"C 2 0".equals(value(c, done)); i++) Thread.sleep(200);
				assertEquals("C 2 0", value(c, done));
			} finally {
				// timer stays null if a step before the thread started threw, and then there is
				// nothing to stop.
				if (timer != null) {
					timer.shutdown();
					th.join(5000);
				}
				run(c, CLEAN);
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	/** A timed start whose cycle is not set (NULL) runs once and its row goes; the thread goes on. */
	@Test
	void aTimedStartWithoutACycleRunsTheProcess() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			TimerThread timer = null;
			Thread th = null;
			try {
				RunTimeCall admin = new RunTimeCall();
				admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921");
				admin.call("/apia.execution.TaskAction", "confirm");
				run(c, "INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id) VALUES (1, 9921, 1, 9921)",
					"INSERT INTO bpmn_timer_process (env_id, bpmn_timer_pro_id, bpmn_timer_pro_ver_id, bpmn_timer_first_exec, bpmn_timer_cycle, reg_status) VALUES (1, 9921, 1, now() - interval '1 minute', NULL, 0)");
				Configuration.BPMN_TIMER_SLEEP = 200;
				timer = new TimerThread();
				th = new Thread(timer, "BPMN Timer Thread");
				th.start();
				// "2 0" means two instances of 9921 exist and no timed-start row is left.
				String done = "SELECT (SELECT count(*) FROM pro_instance WHERE pro_id = 9921) || ' ' || (SELECT count(*) FROM bpmn_timer_process WHERE bpmn_timer_pro_id = 9921)";
				for (int i = 0; i < 50 && !"2 0".equals(value(c, done)); i++) Thread.sleep(200);
				assertEquals("2 0", value(c, done));
			} finally {
				if (timer != null) {
					timer.shutdown();
					th.join(5000);
				}
				run(c, CLEAN);
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	/**
	 * Two due timers on the task B of two instances: while the close of the first waits on a row
	 * lock the test holds, the second instance is still closed.
	 */
	@Test
	void aSlowCloseDoesNotHoldBackTheTimerOfAnotherInstance() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Connection lock = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			TimerThread timer = null;
			Thread th = null;
			try {
				String[] ids = RunTimeControlTest.startTwo(c, new RunTimeCall());
				String[] tasks = new String[2];
				// Task B of each instance, in the order startTwo returned them.
				for (int i = 0; i < 2; i++) tasks[i] = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_id = 3 AND pro_inst_id = " + ids[i]);
				// With auto-commit off, the FOR UPDATE lock is held until rollback, so closing the
				// first task blocks.
				lock.setAutoCommit(false);
				value(lock, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_inst_id_auto = " + tasks[0] + " FOR UPDATE");
				run(c, "INSERT INTO bpmn_timer (env_id, bpmn_timer_pro_inst_id, bpmn_timer_pro_ele_inst_id, bpmn_timer_end_date, bpmn_timer_type) VALUES (1, " + ids[0] + ", " + tasks[0] + ", now() - interval '1 minute', 'T')");
				Configuration.BPMN_TIMER_SLEEP = 200;
				timer = new TimerThread();
				th = new Thread(timer, "BPMN Timer Thread");
				th.start();
				// the first close waits on the lock
				String waiting = "SELECT count(*) FROM pg_locks WHERE NOT granted";
				// An ungranted entry in pg_locks shows the first close is waiting. After about ten
				// seconds the loop goes on anyway.
				for (int i = 0; i < 50 && "0".equals(value(c, waiting)); i++) Thread.sleep(200);
				// The second timer is inserted only once the first close is waiting, so the thread
				// picks it up while the first is still held.
				run(c, "INSERT INTO bpmn_timer (env_id, bpmn_timer_pro_inst_id, bpmn_timer_pro_ele_inst_id, bpmn_timer_end_date, bpmn_timer_type) VALUES (1, " + ids[1] + ", " + tasks[1] + ", now() - interval '1 minute', 'T')");
				// One character per instance in id order: for example "- C" means the first is
				// still open and the second is closed.
				String status = "SELECT string_agg(CASE WHEN pro_inst_status = 'C' THEN 'C' ELSE '-' END, ' ' ORDER BY pro_inst_id_auto) FROM pro_instance WHERE pro_id = 9921";
				for (int i = 0; i < 50 && !"- C".equals(value(c, status)); i++) Thread.sleep(200);
				// Captured while the lock is still held. The rollback then lets the first close
				// finish, giving "C C".
				String second = value(c, status);
				lock.rollback();
				for (int i = 0; i < 50 && !"C C".equals(value(c, status)); i++) Thread.sleep(200);
				assertEquals("- C", second);
				assertEquals("C C", value(c, status));
			} finally {
				// Releases the row lock again if the test stopped early, before the thread is shut
				// down and joined.
				lock.rollback();
				if (timer != null) {
					timer.shutdown();
					th.join(5000);
				}
				run(c, CLEAN);
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}
}
