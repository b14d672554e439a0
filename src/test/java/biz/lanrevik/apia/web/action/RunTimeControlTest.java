/*
 * Checks the run-time menu and the control screens of the new UI against the PostgreSQL database,
 * with RunTimeCall sending each request as a browser's tab would. The menu test reads the menu's
 * functionality rows and checks that struts-config maps each one and allows it to the
 * administrator. The other tests run CLEAN and then SEED from RunTimeProcessFlowTest, start two
 * instances of process 9921 through startTwo, and drive a screen (substitutes, priority, suspend,
 * cancel, release and reassign, rollback) over both. Each test checks the rows that the screen
 * wrote, and runs CLEAN in finally so the fixed ids are free for the next test.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.action.execution.ProStartAction;
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.web.action.control.UsersSubstituteAction;

/**
 * The run-time menu and a control screen tried behind the licence, as struts-config joins them:
 * every screen of the seeded run-time menu (inbox, monitors, control) is allowed to the
 * administrator and mapped; the user substitutes screen opens its list, its new substitution opens
 * the edit view and a chosen user is answered with his name and e-mail from PostgreSQL; a tab id
 * that is not a number is refused. Skipped when the database of scripts/db.sh is not reachable.
 */
class RunTimeControlTest {

	/**
	 * The struts path of the user substitutes screen, used for every call and for the mapping
	 * lookup of the substitution tests.
	 */
	private static final String SUBSTITUTES = "/apia.control.UsersSubstituteAction";

	@Test
	void theRunTimeMenuOpensMappedScreens() throws Exception {
		// Each test first checks whether the database is reachable and is skipped, not failed,
		// when it is not.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// The application path points into the temporary directory and is set before any
		// RunTimeCall is built, since a call reads the run-time configuration.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		RunTimeCall call = new RunTimeCall();
		int screens = 0;
		// The query keeps only menu rows of type 'L' with an id of 19 or one in the two ranges, so
		// the count below depends on those ids in the seeded data.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				ResultSet rs = c.createStatement().executeQuery("SELECT fnc_url FROM functionality WHERE fnc_type = 'L' AND (fnc_id_auto = 19"
						+ " OR fnc_id_auto BETWEEN 231 AND 239 OR fnc_id_auto BETWEEN 851 AND 862)")) {
			while (rs.next()) {
				// The struts path is the URL up to ".run" with a leading slash, so
				// "apia.control.UsersSubstituteAction.run" gives
				// "/apia.control.UsersSubstituteAction"; a URL without ".run" makes indexOf return
				// -1 and substring throw.
				String path = "/" + rs.getString(1).substring(0, rs.getString(1).indexOf(".run"));
				ActionMapping mapping = (ActionMapping) ActionCall.struts().findActionConfig(path);
				assertNotNull(mapping, path);
				// The action is built from the mapping's class name through its no-argument
				// constructor, so the check below asks the class that struts would run.
				BasicAction action = (BasicAction) Class.forName(mapping.getType()).getDeclaredConstructor().newInstance();
				// The response is null and the method is "init", the method that opening a menu
				// entry calls.
				assertTrue(action.actionAllowed(mapping, null, call.request(path), call.response(), "init"), path);
				screens++;
			}
		}
		// The number of rows that the query returned, each found mapped and allowed; a menu row
		// added to or taken from those ids changes it.
		assertEquals(22, screens);
	}

	@Test
	void aSubstitutionStartsFromAUserReadFromTheDatabase() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		RunTimeCall call = new RunTimeCall();

		// The screen is opened with init before startCreate, in the order a user reaches the edit
		// view.
		ActionForward list = call.call(SUBSTITUTES, "init");
		assertEquals("/page/control/usersSubstitute/list.jsp", list.getPath());
		ActionForward edit = call.call(SUBSTITUTES, "startCreate");
		assertEquals("/page/control/usersSubstitute/edit.jsp", edit.getPath());
		assertTrue(new File("src/main/webapp" + list.getPath()).isFile() && new File("src/main/webapp" + edit.getPath()).isFile());

		// userSelected answers the forward named "data", and the user's details come back in the
		// call's ajaxXml.
		assertEquals("data", call.call(SUBSTITUTES, "userSelected", "usrLogin", "admin").getName());
		assertTrue(call.ajaxXml().contains("<message name=\"usrName\">Administrator</message>"), call.ajaxXml());
		assertTrue(call.ajaxXml().contains("admin@localhost"), call.ajaxXml());

		ActionMapping mapping = (ActionMapping) ActionCall.struts().findActionConfig(SUBSTITUTES);
		// A tabId of "x" cannot be read as a number, so actionAllowed returns false for it.
		assertFalse(new UsersSubstituteAction().actionAllowed(mapping, null, call.request(SUBSTITUTES, "tabId", "x"), call.response(), "init"));
		// The refused check leaves the status 403 in the call's status field.
		assertEquals(403, call.status);
	}

	@Test
	void aSubstitutionIsSavedOnAFreeRangeAndRefusedOnATakenOne() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Counts the substitutions of admin by flowuser; the loop expects this count to stay at 1.
		String saved = "SELECT count(*) FROM users_substitutes WHERE usr_login = 'admin' AND usr_substitute_login = 'flowuser'";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// CLEAN runs before SEED so that rows left by an earlier run that stopped midway do
			// not clash with the fixed ids of SEED.
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				RunTimeCall call = new RunTimeCall();
				// Two rounds with the same dates on the same call: the first finds the range free,
				// the second finds it taken by the first.
				for (int i = 0; i < 2; i++) {
					call.call(SUBSTITUTES, "init");
					call.call(SUBSTITUTES, "startCreate");
					// getUserGroups runs for the same user and dates before confirm, in the order
					// the screen asks for them; the confirm then names flowuser under usrs_0 and
					// usrs_1.
					call.call(SUBSTITUTES, "getUserGroups", "usrLogin", "admin", "dteFrom", "02/03/2031", "dteTo", "06/03/2031");
					call.call(SUBSTITUTES, "confirm", "usrLogin", "admin", "dteFrom", "02/03/2031", "dteTo", "06/03/2031", "usrs_0", "flowuser", "usrs_1", "flowuser");
					// The first range is free and saved; the same range again is taken.
					assertEquals(i == 1, call.ajaxXml().contains("mustBeChangeDate"), call.ajaxXml());
					// The count stays at 1 after the second round as well, so the refused confirm
					// added no row.
					assertEquals("1", value(c, saved), call.ajaxXml());
				}
				// The saved leave is what a business class's leave check answers on its days.
				try (ResultSet rs = c.createStatement().executeQuery("SELECT start_date, end_date FROM users_substitutes WHERE usr_login = 'admin'")) {
					assertTrue(rs.next());
					// The stored start and end timestamps are passed back as the range that
					// hasLeave is asked about.
					assertTrue(CoreFacade.getInstance().hasLeave("admin", rs.getTimestamp(1), rs.getTimestamp(2), Integer.valueOf(1)));
				}
			} finally {
				// CLEAN does not cover these two tables, so their flowuser rows are deleted first,
				// before CLEAN removes the flowuser user.
				run(c, new String[] { "DELETE FROM users_substitutes WHERE usr_substitute_login = 'flowuser'",
						"DELETE FROM users_substitutes_log WHERE usr_substitute_login = 'flowuser'" });
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	/**
	 * Starts process 9921 twice as the caller, each time through startCreationProcess and then
	 * confirm, which completes the first task. It returns the ids of the process's instances in
	 * environment 1 in ascending order, so ids[0] is the older one. The result is only the two
	 * instances started here when CLEAN left none; with more it returns the two lowest ids.
	 */
	static String[] startTwo(Connection c, RunTimeCall admin) throws Exception {
		for (int i = 0; i < 2; i++) {
			admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921");
			admin.call("/apia.execution.TaskAction", "confirm");
		}
		// Ordering by the first column sorts the instance ids as numbers, so the first row read is
		// the earlier start.
		try (ResultSet rs = c.createStatement().executeQuery("SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9921 ORDER BY 1")) {
			rs.next();
			String first = rs.getString(1);
			rs.next();
			return new String[] { first, rs.getString(1) };
		}
	}

	/**
	 * The first column of the first row as text, or null when the query returns no row.
	 */
	private static String value(Connection c, String sql) throws Exception {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Runs the statements in array order; the first one that fails throws, and the statements
	 * after it are not run.
	 */
	private static void run(Connection c, String[] sql) throws Exception {
		for (String s : sql) c.createStatement().executeUpdate(s);
	}

	@Test
	void twoInstancesChangePriorityAndAreSuspendedAndResumed() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = startTwo(c, admin);
				String priority = "/apia.control.ProcessesPriorityAction";
				// The screen is opened once; both instances are then changed through the same
				// call.
				admin.call(priority, "init");
				for (String id : ids) {
					// The id packs the instance, the process 9921 and its version 1 as name=value
					// pairs separated by a middle dot.
					admin.call(priority, "prepareChangePriorityModal", "id", "proInstId=" + id + "\u00b7txtProId=9921\u00b7txtProVerId=1");
					assertTrue(admin.ajaxXml().contains("cmbProPri"), admin.ajaxXml());
					// The instance id goes in proInstVo and the new priority in cmbProPri; the
					// pro_priority check below reads back the 4.
					admin.call(priority, "changePriority", "proInstVo", id, "cmbProPri", "4");
					assertEquals("4", value(c, "SELECT pro_priority FROM pro_instance WHERE pro_inst_id_auto = " + id));
				}
				// A process without an action still opens the modal.
				run(c, new String[] { "UPDATE process SET pro_action = NULL WHERE pro_id_auto = 9921" });
				admin.call(priority, "prepareChangePriorityModal", "id", "proInstId=" + ids[0] + "\u00b7txtProId=9921\u00b7txtProVerId=1");
				assertTrue(admin.ajaxXml().contains("cmbProPri"), admin.ajaxXml());
				// An instance id of -1 matches no instance, so the screen answers a modalWarning
				// instead of the priority combo.
				admin.call(priority, "prepareChangePriorityModal", "id", "proInstId=-1\u00b7txtProId=9921\u00b7txtProVerId=1");
				assertTrue(admin.ajaxXml().contains("modalWarning"), admin.ajaxXml());

				String suspend = "/apia.control.ProcessesSuspendAction";
				admin.call(suspend, "init");
				for (String id : ids) {
					// Both instances are suspended before either is restored, so the restore loop
					// starts from two rows with status S.
					admin.call(suspend, "suspend", "id", id);
					assertEquals("S", value(c, "SELECT pro_inst_status FROM pro_instance WHERE pro_inst_id_auto = " + id), admin.ajaxXml());
				}
				for (String id : ids) {
					// restore returns each instance to status R, the status read back here.
					admin.call(suspend, "restore", "id", id);
					assertEquals("R", value(c, "SELECT pro_inst_status FROM pro_instance WHERE pro_inst_id_auto = " + id), admin.ajaxXml());
				}
			} finally {
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void twoInstancesAreCancelledFromTheMenusList() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// UNCANCEL runs before CLEAN, here and in finally, so the rows of processes 9923 and
			// 9924, whose elements name pool 9921, are gone before CLEAN deletes that pool.
			run(c, RunTimeProcessFlowTest.UNCANCEL);
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			run(c, RunTimeProcessFlowTest.CANCEL);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = startTwo(c, admin);
				// the menu row that the designer makes (old UI's url), sent on to the new UI by its router
				String url = new ProStartAction().getApia3RedirectUrl(admin.request("/execution.ProStartAction.do", "action", "initCancel", "txtProId", "9923", "txtBusEntId", "9921")).url;
				java.util.List<String> query = new java.util.ArrayList<String>();
				// The text after "action=" is split on "&" and each pair on its first "=", so
				// "initCancel&txtProId=9923&txtBusEntId=9921" gives initCancel, txtProId, 9923,
				// txtBusEntId, 9921.
				for (String pair : url.substring(url.indexOf("action=") + 7).split("&")) query.addAll(java.util.Arrays.asList(pair.split("=", 2)));
				// The first item is taken off as the method and the rest are passed as the name
				// and value parameters, so the call repeats what the router's URL asks for.
				assertEquals("/page/execution/proCancel/listCan.jsp", admin.call("/apia.execution.ProCancelAction", query.remove(0), query.toArray(new String[0])).getPath());
				for (String id : ids) {
					admin.call("/apia.execution.ProCancelAction", "filter");
					String ent = value(c, "SELECT bus_ent_inst_id FROM pro_instance WHERE pro_inst_id_auto = " + id);
					assertTrue(admin.ajaxXml().contains("<row id=\"" + ent + "-" + id + "\""), admin.ajaxXml());
					// The cancellation process 9923 starts for the entity instance of the chosen
					// row and names that row's process instance as the one to cancel.
					assertEquals("/page/execution/tasks/task.jsp", admin.call("/apia.execution.TaskAction", "startCancelProcess", "proId", "9923", "busEntId", "9921", "busEntInstId", ent, "proInstCancelId", id).getPath());
					admin.call("/apia.execution.TaskAction", "confirm");
					// "N Z" means the instance's status is N and each element-3 row of the
					// instance has status Z; the DISTINCT aggregate would list a second status
					// after a comma.
					assertEquals("N Z", value(c, "SELECT pro_inst_status || ' ' || string_agg(DISTINCT pro_ele_inst_status, ',') FROM pro_instance JOIN pro_ele_instance ON pro_inst_id = pro_inst_id_auto"
							+ " WHERE pro_inst_id_auto = " + id + " AND pro_ele_id = 3 GROUP BY pro_inst_status"), admin.ajaxXml());
				}
				// with no entity chosen the list answers the filter's own error
				admin.call("/apia.execution.ProCancelAction", "init");
				admin.call("/apia.execution.ProCancelAction", "filter");
				// The answer carries the stack trace of the filter, so the check looks for the
				// frame of ProStartFilterVo.getSQLFilter.
				assertTrue(admin.ajaxXml().contains("at com.talvalor.vo.filter.ProStartFilterVo.getSQLFilter"), admin.ajaxXml());
			} finally {
				run(c, RunTimeProcessFlowTest.UNCANCEL);
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void twoAcquiredTasksAreReleasedAndReassigned() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// When Configuration.ROOT_PATH is unset, both root paths are set to an empty string; a
		// value that is already set is kept.
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = startTwo(c, admin);
				String[] rows = new String[2];
				// Each row id joins an instance id and its element-3 (task B) instance id with a
				// middle dot, the form that the tasks list uses for its rows.
				for (int i = 0; i < 2; i++) rows[i] = ids[i] + "\u00b7" + value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_id = 3 AND pro_inst_id = " + ids[i]);
				// One "status user" item per task B instance, in instance order, with "-" when no
				// user holds it; for example "A flowuser,A flowuser" after both are acquired.
				String status = "SELECT string_agg(pro_ele_inst_status || ' ' || COALESCE(pro_ele_inst_user_acquired, '-'), ',' ORDER BY pro_inst_id) FROM pro_ele_instance WHERE pro_id = 9921 AND pro_ele_id = 3";
				RunTimeCall other = new RunTimeCall();
				// The second call acts as flowuser, the member of pool 9922 that task B is
				// assigned to.
				other.userData.setUserId("flowuser");
				other.userData.setUserFullId("flowuser");
				// flowuser opens the tasks list before acquiring, as the inbox is opened before
				// its rows are used.
				other.call("/apia.taskslist.TasksListAction", "init");

				String reasign = "/apia.control.ReasignTasksAction";
				admin.call(reasign, "init");
				// This id names the first instance with -1 where a task should be, which matches
				// no task, so the answer is a modalWarning.
				admin.call(reasign, "startReasig", "id", "0\u00b7" + ids[0] + "\u00b7-1");
				assertTrue(admin.ajaxXml().contains("modalWarning"), admin.ajaxXml());

				// flowuser acquires both task B instances, so the release screen has acquired
				// tasks to release.
				for (String row : rows) other.call("/apia.taskslist.TasksListAction", "adquireTasks", "id", row);
				assertEquals("A flowuser,A flowuser", value(c, status));
				String release = "/apia.control.ReleaseTasksAction";
				admin.call(release, "init");
				// The two rows are joined with ";", and each row is prefixed with "0" and a middle
				// dot, as in the reassign call above.
				admin.call(release, "startRelease", "id", "0\u00b7" + rows[0] + ";0\u00b7" + rows[1]);
				assertTrue(admin.ajaxXml().contains("Flow task B"), admin.ajaxXml());
				// confirmRelease frees both tasks: the status becomes R and the user is cleared,
				// giving "R -,R -".
				admin.call(release, "confirmRelease");
				assertEquals("R -,R -", value(c, status));

				// The tasks are acquired again, since the reassign screen below starts from tasks
				// that flowuser holds.
				for (String row : rows) other.call("/apia.taskslist.TasksListAction", "adquireTasks", "id", row);
				admin.call(reasign, "init");
				admin.call(reasign, "startReasig", "id", "0\u00b7" + rows[0] + ";0\u00b7" + rows[1]);
				assertTrue(admin.ajaxXml().contains("cmbPools"), admin.ajaxXml());
				// Both tasks are moved to admin in pool 9922, so each row reads "A admin".
				admin.call(reasign, "confirmReasign", "cmbUsers", "admin", "cmbPools", "9922");
				assertEquals("A admin,A admin", value(c, status), admin.ajaxXml());
			} finally {
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void twoInstancesRollBackToTheirFirstTask() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = startTwo(c, admin);
				String rollback = "/apia.control.ProcessesRollbackAction";
				admin.call(rollback, "init");
				// The instance id is appended to this prefix; the result lists each element id
				// followed by its status, in element order.
				String status = "SELECT string_agg(pro_ele_id || pro_ele_inst_status, ',' ORDER BY pro_ele_id) FROM pro_ele_instance WHERE pro_inst_id = ";
				for (String id : ids) {
					String taskA = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_id = 2 AND pro_inst_id = " + id);
					String taskB = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_id = 3 AND pro_inst_id = " + id);
					// The task view of the rollback screen is opened for one instance, and
					// loadTasks then lists its tasks.
					assertEquals("/page/control/processesRollback/task.jsp", admin.call(rollback, "task", "id", id).getPath());
					admin.call(rollback, "loadTasks");
					assertTrue(admin.ajaxXml().contains("Flow task A"), admin.ajaxXml());
					// The id joins task A's element instance and the user admin with a middle dot;
					// the grid below must list task B as a row.
					admin.call(rollback, "loadBottomGrids", "id", taskA + "\u00b7admin");
					assertTrue(admin.ajaxXml().contains("<row id=\"" + taskB + "\""), admin.ajaxXml());
					admin.call(rollback, "confirm", "id", taskA);
					// After rolling back to task A, start stays C, task A is R again, and task B
					// and the end are W.
					assertEquals("1C,2R,3W,4W", value(c, status + id), admin.ajaxXml());
				}
			} finally {
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}
}
