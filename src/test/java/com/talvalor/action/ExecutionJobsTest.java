package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.action.execution.TasksListAction;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.TasksListVo;

/**
 * Jobs of the old UI's run-time screens tried behind the licence, as DogmaActionServlet names the
 * actions, on a process designed for the test (start, two tasks in a group of the administrator, end)
 * with an instance as its start leaves it, the first task ready: the inbox lists the task, working it
 * acquires it in PostgreSQL (a task that is not there is refused), releasing it makes it ready again,
 * and the process monitor finds the instance, its tasks and details. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class ExecutionJobsTest {

	private static final String[] DESIGN = {
		"INSERT INTO pool (pool_id_auto, pool_name, pool_desc, pool_all_envs, reg_user, reg_status) VALUES (9922, 'UI22_POOL', 'Old UI test group', 1, 'admin', 0)",
		"INSERT INTO usr_pool (usr_login, pool_id, reg_user, reg_status) VALUES ('admin', 9922, 'admin', 0)",
		"INSERT INTO env_pool (env_id, pool_id, reg_user, reg_status) VALUES (1, 9922, 'admin', 0)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_admin_type, reg_user, reg_status) VALUES (1, 9922, 'UI22_ENT', 'Old UI test entity', 'P', 'admin', 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_user, reg_status) VALUES (1, 9922, 1, 'UI22_PRO', 'Old UI test process', 'C', 'admin', 0)",
		"INSERT INTO bus_ent_process (env_id, bus_ent_id, pro_id, pro_ver_id, reg_user, reg_status) VALUES (1, 9922, 9922, 1, 'admin', 0)",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_user, reg_status) VALUES (1, 9921, 'UI22_FIRST', 'First task', 'admin', 0), (1, 9922, 'UI22_SECOND', 'Second task', 'admin', 0)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id, reg_user, reg_status) VALUES"
				+ " (1, 9922, 1, 9920, 1, NULL, NULL, 'admin', 0), (1, 9922, 1, 9921, NULL, NULL, 9921, 'admin', 0),"
				+ " (1, 9922, 1, 9922, NULL, NULL, 9922, 'admin', 0), (1, 9922, 1, 9923, NULL, 1, NULL, 'admin', 0)",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to, reg_user, reg_status) VALUES"
				+ " (1, 9922, 1, 9920, 9921, 'admin', 0), (1, 9922, 1, 9921, 9922, 'admin', 0), (1, 9922, 1, 9922, 9923, 'admin', 0)",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_user, reg_status) VALUES (1, 9922, 1, 9921, 9922, 'admin', 0), (1, 9922, 1, 9922, 9922, 'admin', 0)",
		// an instance as its start leaves it: the first task ready in the group
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_user, reg_status) VALUES (1, 9922, 9922, 1, 'admin', CURRENT_TIMESTAMP, 'admin', 0)",
		"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, bus_ent_inst_id, pro_inst_create_user, pro_inst_create_date, pro_inst_status, pro_priority, reg_user, reg_status) VALUES (1, 9922, 9922, 1, 1, 9922, 'admin', CURRENT_TIMESTAMP, 'R', 2, 'admin', 0)",
		"INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pool_id, pro_id, pro_ver_id, pro_ele_id, reg_user, reg_status) VALUES (1, 9922, 9921, 'R', CURRENT_TIMESTAMP, 9922, 9922, 1, 9921, 'admin', 0)" };

	private static final String INSTANCES = "SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9922";

	private static final String[] CLEAN = {
		"DELETE FROM pro_ele_inst_history WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM pro_ele_dep_instance WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM pro_ele_inst_attribute WHERE env_id = 1 AND pro_inst_id IN (" + INSTANCES + ")",
		"DELETE FROM pro_inst_attribute WHERE env_id = 1 AND pro_inst_id IN (" + INSTANCES + ")",
		"DELETE FROM pro_inst_comment WHERE env_id = 1 AND pro_inst_id IN (" + INSTANCES + ")",
		"DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9922",
		"DELETE FROM pro_ele_pool WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM pro_ele_dependency WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM pro_element WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto IN (9921, 9922)",
		"DELETE FROM bus_ent_process WHERE env_id = 1 AND pro_id = 9922",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9922",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9922",
		"DELETE FROM env_pool WHERE pool_id = 9922",
		"DELETE FROM usr_pool WHERE pool_id = 9922",
		"DELETE FROM pool WHERE pool_id_auto = 9922" };

	private static final String INBOX = "execution.TasksListAction";

	private static final String MONITOR = "query.MonitorProcessesAction";

	private static void assertView(String expected, String url) {
		assertEquals(expected, url);
		assertTrue(new File("src/main/webapp" + url.split("\\?")[0]).isFile(), url);
	}

	/** Whether the inbox's list (lBeanReady, lBeanInproc) holds the instance's first task. */
	private static boolean listed(OldUiCall call, String attribute) {
		for (Object o : ((DogmaAbstractNavigationBean) call.sessionAttributes.get(attribute)).getList())
			if (Integer.valueOf(9921).equals(((TasksListVo) o).getProEleInstId()) && Integer.valueOf(9922).equals(((TasksListVo) o).getProcInstId())) return true;
		return false;
	}

	/** The first task's status and the user who acquired it. */
	private static String task(Connection c) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT pro_ele_inst_status, pro_ele_inst_user_acquired FROM pro_ele_instance WHERE env_id = 1 AND pro_ele_inst_id_auto = 9921")) {
			rs.next();
			return rs.getString(1) + " " + rs.getString(2);
		}
	}

	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	@Test
	void aProcessThatDoesNotExistIsNotStarted() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		assertView("/programs/execution/tasks/proDoesNotExist.jsp", new OldUiCall().perform("execution.TaskAction", "action", "startProcess", "proAction", "C", "txtProId", "9929").url);
	}

	@Test
	void theReadyTaskIsWorkedFromTheInboxAndItsInstanceMonitored() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// what InjectionFilter takes from the first request: the application's context path
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, DESIGN);
			try {
				OldUiCall call = new OldUiCall();
				assertView("/programs/execution/tasksList/list.jsp?preFilter=null&workMode=null", call.perform(INBOX, "action", "init").url);
				assertView("/programs/execution/tasksList/clientList.jsp?listType=R", call.perform(INBOX, "action", "refresh", "workMode", "R", "page", "1").url);
				assertTrue(listed(call, "lBeanReady"), "the ready task is in the inbox");

				// a task that is not there cannot be worked: back to the splash, nothing acquired
				assertEquals("/frames/splash.jsp", call.perform(INBOX, "action", "work", "workMode", "R", "proInstId", "9922", "proEleInstId", "9929").url);
				assertEquals("R null", task(c));

				assertEquals(TasksListAction.workUrl, call.perform(INBOX, "action", "work", "workMode", "R", "proInstId", "9922", "proEleInstId", "9921").url);
				assertEquals("A admin", task(c));
				call.perform(INBOX, "action", "refresh", "workMode", "I", "page", "1");
				assertTrue(listed(call, "lBeanInproc"), "the acquired task is in the user's work in process");
				assertView("/programs/execution/tasksList/clientList.jsp?listType=I", call.perform(INBOX, "action", "release", "workMode", "I", "proInstId", "9922", "proEleInstId", "9921").url);
				assertEquals("R null", task(c));

				assertView("/programs/query/monitor/process/list.jsp", call.perform(MONITOR, "action", "init").url);
				assertView("/programs/query/monitor/process/list.jsp", call.perform(MONITOR, "action", "filter", "txtNam", "UI22_PRO").url);
				boolean monitored = false;
				for (Object o : ((DogmaAbstractNavigationBean) call.sessionAttributes.get("dBean")).getList())
					monitored |= Integer.valueOf(9922).equals(((MonitorProcessVo) o).getProInstId());
				assertTrue(monitored, "the instance is in the process monitor");
				assertView("/programs/query/monitor/process/tasks.jsp", call.perform(MONITOR, "action", "tasks", "proInstId", "9922", "txtProId", "9922", "txtProVerId", "1").url);
				assertView("/programs/query/monitor/process/details.jsp?readOnly=true", call.perform(MONITOR, "action", "detail", "proInstId", "9922", "txtProId", "9922", "txtProVerId", "1").url);
			} finally {
				run(c, CLEAN);
			}
		}
	}
}
