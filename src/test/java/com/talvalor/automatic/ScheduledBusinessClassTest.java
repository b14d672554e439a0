package com.talvalor.automatic;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.st.automatic.dispatcher.DispatcherMain;
import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The scheduler as DispatcherStarter opens it (dispatcher.xml of the class path): the business
 * class verifier finds the schedule of data/scheduler.sql due, the control process starts
 * BusClassProcess, which creates the business class through BusClassFactory and runs it, and the
 * schedule's last execution is recorded. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class ScheduledBusinessClassTest {

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	private static boolean databaseReachable() {
		try (Connection c = connect()) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void dueScheduleRunsItsBusinessClassOnce() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(new String(getClass().getResourceAsStream("/data/scheduler.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		// prmtSchWaitStartTime: the verifiers start at once
		int wait = Parameters.SCHEDULER_WAIT_START_TIME;
		Parameters.SCHEDULER_WAIT_START_TIME = 0;
		DispatcherMain dispatcher = new DispatcherMain(System.getProperty("java.io.tmpdir") + "/apia/no-dispatcher-folder");
		assertTrue(dispatcher.openDispatcher());
		try {
			assertTrue(ScheduledMark.RAN.await(60, TimeUnit.SECONDS), "the scheduled business class did not run");
			long until = System.currentTimeMillis() + 10000;
			Object last = null;
			while (last == null && System.currentTimeMillis() < until) {
				Thread.sleep(200);
				try (Connection c = connect(); Statement st = c.createStatement();
						ResultSet rs = st.executeQuery("SELECT last_execution FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001")) {
					rs.next();
					last = rs.getTimestamp(1);
				}
			}
			assertNotNull(last);
		} finally {
			dispatcher.closeDispatcher();
			Parameters.SCHEDULER_WAIT_START_TIME = wait;
			// the "once" schedule stays in the table for the scheduler of a started application: end it
			try (Connection c = connect(); Statement st = c.createStatement()) {
				st.execute("DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001");
			}
		}
	}
}
