/*
 * Two tests read the process monitor's list through CoreFacade.getMonitorProcessesList from
 * PostgreSQL. Each one first deletes any leftovers and then writes, over plain JDBC in environment
 * 1, a process with id 990001 and one instance of it with status R. Both rows are removed again in
 * a finally block. The first test checks that filtering by the process name yields exactly that
 * instance. The second backdates the instance's creation by 400 days and checks that its duration
 * is shown as a plain count of hours running past 24, not folded into days.
 */
package com.tortezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;

/**
 * The process monitor's list of instances (the page that the control screens read through
 * CoreFacade) from PostgreSQL: a process of the default environment with one running instance is
 * written for the test and removed after it. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class CoreFacadeMonitorProcessesTest {

	/**
	 * Opens and at once closes a connection only to learn whether the database answers; any
	 * SQLException counts as unreachable.
	 */
	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Each call opens its own connection and runs the statements in order; connections from
	 * DriverManager auto-commit by default, so each statement is committed as it runs, and the
	 * first failure throws and leaves the rest unrun.
	 */
	private static void run(String... sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			for (String s : sql) st.execute(s);
		}
	}

	@Test
	void theMonitorListsTheRunningInstanceOfAProcess() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Fails, rather than skips, when the parameters did not load once APP_PATH was set.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// The instance is deleted before its process, and both deletes run ahead of the inserts,
		// so rows left by a run that stopped early don't block the seed.
		String clean = "DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 990001";
		String cleanPro = "DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 990001";
		run(clean, cleanPro,
				"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_user, reg_status)"
						+ " VALUES (1, 990001, 1, 'MONITORED_PROCESS', 'Monitored process', 'C', 'admin', 0)",
				"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id,"
						+ " pro_inst_create_user, pro_inst_create_date, pro_inst_status, pro_priority, reg_user, reg_status)"
						+ " VALUES (1, 990001, 'M-', 1, 990001, 1, 'admin', CURRENT_TIMESTAMP, 'R', 1, 'admin', 0)");
		try {
			MonitorProcessFilterVo filter = new MonitorProcessFilterVo();
			filter.setProName("MONITORED_PROCESS");
			// First page of at most 20 rows; a count of 1 holds only while no other instance in
			// the database belongs to a process named MONITORED_PROCESS.
			NavigationVo page = CoreFacade.getInstance().getMonitorProcessesList(Integer.valueOf(1), Integer.valueOf(20), filter);
			assertEquals(Integer.valueOf(1), page.getMaxCount());
			MonitorProcessVo instance = (MonitorProcessVo) page.getData().iterator().next();
			assertEquals(Integer.valueOf(990001), instance.getProInstId());
			assertEquals("MONITORED_PROCESS", instance.getProName());
			assertEquals("R", instance.getProInstStatus());
		} finally {
			run(clean, cleanPro);
		}
	}

	@Test
	void theDurationOfAnInstanceRunningOverAYearCountsAllItsHours() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		String clean = "DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 990001";
		String cleanPro = "DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 990001";
		// Same seed as the first test, but created 400 days before now while still R. Only hours
		// and minutes are checked, so the list must be read within a minute of the insert.
		run(clean, cleanPro,
				"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_user, reg_status)"
						+ " VALUES (1, 990001, 1, 'MONITORED_PROCESS', 'Monitored process', 'C', 'admin', 0)",
				"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id,"
						+ " pro_inst_create_user, pro_inst_create_date, pro_inst_status, pro_priority, reg_user, reg_status)"
						+ " VALUES (1, 990001, 'M-', 1, 990001, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '400 days', 'R', 1, 'admin', 0)");
		try {
			MonitorProcessFilterVo filter = new MonitorProcessFilterVo();
			filter.setProName("MONITORED_PROCESS");
			NavigationVo page = CoreFacade.getInstance().getMonitorProcessesList(Integer.valueOf(1), Integer.valueOf(20), filter);
			// Takes the first row without checking the count, relying on the name filter to leave
			// only the seeded instance.
			MonitorProcessVo instance = (MonitorProcessVo) page.getData().iterator().next();
			// 400 days are 9600 hours
			assertTrue(instance.getDuration().startsWith("9600:00:"), instance.getDuration());
		} finally {
			run(clean, cleanPro);
		}
	}
}
