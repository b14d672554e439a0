package jUnit.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import biz.lanrevik.shell.CommandDispatcher;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;

/**
 * The in-app test runner, registered as the business class TEST_RUNNER (type P, class
 * jUnit.tests.TestRunner, its annotated parameters: To in, the three counts and the failure list
 * out), run by the console shell's execBusClass: it runs the product's API tests through the JUnit
 * launcher and answers its counts. Skipped when the database of scripts/db.sh is not reachable.
 */
class TestRunnerBusinessClassTest {

	private static final String[] SEED = {
		"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user) VALUES (1, 9941, 'TEST_RUNNER', 'In-app test runner', 'P', 'jUnit.tests.TestRunner', '0000000000', 'admin')",
		"INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index, bus_cla_par_type, bus_cla_par_in_out, reg_user) VALUES "
			+ "(1, 9941, 1, 'TestsFailedCount', 1, 'S', 'O', 'admin'), (1, 9941, 2, 'FailureList', 2, 'S', 'O', 'admin'), "
			+ "(1, 9941, 3, 'TestsSucceededCount', 3, 'S', 'O', 'admin'), (1, 9941, 4, 'To', 4, 'S', 'I', 'admin')" };

	private static final String[] CLEAN = {
		"DELETE FROM bus_cla_parameter WHERE bus_cla_id = 9941",
		"DELETE FROM bus_class WHERE bus_cla_id_auto = 9941" };

	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	@Test
	void execBusClassRunsTheTestsAndAnswersTheirCounts() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			c = null;
		}
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		try {
			run(c, CLEAN);
			run(c, SEED);
			Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
			UserData userData = new UserData();
			userData.setUserId("admin");
			userData.setEnvironmentId(1);
			userData.setLabelSetId(1);
			userData.setLangId(1);
			ThreadData.setUserData(userData);
			CommandDispatcher dispatcher = new CommandDispatcher();
			dispatcher.loadCommands(userData);
			String answer = dispatcher.execute("execBusClass test_runner").toString();
			assertTrue(answer.matches("(?s).*<Line>TestsSucceededCount = [1-9][0-9]*</Line>.*"), answer);
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}
}
