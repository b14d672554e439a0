/*
 * Runs shell commands on a live database through CommandDispatcher.execute, which takes several
 * commands separated by semicolons and answers one XML response whose text the tests search. The
 * second test deletes and then inserts a small designed process under ids from 9911 upward, and
 * deletes it again in finally. Each dispatcher gets the administrator's user data on the current
 * thread before its commands load. Database state after a command is read back with plain SQL on
 * the test's own connection.
 */
package biz.lanrevik.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;

/**
 * The console shell (ApiaShell.run) hands each typed line to the dispatcher with the
 * administrator's user data: "help" shows every command's syntax, "list -h" the list command's,
 * an unknown word an error; on a designed process (start, a first task that the start completes,
 * a task in a pool of the administrator, end) the lists name the designed objects, startProcess
 * starts it, workTask finds its task and completeTask ends the instance. Skipped when the database
 * of scripts/db.sh is not reachable.
 */
class CommandDispatcherTest {

	/**
	 * Runs before seeding as well as at the end, so rows left by a run that stopped halfway are
	 * gone before SEED inserts the same ids. The deletes go roughly in reverse of SEED, with the
	 * instance rows the commands create (instances, history, entity instances, numbers) first.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM pro_ele_inst_history WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM pro_ele_dep_instance WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9911",
		"DELETE FROM tmp_obj_number WHERE env_id = 1 AND tmp_obj_type_id = 9911",
		"DELETE FROM pro_ele_dependency WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM pro_ele_pool WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM pro_element WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM bus_ent_process WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9911",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9911",
		"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto IN (9911, 9912)",
		"DELETE FROM usr_pool WHERE pool_id = 9911",
		"DELETE FROM pool WHERE pool_id_auto = 9911",
		"DELETE FROM attribute WHERE env_id = 1 AND att_id_auto = 9911",
		"DELETE FROM bus_class WHERE env_id = 1 AND bus_cla_id_auto = 9911",
		"DELETE FROM query WHERE env_id = 1 AND qry_id_auto = 9911" };

	/**
	 * The elements are a start (99111), a first task (99112), a second task (99113) and an end
	 * (99114), chained in that order by the dependencies. Every element but the end is in pool
	 * 9911, which holds admin. The attribute, class and query exist so that the lists have
	 * something to name.
	 */
	private static final String[] SEED = {
		"INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs) VALUES (9911, 'SHELL_TEST_POOL', 1)",
		"INSERT INTO usr_pool (usr_login, pool_id) VALUES ('admin', 9911)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_admin_type, bus_ent_ide_pre_fix) VALUES (1, 9911, 'SHELL_TEST_ENT', 'Shell test entity', 'M', 'ST')",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title) VALUES (1, 9911, 'SHELL_TEST_START', 'Shell test start'), (1, 9912, 'SHELL_TEST_TSK', 'Shell test task')",
		// action C: a new entity instance; flags 9 and 10: the messages of the process and entity created
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_action, pro_flags) VALUES (1, 9911, 1, 'SHELL_TEST_PRO', 'Shell test', 'P', 'C', '000000000110')",
		"INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id) VALUES (1, 9911, 1, 9911)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id) VALUES (1, 9911, 1, 99111, 1, NULL, NULL), (1, 9911, 1, 99112, NULL, NULL, 9911), (1, 9911, 1, 99113, NULL, NULL, 9912), (1, 9911, 1, 99114, NULL, 1, NULL)",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id) VALUES (1, 9911, 1, 99111, 9911), (1, 9911, 1, 99112, 9911), (1, 9911, 1, 99113, 9911)",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to) VALUES (1, 9911, 1, 99111, 99112), (1, 9911, 1, 99112, 99113), (1, 9911, 1, 99113, 99114)",
		"INSERT INTO attribute (env_id, att_id_auto, att_name, att_type) VALUES (1, 9911, 'SHELL_TEST_ATT', 'S')",
		"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_type) VALUES (1, 9911, 'SHELL_TEST_BC', 'B')",
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_type) VALUES (1, 9911, 'SHELL_TEST_QRY', 'Q')" };

	/**
	 * Answers null instead of throwing when the database cannot be reached, so the tests can skip
	 * through assumeTrue.
	 */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Runs the statements in order on one Statement; the first one that fails throws, and the rest
	 * do not run.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql)
				st.executeUpdate(s);
		}
	}

	/**
	 * Returns the first column of the first row, or null when the query finds no row.
	 */
	private static String first(Connection c, String sql) throws SQLException {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The administrator's user data, as ApiaShell.run prepares it. */
	private static CommandDispatcher dispatcher() {
		// Sets the application path to the temporary directory before the user data and commands
		// are prepared.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		UserData userData = new UserData();
		userData.setUserId("admin");
		userData.setEnvironmentId(1);
		userData.setLabelSetId(1);
		userData.setLangId(1);
		// The user data is stored for the current thread and also passed to loadCommands; the
		// commands later run on this same thread.
		ThreadData.setUserData(userData);
		CommandDispatcher dispatcher = new CommandDispatcher();
		dispatcher.loadCommands(userData);
		return dispatcher;
	}

	@Test
	void answersHelpListAndAnUnknownCommand() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		// This connection only probes the database, so it is closed at once.
		c.close();
		CommandDispatcher dispatcher = dispatcher();
		assertTrue(dispatcher.isLoaded());

		// Three commands on one line give one response with count 3, and help writes each
		// command's syntax as a Line.
		String answer = dispatcher.execute("help; list -h; foo").toString();
		assertTrue(answer.contains("<ShellCommandResponse count=\"3\">"), answer);
		for (String syntax : new String[] { "startProcess name [", "workTask taskName [processName]", "completeTask taskName processName newest",
				"query name [", "execBusClass name [", "list process [proName]" })
			assertTrue(answer.contains("<Line>" + syntax), syntax);
		// Both list -h and the unknown word foo answer with an opened block of lines under their
		// own Command element.
		assertTrue(answer.contains("<Command>list -h</Command><Open/><ShowLines>"), answer);
		assertTrue(answer.contains("<Command>foo</Command><Open/><ShowLines><Line>"), answer);
	}

	@Test
	void listsStartsAProcessAndCompletesItsTask() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		try {
			run(c, CLEAN);
			run(c, SEED);
			CommandDispatcher dispatcher = dispatcher();

			// Each list answers the seeded names as separate Line elements.
			String lists = dispatcher.execute("list process; list query; list busClass; list attribute; list entity").toString();
			for (String name : new String[] { "SHELL_TEST_PRO", "SHELL_TEST_QRY", "SHELL_TEST_BC", "SHELL_TEST_ATT", "SHELL_TEST_ENT" })
				assertTrue(lists.contains("<Line>" + name + "</Line>"), name + " in " + lists);

			// -open answers the start screen's link with the attribute as EntInstanceBean reads it
			String open = dispatcher.execute("startProcess shell_test_pro -eatt shell_test_att=\"Cyberdyne\" -open").toString();
			// The lower-case names typed match the upper-case design. The attribute's value comes
			// back without its quotes, under the prefix eatt_STR_.
			assertTrue(open.contains("attParams=eatt_STR_SHELL_TEST_ATT=Cyberdyne;"), open);

			// the start completes the first task; the second is then ready in the administrator's pool
			dispatcher.execute("startProcess shell_test_pro");
			// Looks for the second task's element (99113) with status R in pool 9911, and keeps
			// its instance id for the link check and the final check.
			String ready = first(c, "SELECT i.pro_ele_inst_id_auto FROM pro_ele_instance i WHERE i.env_id = 1 AND i.pro_id = 9911 AND i.pro_ele_id = 99113 AND i.pro_ele_inst_status = 'R' AND i.pool_id = 9911");
			assertTrue(ready != null, "the second task is ready");

			String work = dispatcher.execute("workTask shell_test_tsk shell_test_pro newest").toString();
			// newest picks the latest instance. The link forces acquisition of the ready element's
			// instance, and &amp; appears because the link sits inside XML text.
			assertTrue(work.contains("action=getTask&amp;forceAcquire=true&amp;proInstId=") && work.contains("proEleInstId=" + ready), work);
			// an instance number that is not a number finds no instance: the command answers so
			String none = dispatcher.execute("workTask shell_test_tsk shell_test_pro first").toString();
			assertTrue(none.contains("<Command>workTask shell_test_tsk shell_test_pro first</Command>") && !none.contains("action=getTask"), none);

			// Completing the last task before the end finishes the instance: the instance's status
			// becomes C, and the element records admin as the user who acquired it.
			dispatcher.execute("completeTask shell_test_tsk shell_test_pro newest");
			assertEquals("C", first(c, "SELECT pro_inst_status FROM pro_instance WHERE env_id = 1 AND pro_id = 9911"));
			assertEquals("admin", first(c, "SELECT pro_ele_inst_user_acquired FROM pro_ele_instance WHERE pro_ele_inst_id_auto = " + ready + " AND pro_ele_inst_status = 'C'"));
		} finally {
			// Cleans up even when an assertion fails; c cannot be null here, because assumeTrue
			// would already have skipped the test.
			run(c, CLEAN);
			c.close();
		}
	}
}
