package com.talvalor.automatic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.DispatcherMain;
import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The scheduler as DispatcherStarter opens it (dispatcher.xml of the class path): the business
 * class verifier finds the schedule of data/scheduler.sql due, the control process starts
 * BusClassProcess, which creates the business class through BusClassFactory and runs it, and the
 * schedule's last execution is recorded; the process verifier finds an instance whose warning
 * and overdue dates have passed and ProcessProcess marks both alerts sent, and the task verifier
 * and TaskProcess do the same for its ready task. Skipped when the database of scripts/db.sh is not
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

	/** Opens the scheduler as DispatcherStarter does, with the data of data/scheduler.sql, until done holds or a minute passes. */
	private static boolean runScheduler(Callable<Boolean> done) throws Exception {
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(new String(ScheduledBusinessClassTest.class.getResourceAsStream("/data/scheduler.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		// prmtSchWaitStartTime: the verifiers start at once
		int wait = Parameters.SCHEDULER_WAIT_START_TIME;
		Parameters.SCHEDULER_WAIT_START_TIME = 0;
		// the folder of dispatcherXMLDir with the application's dispatcher.xml, its verifiers every second
		Path folder = Files.createTempDirectory("dispatcher");
		Files.writeString(folder.resolve(DispatcherMain.DISPATCHER_XML_FILE), new String(ScheduledBusinessClassTest.class
				.getResourceAsStream("/" + DispatcherMain.DISPATCHER_XML_FILE).readAllBytes(), StandardCharsets.UTF_8).replace("time=\"60000\"", "time=\"1000\""));
		DispatcherMain dispatcher = new DispatcherMain(folder.toString());
		assertTrue(dispatcher.openDispatcher());
		try {
			long until = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < until) {
				if (done.call()) return true;
				Thread.sleep(200);
			}
			return false;
		} finally {
			dispatcher.closeDispatcher();
			Parameters.SCHEDULER_WAIT_START_TIME = wait;
			// the scheduler of a started application would find these again: end them
			try (Connection c = connect(); Statement st = c.createStatement()) {
				st.execute("DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001; DELETE FROM pro_ele_instance WHERE pro_inst_id = 990001; DELETE FROM pro_instance WHERE pro_inst_id_auto = 990001");
			}
			while (Dispatcher.getSystemActive() || ControlProcess.isActive()) Thread.sleep(100);
			// the verifiers' last pass (one interval) finds nothing more; the jobs still queued are dropped
			Thread.sleep(1500);
			Dispatcher.setSystemActive(true);
			while (Dispatcher.getFIFO() != null) {
			}
			Dispatcher.setSystemActive(false);
		}
	}

	private static Object value(String sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Test
	void dueScheduleRunsItsBusinessClassOnce() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertTrue(runScheduler(() -> ScheduledMark.RAN.getCount() == 0
				&& value("SELECT last_execution FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001") != null));
	}

	@Test
	void aDueScheduleWithoutANextDateIsNotDispatchedUnlessAlwaysActive() {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// as the verifier's thread runs (BusClassVerifier.run)
		com.talvalor.UserData busClass = new com.talvalor.UserData();
		busClass.setUserId("busClass");
		com.talvalor.controller.ThreadData.set("uData", busClass);
		com.talvalor.vo.SchBusClaActivityVo due = new com.talvalor.vo.SchBusClaActivityVo();
		due.setFirstExecution(new java.util.Date(System.currentTimeMillis() - 120000));
		due.setNextExecution(new java.util.Date(System.currentTimeMillis() - 60000));
		due.setPeriodicity("every_fortnight");
		assertFalse(BusClassVerifier.prepareForExecution(due, null, false));
		due.setPeriodicity("always_active");
		assertTrue(BusClassVerifier.prepareForExecution(due, null, false));
	}

	@Test
	void processVerifierMarksTheInstanceWarnedAndOverdue() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertTrue(runScheduler(() -> Integer.valueOf(2).equals(value("SELECT pro_inst_alert_warn FROM pro_instance WHERE pro_inst_id_auto = 990001"))
				&& Integer.valueOf(2).equals(value("SELECT pro_inst_alert_over FROM pro_instance WHERE pro_inst_id_auto = 990001"))));
	}

	@Test
	void taskVerifierMarksTheTaskWarnedAndOverdue() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertTrue(runScheduler(() -> Integer.valueOf(2).equals(value("SELECT pro_ele_inst_alert_warn FROM pro_ele_instance WHERE pro_inst_id = 990001"))
				&& Integer.valueOf(2).equals(value("SELECT pro_ele_inst_alert_over FROM pro_ele_instance WHERE pro_inst_id = 990001"))));
	}
}
