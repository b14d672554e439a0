/*
 * Seeds rows that bind business classes to events, drives the run-time screens or the
 * business-class API over them, and checks which events fired or what was found. Each test opens
 * its own JDBC connection, clears its fixed-id rows first so leftovers of an aborted run cannot
 * collide with the inserts, seeds, runs, and clears again in a finally block. The process test
 * lays its SEED over RunTimeProcessFlowTest.SEED and reads EventMark.FIRED, a static list filled
 * by the class the platform loads, so it empties that list just before the run. The query test
 * does the same with QueryMark.FIRED, while the step-change test ends with a rollback of its
 * connection instead of deletes.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.web.bean.execution.TaskBean;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.ProcessFilter;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;

/**
 * Business classes bound to events of the designed process of RunTimeProcessFlowTest, fired by
 * its run through the run-time screens: the user class EventMark (type P, loaded by class name)
 * bound to the process's creation (event 12, pro_evt_bus_class), to the ready of its second task
 * (event 11, pro_ele_evt_bus_class; the element's flag of classes set as the designer sets it),
 * to the submit of the first task's form (event 3, frm_evt_bus_class) and to the creation of the
 * entity instance (event 17, bus_ent_evt_bus_class); and a user query's event (QueryMark,
 * qry_evt_bus_class) when the query runs. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class EventBusinessClassTest {

	/**
	 * These bindings point at process 9921 and its elements 2 and 3, which
	 * RunTimeProcessFlowTest.SEED inserts, so they must run after it. Form 9921 is put on element
	 * 2 at step 1 so the first task has a form whose submit can fire event 3.
	 */
	static final String[] SEED = {
		"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user) VALUES (1, 9921, 'EVT_MARK', 'Notes its event', 'P', 'biz.lanrevik.apia.web.action.EventMark', '0000000000', 'admin')",
		"INSERT INTO pro_evt_bus_class (env_id, pro_id, pro_ver_id, evt_id, bus_cla_id, pro_evt_bus_cla_exe_order) VALUES (1, 9921, 1, 12, 9921, 1)",
		"INSERT INTO pro_ele_evt_bus_class (env_id, pro_id, pro_ver_id, pro_ele_id, evt_id, bus_cla_id, pro_ele_evt_bus_cla_exe_order) VALUES (1, 9921, 1, 3, 11, 9921, 1)",
		"UPDATE pro_element SET pro_ele_flags = '1000000000' WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id_auto = 3",
		"INSERT INTO bus_ent_evt_bus_class (env_id, bus_ent_id, evt_id, bus_cla_id, bus_ent_evt_bus_cla_exec_order) VALUES (1, 9921, 17, 9921, 1)",
		"INSERT INTO form (env_id, frm_id_auto, frm_name, frm_title, frm_flags, reg_user) VALUES (1, 9921, 'FLOW_TEST_FRM', 'Flow form', '0000000000', 'admin')",
		"INSERT INTO pro_ele_form (env_id, pro_id, pro_ver_id, pro_ele_id, frm_id, pro_ele_frm_step_id, pro_ele_frm_readonly, pro_ele_frm_order, reg_user) VALUES (1, 9921, 1, 2, 9921, 1, 0, 1, 'admin')",
		"INSERT INTO frm_evt_bus_class (env_id, frm_id, evt_id, bus_cla_id, frm_evt_bus_cla_exec_order, reg_user) VALUES (1, 9921, 3, 9921, 1, 'admin')" };

	/**
	 * Binding rows go before the form and the class they point to, and pro_ele_form goes before
	 * form.
	 */
	static final String[] CLEAN = {
		"DELETE FROM frm_evt_bus_class WHERE bus_cla_id = 9921",
		"DELETE FROM pro_ele_form WHERE frm_id = 9921",
		"DELETE FROM form WHERE frm_id_auto = 9921",
		"DELETE FROM pro_evt_bus_class WHERE bus_cla_id = 9921",
		"DELETE FROM pro_ele_evt_bus_class WHERE bus_cla_id = 9921",
		"DELETE FROM bus_ent_evt_bus_class WHERE bus_cla_id = 9921",
		"DELETE FROM bus_class WHERE bus_cla_id_auto = 9921" };

	/**
	 * Runs every statement of every array in the order given, on one Statement, so callers pass
	 * arrays in dependency order: the base process's seed before these bindings, and this class's
	 * clean before the base's. The first failing statement throws and the rest are skipped.
	 */
	private static void run(Connection c, String[]... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String[] part : sql) for (String s : part) st.executeUpdate(s);
		}
	}

	/**
	 * Returns the first column of the first row as a string, or null when the query returns no
	 * row; any later rows are ignored.
	 */
	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void processTaskEntityAndFormEventsRunTheirBusinessClass() throws Exception {
		// An unmet assumption aborts the test, so JUnit reports it as skipped rather than failed.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// Set before the first screen call, so every call below sees the same application path
		// under the JVM temp directory.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// This test's rows are cleared before the base process's rows, because they refer to
			// them.
			run(c, CLEAN, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED, SEED);
			// FIRED is static and lives as long as the JVM, so events from any earlier run in it
			// would otherwise show up in the check below.
			EventMark.FIRED.clear();
			try {
				RunTimeCall admin = new RunTimeCall();
				// The following steps work on the session this call leaves behind, including the
				// execBean it sets up.
				assertEquals("/page/execution/tasks/task.jsp", admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921").getPath());
				// the task page loads the process's forms (their XML), then the task is confirmed
				((TaskBean) admin.bean("execBean")).processForm(admin.request("/apia.execution.TaskAction"), admin.response(), "P", null);
				// forms that an event adds or removes are sorted by step, then by order
				FormVo stepOne = new FormVo();
				stepOne.setFrmStepId(1);
				stepOne.setFrmOrder(10);
				FormVo stepTwo = new FormVo();
				stepTwo.setFrmStepId(2);
				stepTwo.setFrmOrder(3);
				// Step decides before order. stepOne has the larger order (10 against 3) but the
				// smaller step (1 against 2), so it must compare below stepTwo; a comparator that
				// looked at the order first would return a positive value here.
				assertTrue(((TaskBean) admin.bean("execBean")).new FormOrderComparator().compare(stepOne, stepTwo) < 0);
				// This first confirm is what stores the instance and fires the events checked
				// below.
				admin.call("/apia.execution.TaskAction", "confirm");
				// the instance and its entity are stored at the first confirm, after its form's submit
				assertEquals("[3, 17, 12, 11]", EventMark.FIRED.toString());
				// EventMark sets priority 3 only on event 12, so this value shows that the change
				// it made during creation was stored with the instance.
				assertEquals("3", value(c, "SELECT pro_priority FROM pro_instance WHERE env_id = 1 AND pro_id = 9921"));
			} finally {
				// Runs in finally so a failed assertion still removes both layers of seeded rows.
				run(c, CLEAN, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	/**
	 * Class 9922 (QueryMark) is bound to event 27 of query 9922, which reads the users view
	 * through one usr_login column. A functionality row for the query's run URL is also added and
	 * granted to profile 1.
	 */
	private static final String[] QUERY = {
		"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user) VALUES (1, 9922, 'QRY_MARK', 'Notes its event', 'P', 'biz.lanrevik.apia.web.action.QueryMark', '0000000000', 'admin')",
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (1, 9922, 'EVT_TEST_QRY', 'Event test query', 'users', 'Q', '0010000000001', 0)",
		"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES (1, 9922, 1, 'usr_login', 'Login', 'S', 'S', 1, '0000000000', 0)",
		"INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES (9922, 'EVT_TEST_QRY', 'Event test query', 99, 'L', 'apia.query.UserAction.run?action=init&query=9922', 1, 'admin')",
		"INSERT INTO prf_functionality (prf_id, fnc_id, reg_user) VALUES (1, 9922, 'admin')",
		"INSERT INTO qry_evt_bus_class (env_id, qry_id, evt_id, bus_cla_id, qry_evt_bus_cla_exec_order, reg_user) VALUES (1, 9922, 27, 9922, 1, 'admin')" };

	/**
	 * Grant and binding rows come first, then the column, the query and the class.
	 */
	private static final String[] QUERY_CLEAN = {
		"DELETE FROM qry_evt_bus_class WHERE qry_id = 9922",
		"DELETE FROM prf_functionality WHERE fnc_id = 9922",
		"DELETE FROM functionality WHERE fnc_id_auto = 9922",
		"DELETE FROM qry_column WHERE env_id = 1 AND qry_id = 9922",
		"DELETE FROM query WHERE env_id = 1 AND qry_id_auto = 9922",
		"DELETE FROM bus_class WHERE bus_cla_id_auto = 9922" };

	@Test
	void aQueryRunsTheBusinessClassesOfItsEvents() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, QUERY_CLEAN);
			run(c, QUERY);
			QueryMark.FIRED.clear();
			try {
				RunTimeCall admin = new RunTimeCall();
				// init opens query 9922; refresh then runs it, and that is when event 27 fires.
				admin.call("/apia.query.UserAction", "init", "query", "9922");
				admin.call("/apia.query.UserAction", "refresh");
				// event 27, before the query reads its rows (28 comes only to a query whose rows a class gives)
				assertEquals("[27]", QueryMark.FIRED.toString());
			} finally {
				run(c, QUERY_CLEAN);
			}
		}
	}

	/**
	 * Process 9926 has three instances, FT1 to FT3, whose first numeric attribute is 2, 2.5 and
	 * NULL. The third has reg_status 1 and the other two have 0.
	 */
	private static final String[] FIND = {
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action) VALUES (1, 9926, 1, 'FIND_TEST_PRO', 'Find test process', 'C')",
		"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id, att_value_num_1, reg_status) VALUES "
			+ "(1, 992601, 'FT', 1, 9926, 1, 2, 0), (1, 992602, 'FT', 2, 9926, 1, 2.5, 0), (1, 992603, 'FT', 3, 9926, 1, NULL, 1)" };

	private static final String[] FIND_CLEAN = {
		"DELETE FROM pro_instance WHERE pro_id = 9926",
		"DELETE FROM process WHERE pro_id_auto = 9926" };

	@Test
	void aBusinessClassFindsTheProcessesOfAFractionalAttributeValue() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, FIND_CLEAN);
			run(c, FIND);
			// A platform connection separate from c. JDBC connections start in auto-commit mode,
			// so the rows that run inserted through c can be seen from here.
			DBConnection con = DBManagerUtil.getApiaConnection();
			try {
				BusClassVo vo = new BusClassVo();
				vo.setEnvId(1);
				vo.setBusClaType("P");
				UserData user = new UserData();
				user.setUserId("busClass");
				user.setEnvironmentId(1);
				// A bare type-P class with no bus_class row behind it. It is built only to reach
				// findProcesses and getProcess, with a user of environment 1.
				ApiaAbstractClass busClass = BusClassFactory.createAbstractClassForMTMP(con, null, vo, null, new ExecutionVo(), user);
				StringBuilder found = new StringBuilder();
				// The filter is given value 2.5, attribute 1 and "E" as they stand. Because found
				// joins prefix and number of each match, a single match of FT2 yields "FT2", while
				// a match on FT1 as well would yield a longer string.
				for (Identifier id : busClass.findProcesses("FIND_TEST_PRO", java.util.List.of(new ProcessFilter(Double.valueOf(2.5), 1, "E"))))
					found.append(id.getPrefix()).append(id.getNumber());
				// the instance whose first numeric attribute is 2.5, not the one of 2
				assertEquals("FT2", found.toString());
				// a strict lookup also finds the instance not yet complete (reg_status 1)
				assertEquals(Integer.valueOf(3), busClass.getProcess("FIND_TEST_PRO", "FT", 3, null, true).getIdentifierObject().getNumber());
			} finally {
				// The platform connection is closed before the rows are deleted through c.
				DBManagerUtil.close(con);
				run(c, FIND_CLEAN);
			}
		}
	}

	/** A step-change script class (type T) with two parameters comes once, holding both. Rolled back. */
	@Test
	void aStepChangeScriptClassComesOnceWithAllItsParameters() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// Wraps the same JDBC connection c, so the DAO reads the rows inserted through c in
			// the same session.
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			try {
				// Sets up process 9925 with a form on element 2 at step 1, and class 9925 of type
				// T with two parameters, a and b, bound to element 2 at event 20.
				run(c, new String[] {
					"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name) VALUES (1, 9925, 1, 'STEP_JS_PRO')",
					"INSERT INTO pro_ele_form (env_id, pro_id, pro_ver_id, pro_ele_id, frm_id, pro_ele_frm_step_id) VALUES (1, 9925, 1, 2, 9925, 1)",
					"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_type) VALUES (1, 9925, 'STEP_JS', 'T')",
					"INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index) VALUES (1, 9925, 1, 'a', 1), (1, 9925, 2, 'b', 2)",
					"INSERT INTO pro_ele_evt_bus_class (env_id, pro_id, pro_ver_id, pro_ele_id, evt_id, bus_cla_id, pro_ele_evt_bus_cla_exe_order) VALUES (1, 9925, 1, 2, 20, 9925, 1)" });
				// The arguments are environment 1, process 9925, element 2 and then 1. A lookup
				// that returned one row per parameter would give two classes here, which the size
				// check rejects.
				Collection<BusClassVo> classes = ProEleEvtBusClassDAO.getInstance().getOnStepChangeJSClasses(db, 1, 9925, 2, 1);
				assertEquals(1, classes.size());
				// The one class must carry both parameters, a and b.
				assertEquals(2, classes.iterator().next().getBusClaParams().size());
			} finally {
				// Ends the test by rolling back connection c rather than deleting the rows.
				c.rollback();
			}
		}
	}
}
