/*
 * Drives the old UI's run-time screens end to end against PostgreSQL. Each test opens one or more
 * OldUiCall sessions and posts an action name with name/value parameter pairs through perform. It
 * then checks one or more of three things: the view URL returned, the beans left in the session's
 * attributes, or rows read back with plain JDBC. Tests that need data run their cleanup SQL before
 * seeding and again in a finally block, so a failed run leaves nothing behind for the next one.
 * Every test that reaches the database first skips through assumeTrue when the database cannot be
 * reached; the grid test needs only a FormBean and a proxied request.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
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
import com.talvalor.action.execution.TaskAction;
import com.talvalor.action.execution.TasksListAction;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.TaskReasignBean;
import com.talvalor.bean.query.MonitorBusinessBean;
import com.talvalor.bean.query.TaskSchedulerMonitorBean;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.ProToCancelVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.web.action.RunTimeProcessFlowTest;

/**
 * Jobs of the old UI's run-time screens tried behind the licence, as DogmaActionServlet names the
 * actions, on the process that RunTimeProcessFlowTest designs (start, a task in a pool of the
 * administrator, a task in a pool of another user, end): the administrator starts it and confirms its
 * first task; the other user finds the next task in the inbox, works it (a task that is not there is
 * refused), releases it, acquires it again and confirms it; the process monitor finds the completed
 * instance, its tasks and details. A task scheduler's bookings are searched and its log audited.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class ExecutionJobsTest {

	/**
	 * Action names as perform takes them. TASK serves startProcess, getTask and confirm on the
	 * task form; INBOX works, releases and lists tasks; START opens and starts the alteration and
	 * cancellation lists.
	 */
	private static final String TASK = "execution.TaskAction";

	private static final String INBOX = "execution.TasksListAction";

	private static final String MONITOR = "query.MonitorProcessesAction";

	private static final String SCHEDULER = "query.TaskSchedulerMonitorAction";

	private static final String BUSINESS = "query.MonitorBusinessAction";

	private static final String START = "execution.ProStartAction";

	/**
	 * Checks the exact URL first, then checks that the page part exists as a file under
	 * src/main/webapp, so a forward to a missing JSP fails even when the URL text is right. The
	 * split is a regex, so the question mark is escaped;
	 * "/programs/execution/tasksList/clientList.jsp?listType=R" is reduced to
	 * "/programs/execution/tasksList/clientList.jsp" before the file check.
	 */
	private static void assertView(String expected, String url) {
		assertEquals(expected, url);
		assertTrue(new File("src/main/webapp" + url.split("\\?")[0]).isFile(), url);
	}

	/** Whether the inbox's list (lBeanReady, lBeanInproc) holds the task. */
	private static boolean listed(OldUiCall call, String attribute, String proInstId, String proEleInstId) {
		// Both ids must match the same row, so the same element instance id under another instance
		// does not count. Both sides are compared as text through String.valueOf, so a null id on
		// a row reads "null" and never equals a numeric id.
		for (Object o : ((DogmaAbstractNavigationBean) call.sessionAttributes.get(attribute)).getList())
			if (proEleInstId.equals(String.valueOf(((TasksListVo) o).getProEleInstId())) && proInstId.equals(String.valueOf(((TasksListVo) o).getProcInstId()))) return true;
		return false;
	}

	/**
	 * Returns the first column of the first row as text, or null when the query yields no rows.
	 * This is why callers compare counts and statuses as strings such as "2" or "C".
	 */
	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Runs the statements in array order on one Statement. The first one that fails throws
	 * SQLException and the rest are not run. Under JDBC's default auto-commit each statement is
	 * committed on its own, so a half-run array stays half applied.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	@Test
	void aProcessThatDoesNotExistIsNotStarted() throws Exception {
		// assumeTrue turns an unreachable database into a skipped test, not a failure.
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// The application path is pointed under the system temp directory before any action or
		// parameter is used.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Asserted before any action runs, so a failed parameter load shows up here and not as a
		// wrong view further on.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// No seeded process has id 9929, so starting it with proAction C must forward to the page
		// for a process that does not exist.
		assertView("/programs/execution/tasks/proDoesNotExist.jsp", new OldUiCall().perform("execution.TaskAction", "action", "startProcess", "proAction", "C", "txtProId", "9929").url);
	}

	@Test
	void theBusinessMonitorShowsTheErrorOfAnInstanceFilterItCannotApply() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// The connection uses Configuration's database settings and stays open across the finally
		// block, so the cleanup can still run after a failed assertion.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// CLEAN runs ahead of SEED so that rows left by an interrupted earlier run do not
			// clash with the seeded ones.
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				OldUiCall admin = new OldUiCall();
				// Starting process 9921 for entity 9921 and confirming its first task leaves a
				// live instance for the monitor to centre on.
				admin.perform(TASK, "action", "startProcess", "proAction", "C", "txtProId", "9921", "txtBusEntId", "9921");
				admin.perform(TASK, "action", "confirm");
				// The monitor is created through the administration screen's new and confirm. Its
				// id is generated, so it is read back by the name posted here.
				admin.perform("administration.MonitorBusinessAction", "action", "new");
				admin.perform("administration.MonitorBusinessAction", "action", "confirm", "txtName", "FLOW_TEST_MON", "txtTitle", "Flow", "txtDesc", "Flow", "usePrjPerms", "on", "selAllowEle", "true", "selAllowEntInst", "true");
				String mon = value(c, "SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON'");
				admin.perform(BUSINESS, "action", "init", "monBus", mon);
				admin.perform(BUSINESS, "action", "center", "monBus", "9921", "type", "P");
				// This bean reference is kept, and the later search is checked on it. The second
				// assertion therefore holds only if searchInstance updates the same dBean object
				// rather than storing a new one.
				MonitorBusinessBean bean = (MonitorBusinessBean) admin.sessionAttributes.get("dBean");
				assertTrue(bean.getXml().startsWith("<central id=\"9921\""), bean.getXml());
				// a search with no filter type cannot be applied: the error is answered, not the old page
				admin.perform(BUSINESS, "action", "searchInstance", "search", "1", "filterTarget", "id", "filterType", "");
				assertTrue(bean.getXml().startsWith("<error"), bean.getXml());
			} finally {
				// Removes the monitored instance and the seeded process whether or not the
				// assertions passed.
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void aDesignedProcessIsStartedWorkedAcquiredCompletedAndMonitored() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// what InjectionFilter takes from the first request: the application's context path
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			try {
				OldUiCall admin = new OldUiCall();
				// startProcess answers with TaskAction's task page. assertView also requires that
				// JSP to exist.
				assertView(TaskAction.taskUrl, admin.perform(TASK, "action", "startProcess", "proAction", "C", "txtProId", "9921", "txtBusEntId", "9921").url);
				assertView("/programs/execution/tasks/resultMessage.jsp?fromUrl=0", admin.perform(TASK, "action", "confirm").url);
				// Element 2 is the administrator's task; after confirm its element instance status
				// must be C.
				assertEquals("C", value(c, "SELECT pro_ele_inst_status FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 2"));
				// After CLEAN and one start, process 9921 has a single instance, so the first row
				// is that instance.
				String proInstId = value(c, "SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9921");
				// Element 3 is the task for the other user's pool. Its element instance was
				// created by the confirm above.
				String taskB = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 3");
				// Concatenates the status with the acquiring user, or '-' when none. A free ready
				// task reads "R -" and one taken by flowuser reads "A flowuser".
				String status = "SELECT pro_ele_inst_status || ' ' || COALESCE(pro_ele_inst_user_acquired, '-') FROM pro_ele_instance WHERE env_id = 1 AND pro_ele_inst_id_auto = " + taskB;

				// A second session for the other user. Both the user id and the full id are set,
				// so its inbox is read as flowuser.
				OldUiCall other = new OldUiCall();
				other.userData.setUserId("flowuser");
				other.userData.setUserFullId("flowuser");
				// init is posted with no filter or work mode, and the view URL carries both as the
				// literal text null.
				assertView("/programs/execution/tasksList/list.jsp?preFilter=null&workMode=null", other.perform(INBOX, "action", "init").url);
				// refresh with work mode R loads the ready list, which the session keeps under
				// lBeanReady.
				assertView("/programs/execution/tasksList/clientList.jsp?listType=R", other.perform(INBOX, "action", "refresh", "workMode", "R", "page", "1").url);
				assertTrue(listed(other, "lBeanReady", proInstId, taskB), "the next task is in the other user's inbox");
				// a task that is not there cannot be worked: back to the splash, nothing acquired
				assertEquals("/frames/splash.jsp", other.perform(INBOX, "action", "work", "workMode", "R", "proInstId", proInstId, "proEleInstId", "9929").url);
				assertEquals("R -", value(c, status));
				// Working the real task returns TasksListAction's work URL and acquires it for
				// flowuser, as the next status read confirms.
				assertEquals(TasksListAction.workUrl, other.perform(INBOX, "action", "work", "workMode", "R", "proInstId", proInstId, "proEleInstId", taskB).url);
				assertEquals("A flowuser", value(c, status));
				other.perform(INBOX, "action", "refresh", "workMode", "I", "page", "1");
				assertTrue(listed(other, "lBeanInproc", proInstId, taskB), "the acquired task is in the user's work in process");
				// Release returns to the in-process list and frees the task: status R again with
				// no acquirer.
				assertView("/programs/execution/tasksList/clientList.jsp?listType=I", other.perform(INBOX, "action", "release", "workMode", "I", "proInstId", proInstId, "proEleInstId", taskB).url);
				assertEquals("R -", value(c, status));
				// Acquired a second time, so the getTask and confirm below act on a task held by
				// flowuser.
				other.perform(INBOX, "action", "work", "workMode", "R", "proInstId", proInstId, "proEleInstId", taskB);
				assertEquals("A flowuser", value(c, status));
				// getTask loads taskB into the task form, and its confirm completes it. Since this
				// is the last task before the end, the whole instance's status becomes C.
				assertView(TaskAction.taskUrl, other.perform(TASK, "action", "getTask", "proInstId", proInstId, "proEleInstId", taskB).url);
				assertView("/programs/execution/tasks/resultMessage.jsp?fromUrl=0", other.perform(TASK, "action", "confirm").url);
				assertEquals("C", value(c, "SELECT pro_inst_status FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = " + proInstId));

				// The monitor is posted as the administrator, whose session was left untouched
				// while the other user worked.
				assertView("/programs/query/monitor/process/list.jsp", admin.perform(MONITOR, "action", "init").url);
				// The filter on name FLOW_TEST_PRO narrows the list that dBean holds, and the
				// instance is then looked for in that list.
				assertView("/programs/query/monitor/process/list.jsp", admin.perform(MONITOR, "action", "filter", "txtNam", "FLOW_TEST_PRO").url);
				boolean monitored = false;
				// The loop ORs every row instead of stopping at a match, so monitored ends true
				// when any row carries the instance id.
				for (Object o : ((DogmaAbstractNavigationBean) admin.sessionAttributes.get("dBean")).getList())
					monitored |= proInstId.equals(String.valueOf(((MonitorProcessVo) o).getProInstId()));
				assertTrue(monitored, "the instance is in the process monitor");
				// Both tasks and detail take the instance plus process 9921 version 1. The detail
				// view opens read-only, as its query string shows.
				assertView("/programs/query/monitor/process/tasks.jsp", admin.perform(MONITOR, "action", "tasks", "proInstId", proInstId, "txtProId", "9921", "txtProVerId", "1").url);
				assertView("/programs/query/monitor/process/details.jsp?readOnly=true", admin.perform(MONITOR, "action", "detail", "proInstId", proInstId, "txtProId", "9921", "txtProVerId", "1").url);
			} finally {
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void twoInstancesAreAlteredAndCancelledFromTheirLists() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// UNCANCEL runs ahead of CLEAN here and in the finally block, and CANCEL runs only
			// after SEED has put the seeded rows in place.
			run(c, RunTimeProcessFlowTest.UNCANCEL);
			run(c, RunTimeProcessFlowTest.CLEAN);
			run(c, RunTimeProcessFlowTest.SEED);
			run(c, RunTimeProcessFlowTest.CANCEL);
			try {
				OldUiCall admin = new OldUiCall();
				// Two instances are started and confirmed, so entity 9921 ends with two instances
				// for both lists below to offer.
				for (int i = 0; i < 2; i++) {
					admin.perform(TASK, "action", "startProcess", "proAction", "C", "txtProId", "9921", "txtBusEntId", "9921");
					admin.perform(TASK, "action", "confirm");
				}
				// the alteration's list (listAlter.jsp: the checked row's chkSel0, txtEntId0, txtBusEntInstNum0)
				String listAlter = admin.perform(START, "action", "initAlter", "txtProId", "9924", "filProAct", "0", "txtBusEntId", "9921").url;
				assertView("/programs/execution/proStart/listAlter.jsp", listAlter);
				// each row's form names the list's entity, which the start and the task's back link read
				assertTrue(admin.render(listAlter).contains("name=\"txtBusEntId\" value=\"9921\""));
				// Each listed entity instance is posted as the list's row 0, ticked, with its id
				// and number, and its alteration task is confirmed at once.
				for (Object o : ((DogmaAbstractNavigationBean) admin.sessionAttributes.get("dBean")).getList()) {
					BusEntInstanceVo ent = (BusEntInstanceVo) o;
					assertView(TaskAction.taskUrl, admin.perform(START, "action", "startAlter", "chkSel0", "on", "txtEntId0", String.valueOf(ent.getBusEntInstId()),
							"txtBusEntInstNum0", String.valueOf(ent.getBusEntInstNameNum()), "txtProId", "9924", "txtBusEntId", "9921").url);
					assertView("/programs/execution/tasks/resultMessage.jsp?fromUrl=0", admin.perform(TASK, "action", "confirm").url);
				}
				// Counting distinct entity instances, not rows, shows each of the two instances
				// got its own completed 9924 instance.
				assertEquals("2", value(c, "SELECT count(DISTINCT bus_ent_inst_id) FROM pro_instance WHERE pro_id = 9924 AND pro_inst_status = 'C'"));
				// the cancellation's list (listCancel.jsp: each row's proInstCancelId, chkSel0, txtEntId0)
				assertView("/programs/execution/proStart/listCancel.jsp", admin.perform(START, "action", "initCancel", "txtProId", "9923", "txtBusEntId", "9921").url);
				for (Object o : ((DogmaAbstractNavigationBean) admin.sessionAttributes.get("dBean")).getList()) {
					ProToCancelVo pro = (ProToCancelVo) o;
					// proInstCancelId names the instance to cancel, while row 0 carries its entity
					// instance.
					assertView(TaskAction.taskUrl, admin.perform(START, "action", "startCancel", "proInstCancelId", String.valueOf(pro.getProInstId()), "chkSel0", "on",
							"txtEntId0", String.valueOf(pro.getBusEntInstId()), "txtProId", "9923", "txtBusEntId", "9921").url);
					assertView("/programs/execution/tasks/resultMessage.jsp?fromUrl=0", admin.perform(TASK, "action", "confirm").url);
				}
				// The query joins each instance named in a 9923 instance's pro_to_cancel with its
				// element 3 and joins their two statuses with commas. Two cancelled instances each
				// give "N Z", so the result is "N Z,N Z"; with equal rows the aggregation order
				// does not matter.
				assertEquals("N Z,N Z", value(c, "SELECT string_agg(pro_inst_status || ' ' || pro_ele_inst_status, ',') FROM pro_instance JOIN pro_ele_instance ON pro_inst_id = pro_inst_id_auto WHERE pro_inst_id_auto IN (SELECT pro_to_cancel FROM pro_instance WHERE pro_id = 9923) AND pro_ele_id = 3"));
			} finally {
				// Runs in the same order as the setup, UNCANCEL then CLEAN, so the next run starts
				// from the seeded state.
				run(c, RunTimeProcessFlowTest.UNCANCEL);
				run(c, RunTimeProcessFlowTest.CLEAN);
			}
		}
	}

	@Test
	void theListScreensOpenOnTheirFirstCallAndListAfterAFilter() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		// each screen's view on its first call, before its list is loaded, and its pages after the operation that lists it
		String[][] screens = { { INBOX, "refresh" }, { "execution.ProPriorityAction", "search" }, { "execution.ProSuspendAction", "search" }, { "execution.ProRollbackAction", "search" },
				{ "execution.TaskReasignAction", "setFilter" }, { "execution.TasksReleaseAction", "setFilter" }, { "query.MonitorTasksAction", "search" }, { "query.MonitorEntityAction", "search" } };
		for (String[] screen : screens) {
			// The first call renders before any list is loaded and must still produce a whole page
			// ending in </html>.
			assertTrue(call.render(call.perform(screen[0], "action", "init").url).contains("</html>"), screen[0]);
			// workMode R and page 1 are posted to every screen alike. After the listing operation,
			// each rendered page must show its pager text "page 1 of".
			assertTrue(call.render(call.perform(screen[0], "action", screen[1], "workMode", "R", "page", "1").url).contains("page 1 of"), screen[0]);
		}
	}

	@Test
	void theProcessMonitorExportsAnEmptyListToExcel() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		call.perform(MONITOR, "action", "init");
		// A name that matches no process leaves the bean with an empty list for the export.
		call.perform(MONITOR, "action", "filter", "txtNam", "NO_PROCESS_OF_THIS_NAME");
		// The action is posted first so the bean is in its export state. The workbook is then
		// built by calling the bean directly on an in-memory stream that is thrown away.
		call.perform(MONITOR, "action", "generateExcel");
		jxl.write.WritableWorkbook book = jxl.Workbook.createWorkbook(new java.io.ByteArrayOutputStream());
		((com.talvalor.bean.query.MonitorProcessesBean) call.sessionAttributes.get("dBean")).generateListExcel(call.request("/query.MonitorProcessesAction.do"), book);
		// Even with no rows the export writes its one sheet.
		assertEquals(1, book.getNumberOfSheets());
	}

	@Test
	void theTaskMonitorShowsItsListForAGoToPageThatIsNotANumber() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		call.perform("query.MonitorTasksAction", "action", "init");
		// An empty goToPage is not a number, yet the monitor must still answer with its list page
		// instead of failing.
		assertView("/programs/query/monitor/task/list.jsp", call.perform("query.MonitorTasksAction", "action", "page", "goToPage", "").url);
	}

	@Test
	void theTaskMonitorCountsAndListsTheTasksWithoutAFilter() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Deletes run from element instance up to task, the reverse of the inserts, and are reused
		// before the seed and in finally.
		String[] clean = { "DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_inst_id = 990683", "DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 990683",
				"DELETE FROM pro_element WHERE env_id = 1 AND pro_id = 990683", "DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 990683",
				"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto = 990683" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			// One ready task instance of process 990683. The element instance has id 1 under
			// instance 990683, whose status is R.
			run(c, new String[] { "INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title) VALUES (1, 990683, 'MONITORED_TASK', 'Monitored task')",
					"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_user, reg_status) VALUES (1, 990683, 1, 'MONITORED_TASKS', 'Monitored tasks', 'C', 'admin', 0)",
					"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id) VALUES (1, 990683, 1, 1, 990683)",
					"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_status, reg_status) VALUES (1, 990683, 990683, 1, 'admin', CURRENT_TIMESTAMP, 'R', 0)",
					"INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_id, pro_ver_id, pro_ele_id, pro_ele_inst_status) VALUES (1, 990683, 1, 990683, 1, 1, 'R')" });
			try {
				// The service is called directly for page 1 of 20 with an empty filter. Other rows
				// already in the database may count too, so the check is only that the count and
				// the page are not empty.
				NavigationVo page = CoreFacade.getInstance().getMonitorTasksList(Integer.valueOf(1), Integer.valueOf(20), new MonitorTaskFilterVo());
				assertTrue(page.getMaxCount().intValue() > 0);
				assertTrue(page.getData() != null && !page.getData().isEmpty());
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void theEntityMonitorOfTheFirstWindowKeepsItsBeanAfterASecondWindowOpens() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		// Window 1's bean is taken right after its init and compared by identity after window 2
		// has opened.
		call.perform("query.MonitorEntityAction", "action", "init", "windowId", "1");
		Object first = call.sessionAttributes.get("dBean");
		call.perform("query.MonitorEntityAction", "action", "init", "windowId", "2");
		call.perform("query.MonitorEntityAction", "action", "first", "windowId", "1");
		// assertSame, not assertEquals: paging window 1 must bring back the very bean window 1
		// made, not window 2's bean or a new one.
		assertSame(first, call.sessionAttributes.get("dBean"));
	}

	@Test
	void anEntityInstanceTickedOnTheListIsUpdated() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Cleanup deletes the instances before their entity, and runs before the seed and in
		// finally.
		String[] clean = { "DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9941", "DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9941" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			run(c, new String[] { "INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_admin_type, reg_status) VALUES (1, 9941, 'UI32_ENT', 'UI32 entity', 'F', 0)",
					"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status) VALUES (1, 9941, 9941, 1, 'admin', CURRENT_TIMESTAMP, 0)" });
			try {
				OldUiCall call = new OldUiCall();
				String entities = "execution.EntInstanceAction";
				assertView("/programs/execution/entities/list.jsp", call.perform(entities, "action", "init", "txtBusEntId", "9941", "txtBusEntAdm", "F").url);
				// the row ticked on the list, as list.jsp posts it
				assertView("/programs/execution/entities/update.jsp", call.perform(entities, "action", "update", "chkSel0", "on", "txtEntId0", "9941", "txtBusEntInstNum0", "1", "txtBusEntId", "9941", "txtBusEntAdm", "F").url);
				com.talvalor.bean.execution.EntInstanceBean bean = (com.talvalor.bean.execution.EntInstanceBean) call.sessionAttributes.get("dBean");
				// The bean left in session after update holds the ticked instance's id.
				assertEquals(Integer.valueOf(9941), bean.getBusEntInstId());
				assertView("/programs/execution/entities/list.jsp", call.perform(entities, "action", "confirm").url);
				// Reads the first message on the same bean after confirm; an empty message
				// collection would throw here instead of failing the assertion.
				assertEquals("msgOpOk", bean.getMessages().iterator().next().getMsg());
				// cloned from the list, which posts each row's entity as txtBusEntId<instance>
				String list = call.render(call.perform(entities, "action", "search", "page", "1").url);
				assertTrue(list.contains("name=\"txtBusEntId9941\" value=\"9941\""), list);
				assertView("/programs/execution/entities/list.jsp", call.perform(entities, "action", "clone", "chkSel0", "on", "txtEntId0", "9941", "txtBusEntInstNum0", "1", "txtBusEntId9941", "9941").url);
				// The original plus the clone gives two instances of entity 9941.
				assertEquals("2", value(c, "SELECT count(*) FROM bus_ent_instance WHERE bus_ent_id = 9941"));
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void aNewEntityInstanceOpensForUpdateAndIsCreated() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Entity 9942 is also used by the instance-count test further down; each of these tests
		// deletes its rows before seeding and after finishing.
		String[] clean = { "DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9942", "DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9942" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			run(c, new String[] { "INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_admin_type, reg_status) VALUES (1, 9942, 'UI32_NEW', 'UI32 new', 'F', 0)" });
			try {
				OldUiCall call = new OldUiCall();
				String entities = "execution.EntInstanceAction";
				call.perform(entities, "action", "init", "txtBusEntId", "9942", "txtBusEntAdm", "F");
				// EntInstanceAction's new passes true to initBean for a new instance, not for a read-only one
				assertView("/programs/execution/entities/update.jsp", call.perform(entities, "action", "new", "txtBusEntId", "9942", "txtBusEntAdm", "F").url);
				com.talvalor.bean.execution.EntInstanceBean bean = (com.talvalor.bean.execution.EntInstanceBean) call.sessionAttributes.get("dBean");
				// canConfirmUpdate must be true for a new instance, or confirm would not create
				// it.
				assertTrue(bean.getCanConfirmUpdate());
				call.perform(entities, "action", "confirm");
				// msgOpOk on the bean and one row in the table together show the instance was
				// created, not merely accepted.
				assertEquals("msgOpOk", bean.getMessages().iterator().next().getMsg());
				assertEquals("1", value(c, "SELECT count(*) FROM bus_ent_instance WHERE bus_ent_id = 9942"));
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void theRowsTickedOnAGridAreTheRowsRemoved() throws Exception {
		// Column field 2 is bound to attribute 20, and values maps attribute 20 to the grid's
		// rows. This is how removeIndexes finds the list it edits.
		com.talvalor.vo.FrmFieldVo column = new com.talvalor.vo.FrmFieldVo();
		column.setFrmFldId(2);
		column.setAttId(20);
		com.talvalor.vo.FrmFieldVo grid = new com.talvalor.vo.FrmFieldVo();
		grid.setFrmFldId(1);
		grid.setFormFieldChilds(new java.util.ArrayList<com.talvalor.vo.FrmFieldVo>(java.util.Arrays.asList(column)));
		com.talvalor.vo.FormVo form = new com.talvalor.vo.FormVo();
		form.setFormFields(new java.util.ArrayList<com.talvalor.vo.FrmFieldVo>(java.util.Arrays.asList(grid)));
		com.talvalor.vo.custom.FrmFldValueVo rows = new com.talvalor.vo.custom.FrmFldValueVo();
		rows.setValues(new java.util.ArrayList<Object>(java.util.Arrays.asList("a", "b", "c", "d")));
		java.util.HashMap<Integer, Object> values = new java.util.HashMap<Integer, Object>();
		values.put(20, rows);
		// The entity instance bean is built with null and the form bean with a fresh UserData.
		// Only the form, the values and the request matter to removeIndexes.
		com.talvalor.bean.execution.FormBean bean = new com.talvalor.bean.execution.FormBean(new com.talvalor.bean.execution.EntInstanceBean(null), form, values, false, new com.talvalor.UserData());
		// the grid posts the ticked rows one-based and ascending, as HTMLGrid's remove script joins them
		java.util.Map<String, String> posted = new java.util.HashMap<String, String>();
		posted.put("fldId", "1");
		posted.put("indexes", "1-3");
		// The proxy answers getParameter from the posted map and returns null for every other
		// method. The bean therefore sees fldId, indexes and later pagedGrid only.
		bean.removeIndexes((javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (proxy, method, args) -> "getParameter".equals(method.getName()) ? posted.get(args[0]) : null));
		// Indexes 1 and 3 are one-based, so rows a and c go and b and d remain.
		assertEquals("[b, d]", rows.getValues().toString());

		// a paged grid of ten rows a page, its rows 9 and 10 ticked
		com.talvalor.vo.FrmFldPropertyVo perPage = new com.talvalor.vo.FrmFldPropertyVo();
		perPage.setPrpId(56);
		perPage.setFrmFldPrpNumValue(10L);
		grid.setFormFieldsProperties(new java.util.ArrayList<com.talvalor.vo.FrmFldPropertyVo>(java.util.Arrays.asList(perPage)));
		form.setFrmId(1);
		rows.setValues(new java.util.ArrayList<Object>(java.util.Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l")));
		// The bean is built again because the grid's properties and the form id changed after the
		// first bean was made.
		bean = new com.talvalor.bean.execution.FormBean(new com.talvalor.bean.execution.EntInstanceBean(null), form, values, false, new com.talvalor.UserData());
		posted.put("pagedGrid", "true");
		// With pagedGrid set, indexes 9 and 10 count from the start of all twelve rows. They
		// remove i and j, leaving ten rows.
		posted.put("indexes", "9-10");
		bean.removeIndexes((javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (proxy, method, args) -> "getParameter".equals(method.getName()) ? posted.get(args[0]) : null));
		assertEquals("[a, b, c, d, e, f, g, h, k, l]", rows.getValues().toString());
	}

	@Test
	void theReassignScreenListsTheTasksInProcessAndEachPoolOnce() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		call.perform("execution.TaskReasignAction", "action", "init");
		call.perform("execution.TaskReasignAction", "action", "first");
		TaskReasignBean bean = (TaskReasignBean) call.sessionAttributes.get("dBean");
		// Null messages mean init and first reported no error. The message text goes into the
		// failure note when they are not null.
		assertNull(bean.getMessages(), String.valueOf(bean.getMessages()));
		java.util.List<Integer> pools = new java.util.ArrayList<Integer>();
		for (PoolVo pool : bean.getPossiblePools()) pools.add(pool.getPoolId());
		// A set drops repeated ids, so the sizes differ exactly when a pool appears twice. For
		// example, pools [3, 5, 3] give a set of 2 against a list of 3.
		assertEquals(new java.util.HashSet<Integer>(pools).size(), pools.size(), pools.toString());
	}

	@Test
	void theReassignListOfTheHierarchyOfAUserInNoPoolIsEmpty() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		com.talvalor.vo.filter.TaskReleaseFilterVo filter = new com.talvalor.vo.filter.TaskReleaseFilterVo();
		filter.setEnvId(Integer.valueOf(1));
		// The service is called without a session for environment 1, page 1 of 20, and a user that
		// belongs to no pool. Its count must be 0.
		NavigationVo page = com.talvalor.business.execution.TaskReasignService.getInstance().getTasksInprocessHierarchy(Integer.valueOf(1), Integer.valueOf(20), filter, "nopooluser");
		assertEquals(0, page.getMaxCount().intValue());
	}

	@Test
	void eachWindowOfAListScreenKeepsItsOwnBean() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		// two windows of the screen opened one after the other; the first one then pages its own list
		for (String screen : new String[] { "execution.ProPriorityAction", "execution.ProSuspendAction", "execution.ProRollbackAction", "execution.TaskReasignAction", "execution.TasksReleaseAction" }) {
			call.perform(screen, "action", "init", "windowId", "1");
			Object first = call.sessionAttributes.get("dBean");
			call.perform(screen, "action", "init", "windowId", "2");
			// first pages window 1 in work mode R after window 2 has replaced dBean, and must
			// restore window 1's bean.
			call.perform(screen, "action", "first", "windowId", "1", "workMode", "R");
			assertSame(first, call.sessionAttributes.get("dBean"), screen);
		}
	}

	@Test
	void aSchedulersBookingsAreSearchedAndItsLogAudited() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Both the scheduler row and its log row use id 9931. Cleanup removes both before the seed
		// and in finally.
		String[] clean = { "DELETE FROM task_scheduler WHERE env_id = 1 AND tsk_sch_id_auto = 9931", "DELETE FROM task_scheduler_log WHERE env_id = 1 AND tsk_sch_id_auto = 9931" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			run(c, new String[] { "INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, cal_id, tsk_sch_all_perm, tsk_sch_def_frac, reg_user) VALUES (1, 9931, 'UI22_SCH', 1, 'T', 30, 'admin')",
					"INSERT INTO task_scheduler_log (env_id, tsk_sch_id_auto, tsk_sch_name, cal_id, reg_user, op_id) VALUES (1, 9931, 'UI22_SCH', 1, 'admin', 'I')" });
			try {
				OldUiCall call = new OldUiCall();
				// The query screen opens first, then the scheduler is chosen. querySearch then
				// shows its bookings with rescheduling allowed.
				call.perform(SCHEDULER, "action", "query");
				call.perform(SCHEDULER, "action", "selTaskSched", "cmbTskSch", "9931");
				assertView("/programs/query/monitor/taskScheduler/taskSchQuery.jsp?canResched=true", call.perform(SCHEDULER, "action", "querySearch", "cmbTskSch", "9931").url);
				call.perform(SCHEDULER, "action", "audit");
				assertView("/programs/query/monitor/taskScheduler/taskSchAudit.jsp", call.perform(SCHEDULER, "action", "selTaskSchedForAudit", "cmbTskSch", "9931").url);
				// After the audit selection, the bean's scheduler is the one seeded, found by its
				// name.
				assertEquals("UI22_SCH", ((TaskSchedulerMonitorBean) call.sessionAttributes.get("dBean")).getTaskSchedulerVo().getTskSchName());
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void anEntitysInstancesAreCountedAndListedWithoutAUserFilter() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		String[] clean = { "DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9942", "DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9942" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			run(c, new String[] { "INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_admin_type, reg_status) VALUES (1, 9942, 'G65_ENT', 'G65 entity', 'F', 0)",
					"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status) VALUES (1, 9942, 9942, 1, 'admin', CURRENT_TIMESTAMP, 0)" });
			try {
				new OldUiCall();
				// a filter with nothing set: the entity's condition is the only one added
				NavigationVo nav = EntityInstanceService.getInstance().getPagedEntInstances(1, 20, 9942, new BusEntInstFilterVo());
				assertEquals(Integer.valueOf(1), nav.getMaxCount());
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void aSchedulersLogIsAuditedUpToTheEndOfTheDayToWhenNoHourIsGiven() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// The week log row is inserted later, inside the try, so it is cleaned up here with the
		// scheduler and its log.
		String[] clean = { "DELETE FROM task_scheduler WHERE env_id = 1 AND tsk_sch_id_auto = 9932", "DELETE FROM task_scheduler_log WHERE env_id = 1 AND tsk_sch_id_auto = 9932", "DELETE FROM tsk_sch_week_log WHERE env_id = 1 AND tsk_sch_id = 9932" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, clean);
			run(c, new String[] { "INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, cal_id, tsk_sch_all_perm, tsk_sch_def_frac, reg_user) VALUES (1, 9932, 'UI22_SCH_LOG', 1, 'T', 30, 'admin')",
					"INSERT INTO task_scheduler_log (env_id, tsk_sch_id_auto, tsk_sch_name, cal_id, reg_user, op_id) VALUES (1, 9932, 'UI22_SCH_LOG', 1, 'admin', 'I')" });
			try {
				OldUiCall call = new OldUiCall();
				call.perform(SCHEDULER, "action", "audit");
				call.perform(SCHEDULER, "action", "selTaskSchedForAudit", "cmbTskSch", "9932");
				// The bean is taken before the search and checked after it, so the search must
				// fill this same object.
				TaskSchedulerMonitorBean bean = (TaskSchedulerMonitorBean) call.sessionAttributes.get("dBean");
				java.util.Date now = new java.util.Date();
				java.util.Calendar day = java.util.Calendar.getInstance();
				// a booking of this week's day changed at noon today
				run(c, new String[] { "INSERT INTO tsk_sch_week_log (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_frac, reg_user, reg_date, op_id)"
						+ " VALUES (1, 9932, '" + com.st.util.DateUtil.dateToString(bean.getThisWeekMondayAsDate(now)) + "', " + (day.get(java.util.Calendar.DAY_OF_WEEK) - 1) + ", 900, 1, 30, 'admin', '"
						+ new java.text.SimpleDateFormat("yyyy-MM-dd").format(now) + " 12:00:00', 'I')" });
				// Builds the environment's date format with its slashes replaced by the configured
				// separator. For example, dd/MM/yyyy becomes dd-MM-yyyy when the separator is '-'.
				String today = new java.text.SimpleDateFormat(com.talvalor.EnvParameters.getEnvParameter(1, "prmtEnvFmtDate").replace('/', Parameters.DATE_SEPARATOR)).format(now);
				// Both dates are today and no hour is posted. The search must still reach the end
				// of the day to find the noon row, giving exactly one history entry.
				call.perform(SCHEDULER, "action", "auditSearch", "cmbTskSch", "9932", "txtFch", today, "txtFchTo", today);
				assertEquals(1, bean.getTaskSchedulerHistory().size());
				// the booking's day is read back from the week's Monday (dd/MM/yyyy) with its month
				String booked = com.st.util.DateUtil.dateToString(com.st.util.DateUtil.addDay(bean.getThisWeekMondayAsDate(now), day.get(java.util.Calendar.DAY_OF_WEEK) - 2));
				assertEquals(booked, bean.getTaskSchedulerHistory().iterator().next().getSchDate());
			} finally {
				// Removes the scheduler, its log and the week log row.
				run(c, clean);
			}
		}
	}
}
