package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.struts.action.ActionForward;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The task inbox, the work on a task and the process monitor tried behind the licence, as
 * struts-config joins them, on a process instance whose task is ready in a pool of the
 * administrator: the inbox lists the task, working it opens the task page and acquires it in
 * PostgreSQL, releasing it makes it ready again, and the process monitor lists the instance.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class RunTimeTaskInboxTest {

	private static final String[] SEED = {
		"INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, reg_status) VALUES (9911, 'RUN_TIME_TEST_POOL', 1, 0)",
		"INSERT INTO usr_pool (usr_login, pool_id, reg_status) VALUES ('admin', 9911, 0)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, reg_status) VALUES (1, 9911, 'RUN_TIME_TEST_ENT', 'Run time test entity', 0)",
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status) VALUES (1, 9911, 9911, 1, 'admin', CURRENT_TIMESTAMP, 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_status) VALUES (1, 9911, 1, 'RUN_TIME_TEST_PRO', 'Run time test process', 'C', 0)",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9911, 'RUN_TIME_TEST_TSK', 'Run time test task', 0)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id, reg_status) VALUES (1, 9911, 1, 9911, 9911, 0)",
		"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, bus_ent_inst_id, pro_inst_create_user, pro_inst_create_date, pro_priority, reg_status) VALUES (1, 9911, 9911, 1, 1, 9911, 'admin', CURRENT_TIMESTAMP, 2, 0)",
		"INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pool_id, pro_id, pro_ver_id, pro_ele_id, reg_status) VALUES (1, 9911, 9911, 'R', CURRENT_TIMESTAMP, 9911, 9911, 1, 9911, 0)" };

	private static final String[] CLEAN = {
		"DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_inst_id = 9911",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 9911",
		"DELETE FROM pro_element WHERE env_id = 1 AND pro_id = 9911",
		"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto = 9911",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9911",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_inst_id_auto = 9911",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9911",
		"DELETE FROM usr_pool WHERE pool_id = 9911",
		"DELETE FROM pool WHERE pool_id_auto = 9911" };

	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	private static String taskState(Connection c) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT pro_ele_inst_status, pro_ele_inst_user_acquired FROM pro_ele_instance WHERE env_id = 1 AND pro_ele_inst_id_auto = 9911")) {
			rs.next();
			return rs.getString(1) + " " + rs.getString(2);
		}
	}

	@Test
	void theReadyTaskIsListedWorkedReleasedAndItsInstanceMonitored() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// what InjectionFilter takes from the first request: the application's context path
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall call = new RunTimeCall();

				assertEquals("/page/taskslist/tasksList/list.jsp", call.call("/apia.taskslist.TasksListAction", "init").getPath());
				call.call("/apia.taskslist.TasksListAction", "filter");
				assertTrue(call.ajaxXml().contains("<row id=\"9911") && call.ajaxXml().contains("Run time test task"), call.ajaxXml());

				ActionForward task = call.call("/apia.execution.TaskAction", "getTask", "proInstId", "9911", "proEleInstId", "9911", "forceAcquire", "true");
				assertEquals("/page/execution/tasks/task.jsp", task.getPath());
				assertTrue(new File("src/main/webapp" + task.getPath()).isFile());
				assertEquals("A admin", taskState(c));
				assertEquals("data", call.call("/apia.execution.TaskAction", "release").getName());
				assertEquals("R null", taskState(c));

				call.call("/apia.monitor.ProcessesAction", "init");
				call.call("/apia.monitor.ProcessesAction", "filter");
				assertTrue(call.ajaxXml().contains("<row id=\"9911_") && call.ajaxXml().contains("Run time test process"), call.ajaxXml());
			} finally {
				run(c, CLEAN);
			}
		}
	}
}
