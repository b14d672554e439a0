/*
 * Tests that drive the inbox, task, monitor and query Struts actions through RunTimeCall against
 * the PostgreSQL database, then check forwards, rendered pages, ajax XML, cookies and the rows
 * left in the tables. Every test first skips itself when the database cannot be reached. It then
 * deletes its fixed ids, inserts its rows, runs the action calls in order within one RunTimeCall
 * session, and deletes the rows again in a finally block. SEED and CLEAN hold the shared
 * process-instance fixture. The run, taskState and rows helpers do the SQL work and count the XML
 * rows.
 */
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
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The task inbox, the work on a task and the process monitor tried behind the licence, as
 * struts-config joins them, on a process instance whose task is ready in a pool of the
 * administrator: the inbox lists the task, working it opens the task page and acquires it in
 * PostgreSQL, releasing it makes it ready again, and the process monitor lists the instance.
 * A user query designed here (a view query, two columns and a filter, a menu row of the
 * administrator's profile) is run from the menu, paged, filtered and exported; a task-list query on
 * the designer's ready view lists and sorts the ready task.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class RunTimeTaskInboxTest {

	/**
	 * Inserted top-down so each row names only ids already inserted: pool 9911 and admin's
	 * membership, a business entity and its instance, process, task, the element tying the task to
	 * the process, the process instance, and last its element instance 9911, ready ('R') in pool
	 * 9911.
	 */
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

	/**
	 * Deletes SEED's rows in the reverse order, children before the rows they name. Tests run it
	 * before SEED as well, so rows left by an interrupted run do not clash with the fixed ids.
	 */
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

	/**
	 * Runs the statements one by one in array order on a single Statement. The first failing
	 * statement throws and the rest are not run, which is why the arrays are ordered by
	 * dependency.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * Reads status and acquiring user of the seeded element instance 9911 and joins them with a
	 * space. A null user is concatenated as "null", so a ready, unacquired task reads "R null" and
	 * one acquired by admin reads "A admin". The row must exist, so SEED has to run first.
	 */
	private static String taskState(Connection c) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT pro_ele_inst_status, pro_ele_inst_user_acquired FROM pro_ele_instance WHERE env_id = 1 AND pro_ele_inst_id_auto = 9911")) {
			rs.next();
			return rs.getString(1) + " " + rs.getString(2);
		}
	}

	@BeforeAll
	static void paths() {
		// Application files go under the JVM's temp directory, which is set once before any test
		// of the class.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// what InjectionFilter takes from the first request: the application's context path
		if (Configuration.ROOT_PATH == null) {
			// An empty root path makes the cookie names the bare names, such as
			// "TskListColumns_v3.0"; a root path already set by an earlier test class is kept.
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
	}

	@Test
	void theReadyTaskIsListedWorkedReleasedAndItsInstanceMonitored() throws Exception {
		// A missing database skips the test rather than failing it.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// CLEAN before SEED, so the inserts never meet leftovers with the same ids.
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall call = new RunTimeCall();

				// The first init forwards to the list page and stores the column layout in the
				// cookie read next.
				assertEquals("/page/taskslist/tasksList/list.jsp", call.call("/apia.taskslist.TasksListAction", "init").getPath());
				// opened again, the inbox reads the columns that it saved in a cookie: the user's widths stay
				javax.servlet.http.Cookie columns = call.cookies.get(Parameters.ROOT_PATH + "TskListColumns_v3.0");
				// "%5E" and "%23" are URL-encoded '^' and '#', so this rewrites the first number
				// stored between them to 123.
				columns.setValue(columns.getValue().replaceFirst("%5E[0-9]+%23", "%5E123%23"));
				// Two more inits: the second shows that the value read back from the cookie is
				// written again, not replaced by a default.
				for (int i = 0; i < 2; i++) assertEquals("/page/taskslist/tasksList/list.jsp", call.call("/apia.taskslist.TasksListAction", "init").getPath());
				assertTrue(call.cookies.get(columns.getName()).getValue().contains("%5E123%23"), call.cookies.get(columns.getName()).getValue());
				call.call("/apia.taskslist.TasksListAction", "filter");
				// The filter answers with ajax XML; the seeded instance's row id starts with 9911
				// and carries the task title.
				assertTrue(call.ajaxXml().contains("<row id=\"9911") && call.ajaxXml().contains("Run time test task"), call.ajaxXml());

				// Opens element instance 9911 of instance 9911, forcing acquisition; the forward's
				// JSP must exist in the webapp sources.
				ActionForward task = call.call("/apia.execution.TaskAction", "getTask", "proInstId", "9911", "proEleInstId", "9911", "forceAcquire", "true");
				assertEquals("/page/execution/tasks/task.jsp", task.getPath());
				assertTrue(new File("src/main/webapp" + task.getPath()).isFile());
				// The task is now acquired by admin in the database, not only in the session.
				assertEquals("A admin", taskState(c));
				assertEquals("data", call.call("/apia.execution.TaskAction", "release").getName());
				// Release forwards "data" and clears the acquiring user, putting the row back to
				// ready.
				assertEquals("R null", taskState(c));

				call.call("/apia.monitor.ProcessesAction", "init");
				call.call("/apia.monitor.ProcessesAction", "filter");
				// Monitor rows are keyed by instance id followed by '_', so the prefix "9911_"
				// identifies the seeded instance.
				assertTrue(call.ajaxXml().contains("<row id=\"9911_") && call.ajaxXml().contains("Run time test process"), call.ajaxXml());
			} finally {
				// Runs even when an assertion fails, so later tests start from a clean table.
				run(c, CLEAN);
			}
		}
	}

	@Test
	void aWorkResumeRowOpensTheInboxOnItsOwnTasks() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// three more ready tasks: one more of the seeded task and pool, two of another task and pool
		String[] more = { "INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, reg_status) VALUES (9912, 'OTHER_TEST_POOL', 1, 0)",
			"INSERT INTO usr_pool (usr_login, pool_id, reg_status) VALUES ('admin', 9912, 0)",
			"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9912, 'OTHER_TEST_TSK', 'Other test task', 0)",
			"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id, reg_status) VALUES (1, 9911, 1, 9912, 9912, 0)",
			"INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pool_id, pro_id, pro_ver_id, pro_ele_id, reg_status)"
				+ " SELECT 1, 9911, i, 'R', CURRENT_TIMESTAMP, 9911 + i / 9913, 9911, 1, 9911 + i / 9913, 0 FROM generate_series(9912, 9914) i" };
		// The extra element instances and element 9912 belong to instance and process 9911, so
		// CLEAN removes them; this array only covers task 9912 and pool 9912.
		String[] clean = { "DELETE FROM task WHERE env_id = 1 AND tsk_id_auto = 9912", "DELETE FROM usr_pool WHERE pool_id = 9912", "DELETE FROM pool WHERE pool_id_auto = 9912" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			// After CLEAN, because CLEAN deletes the element instances and element that still name
			// task 9912 and pool 9912.
			run(c, clean);
			run(c, SEED);
			run(c, more);
			try {
				// the ready panel's row (process, task, pool, R), then the rows that the list page's filter form and refresh load
				RunTimeCall call = new RunTimeCall();
				// Each colNum is paired with the colValue in the same position, giving the four
				// conditions of the ready panel's row.
				ActionForward list = call.call("/apia.taskslist.TasksListAction", "init", "preFilter", "true", "favFncId", "19", "colNum", "51", "colNum", "50", "colNum", "3",
						"colNum", "55", "colValue", "Run time test process", "colValue", "Run time test task", "colValue", "RUN_TIME_TEST_POOL", "colValue", "R");
				// The list page is rendered, and its "filter" form is posted as RunTimeCall.posted
				// builds it from that page.
				call.call("/apia.taskslist.TasksListAction", "filter", RunTimeCall.posted(call.render(list), "filter"));
				// Two rows match task, pool and status: the seeded 9911 and the generated 9912;
				// 9913 and 9914 have the other task and pool.
				assertEquals(2, rows(call.ajaxXml()));
				call.call("/apia.taskslist.TasksListAction", "refresh");
				// Refresh keeps the filter that the previous call stored, so the count does not
				// change.
				assertEquals(2, rows(call.ajaxXml()));
			} finally {
				run(c, CLEAN);
				run(c, clean);
			}
		}
	}

	@Test
	void aFilterOfTheInboxComesBackFromItsCookieAndACookieValueOfAnotherKindIsNotRead() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				// filtered on a task title that no task has, the inbox opened again keeps the filter that it saved in a cookie
				RunTimeCall call = new RunTimeCall();
				// Column 50 is given a title that no seeded task has.
				ActionForward list = call.call("/apia.taskslist.TasksListAction", "init", "preFilter", "true", "colNum", "50", "colValue", "No such task");
				call.call("/apia.taskslist.TasksListAction", "filter", RunTimeCall.posted(call.render(list), "filter"));
				assertEquals(0, rows(call.ajaxXml()), call.ajaxXml());
				javax.servlet.http.Cookie filters = call.cookies.get(Parameters.ROOT_PATH + "TskListFilters_v3.0");
				// The cookie holds the URL-encoded filters; decoded with the application encoding,
				// entries are split by '#' and each key is split from its value by '^'.
				String saved = java.net.URLDecoder.decode(filters.getValue(), Parameters.APP_ENCODING);
				// Entry 50 is either the first entry or follows a '#'.
				assertTrue(saved.startsWith("50^") || saved.contains("#50^"), saved);
				// Init without parameters rebuilds the filter from the cookie, so the refresh
				// still finds no row.
				call.call("/apia.taskslist.TasksListAction", "init");
				call.call("/apia.taskslist.TasksListAction", "refresh");
				assertEquals(0, rows(call.ajaxXml()), call.ajaxXml());
				// the title's value written as a list of texts instead of a text is not read back: the inbox opens unfiltered
				String list50 = com.talvalor.util.Serializer.OToS(new java.util.ArrayList<String>(java.util.Arrays.asList("No such task")));
				// Group $1 keeps the leading '#' (or empty start), and entry 50's value becomes
				// the serialized list. quoteReplacement makes any '$' or '\' in that text literal,
				// and the result is URL-encoded back the way it was read.
				filters.setValue(java.net.URLEncoder.encode(saved.replaceFirst("(^|#)50\\^[^#]*", "$150^" + java.util.regex.Matcher.quoteReplacement(list50)), Parameters.APP_ENCODING));
				call.call("/apia.taskslist.TasksListAction", "init");
				call.call("/apia.taskslist.TasksListAction", "refresh");
				// The seeded task appearing shows the filter on column 50 was dropped rather than
				// applied.
				assertTrue(call.ajaxXml().contains("Run time test task"), call.ajaxXml());
			} finally {
				run(c, CLEAN);
			}
		}
	}

	/**
	 * Query 9931 runs over the users view with two shown columns and a third, user-filter column
	 * on usr_login, and 31 users qryuser1 to qryuser31 give it pages. Query 9932 lists the
	 * ready-task view in two columns. Each query gets a menu row whose URL names it, granted to
	 * profile 1.
	 */
	private static final String[] QUERY = {
		"INSERT INTO users (usr_login, usr_name) SELECT 'qryuser' || i, 'Query user ' || i FROM generate_series(1, 31) i",
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (1, 9931, 'RUN_TIME_TEST_QRY', 'Run time test query', 'users', 'Q', '0010000000001', 0)",
		"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_type_filter, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES"
				+ " (1, 9931, 1, 'usr_login', 'Login', 'S', NULL, 'S', 1, '0000000000', 0), (1, 9931, 2, 'usr_name', 'Name', 'S', NULL, 'S', 2, '0000000000', 0),"
				+ " (1, 9931, 3, 'usr_login', 'Login', 'U', 'TXT', 'S', 3, '0000000000', 0)",
		"INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES (9931, 'RUN_TIME_TEST_QRY', 'Run time test query', NULL, 99, 'L', 'apia.query.UserAction.run?action=init&query=9931', 1, 'admin')",
		"INSERT INTO prf_functionality (prf_id, fnc_id, reg_user) VALUES (1, 9931, 'admin')",
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (1, 9932, 'RUN_TIME_TEST_TSK', 'Run time test task list', 'VW_QRY_GEN_TSK_LIST_READY', 'T', '0010000000001', 0)",
		"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_type_filter, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES"
				+ " (1, 9932, 1, 'pro_inst_id', 'Instance', 'S', NULL, 'N', 1, '0000000000', 0), (1, 9932, 2, 'tsk_title', 'Task', 'S', NULL, 'S', 2, '0000000000', 0)",
		"INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES (9932, 'RUN_TIME_TEST_TSK', 'Run time test task list', NULL, 99, 'L', 'apia.query.TaskListAction.run?action=init&query=9932', 1, 'admin')",
		"INSERT INTO prf_functionality (prf_id, fnc_id, reg_user) VALUES (1, 9932, 'admin')" };

	/**
	 * Grants and menu rows go before the queries' columns and queries. The LIKE pattern also
	 * removes the apostrophe user added by another test.
	 */
	private static final String[] QUERY_CLEAN = {
		"DELETE FROM prf_functionality WHERE fnc_id IN (9931, 9932)",
		"DELETE FROM functionality WHERE fnc_id_auto IN (9931, 9932)",
		"DELETE FROM qry_column WHERE env_id = 1 AND qry_id IN (9931, 9932)",
		"DELETE FROM query WHERE env_id = 1 AND qry_id_auto IN (9931, 9932)",
		"DELETE FROM users WHERE usr_login LIKE 'qryuser%'" };

	/**
	 * Counts occurrences of "<row ": the limit -1 keeps trailing empty parts, so "a<row b<row c"
	 * splits into 3 parts and gives 2, and text without the marker gives 0. An enclosing "<rows>"
	 * is not counted because the marker needs the space.
	 */
	private static int rows(String xml) {
		return xml.split("<row ", -1).length - 1;
	}

	@Test
	void aUserQueryOfTheMenuIsRunFilteredPagedAndExported() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// Both cleanups go before both inserts, so the query rows and the process fixture
			// start fresh.
			run(c, QUERY_CLEAN);
			run(c, CLEAN);
			run(c, QUERY);
			run(c, SEED);
			try {
				// the menu row grants the query; the list page's first refresh shows what init read
				RunTimeCall admin = new RunTimeCall();
				// The grant of the menu row lets init open query 9931, which forwards "view".
				assertEquals("view", admin.call("/apia.query.UserAction", "init", "query", "9931").getName());
				assertEquals("data", admin.call("/apia.query.UserAction", "refresh").getName());
				// The first page holds 30 of the 33 rows counted in totalRecords.
				assertEquals(30, rows(admin.ajaxXml()));
				// the 31 users and the seeded admin and busClass
				assertTrue(admin.ajaxXml().contains("totalRecords=\"33\""));
				admin.call("/apia.query.UserAction", "page", "pageNumber", "2");
				// Page 2 holds the remaining 33 - 30 = 3 rows.
				assertEquals(3, rows(admin.ajaxXml()));
				// the user filter on the login, then the list page's refresh runs it
				assertEquals("list", admin.call("/apia.query.UserAction", "filter", "filter1", "qryuser31").getName());
				admin.call("/apia.query.UserAction", "refresh");
				assertEquals(1, rows(admin.ajaxXml()));
				assertTrue(admin.ajaxXml().contains("<cell>Query user 31</cell>"));
				assertEquals("data", admin.call("/apia.query.UserAction", "export").getName());
				assertTrue(admin.ajaxXml().contains("action=doExport"));
				// The export request's answer links to doExport, which forwards "download" for the
				// chosen format and amount.
				assertEquals("download", admin.call("/apia.query.UserAction", "doExport", "format", "cvs", "amount", "all").getName());
				// The bean kept under "queryBean" records the chosen format exactly as it was
				// sent.
				assertEquals("cvs", ((biz.lanrevik.apia.web.bean.query.UserBean) admin.bean("queryBean")).getExportFormat());
				// a task list and a modal query open their view
				ActionForward view = admin.call("/apia.query.TaskListAction", "init", "query", "9932", "workingMode", "R");
				assertEquals("/page/query/taskList/view.jsp", view.getPath());
				// its page shows the query of its two lists, ready and acquired
				assertEquals(2, admin.render(view).split("<h2>Run time test task list</h2>", -1).length - 1);
				assertTrue(admin.render(admin.call("/apia.query.TaskListAction", "viewList", "workingMode", "R")).contains("<td>tsk_title</td>"));
				// its ready tasks, then sorted on the shown pro_inst_id that the query also holds hidden (apia_rank_list)
				admin.call("/apia.query.TaskListAction", "refresh", "workingMode", "R");
				assertTrue(admin.ajaxXml().contains("<cell>Run time test task</cell>"), admin.ajaxXml());
				// Sorting forwards to the list page, whose columns include pro_inst_id.
				ActionForward list = admin.call("/apia.query.TaskListAction", "sort", "workingMode", "R", "orderBy", "pro_inst_id");
				assertTrue(list.getPath().endsWith("/list.jsp") && admin.render(list).contains("<td>pro_inst_id</td>"));
				admin.call("/apia.query.TaskListAction", "refresh", "workingMode", "R");
				assertTrue(admin.ajaxXml().contains("<cell>Run time test task</cell>"), admin.ajaxXml());
				// back to the list, and the list again: the ready list with its rows, its query kept
				assertTrue(admin.call("/apia.query.TaskListAction", "goBack", "workingMode", "R").getPath().endsWith("/list.jsp"));
				assertTrue(admin.ajaxXml().contains("<cell>Run time test task</cell>"), admin.ajaxXml());
				assertTrue(admin.render(admin.call("/apia.query.TaskListAction", "list", "workingMode", "R")).contains("<td>pro_inst_id</td>"));
				admin.call("/apia.query.TaskListAction", "refresh", "workingMode", "R");
				assertTrue(admin.ajaxXml().contains("<cell>Run time test task</cell>"), admin.ajaxXml());
				// The modal action opens query 9931 on its own view page.
				assertEquals("/page/query/modal/view.jsp", admin.call("/apia.query.ModalAction", "init", "query", "9931").getPath());
			} finally {
				run(c, QUERY_CLEAN);
				run(c, CLEAN);
			}
		}
	}

	@Test
	void aUserQueryFilteredByALoginWithAnApostropheFindsThatUser() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, QUERY_CLEAN);
			run(c, QUERY);
			// The doubled quote is SQL escaping, so the stored login is qryuser.o'neil.
			run(c, new String[] { "INSERT INTO users (usr_login, usr_name) VALUES ('qryuser.o''neil', 'Query user O''Neil')" });
			try {
				RunTimeCall admin = new RunTimeCall();
				admin.call("/apia.query.UserAction", "init", "query", "9931");
				admin.call("/apia.query.UserAction", "refresh");
				// The filter value is sent with a single apostrophe; one row in the next refresh
				// means it matched as text.
				admin.call("/apia.query.UserAction", "filter", "filter1", "qryuser.o'neil");
				admin.call("/apia.query.UserAction", "refresh");
				assertEquals(1, rows(admin.ajaxXml()), admin.ajaxXml());
			} finally {
				run(c, QUERY_CLEAN);
			}
		}
	}

	@Test
	void aQueryWhoseLastFixedFilterFitsNoConditionRunsItsOtherFilter() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			String[] clean = { "DELETE FROM prf_functionality WHERE fnc_id = 9933", "DELETE FROM functionality WHERE fnc_id_auto = 9933",
				"DELETE FROM qry_column WHERE env_id = 1 AND qry_id = 9933", "DELETE FROM query WHERE env_id = 1 AND qry_id_auto = 9933" };
			run(c, clean);
			// the login contains "admin"; then a less-than filter on a text column, which has no condition
			run(c, new String[] { "INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (1, 9933, 'RUN_TIME_TEST_QRY_FIX', 'Run time test fixed filters', 'users', 'Q', '0010000000001', 0)",
				"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_type_filter, qry_col_data_type, qry_col_value, qry_col_order, qry_col_flags, reg_status) VALUES"
						+ " (1, 9933, 1, 'usr_login', 'Login', 'S', NULL, 'S', NULL, 1, '0000000000', 0), (1, 9933, 2, 'usr_login', 'Login', 'F', 'I', 'S', 'admin', 2, '0000000000', 0),"
						+ " (1, 9933, 3, 'usr_name', 'Name', 'F', 'L', 'S', 'm', 3, '0000000000', 0)",
				"INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES (9933, 'RUN_TIME_TEST_QRY_FIX', 'Run time test fixed filters', NULL, 99, 'L', 'apia.query.UserAction.run?action=init&query=9933', 1, 'admin')",
				"INSERT INTO prf_functionality (prf_id, fnc_id, reg_user) VALUES (1, 9933, 'admin')" });
			try {
				RunTimeCall admin = new RunTimeCall();
				admin.call("/apia.query.UserAction", "init", "query", "9933");
				admin.call("/apia.query.UserAction", "refresh");
				// The users here are the seeded admin and busClass, and only admin's login
				// contains "admin", so one row is expected.
				assertEquals(1, rows(admin.ajaxXml()), admin.ajaxXml());
				assertTrue(admin.ajaxXml().contains("<cell>admin</cell>"), admin.ajaxXml());
			} finally {
				run(c, clean);
			}
		}
	}

	@Test
	void aQueryOfTheMenuThatDoesNotExistAnswersItsMessage() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			String[] clean = { "DELETE FROM prf_functionality WHERE fnc_id = 9939", "DELETE FROM functionality WHERE fnc_id_auto = 9939" };
			run(c, clean);
			// a menu row of the administrator's profile that names a query number that no query has
			run(c, new String[] { "INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES (9939, 'RUN_TIME_TEST_NO_QRY', 'No query', NULL, 99, 'L', 'apia.query.TaskListAction.run?action=init&query=9939', 1, 'admin')",
				"INSERT INTO prf_functionality (prf_id, fnc_id, reg_user) VALUES (1, 9939, 'admin')" });
			try {
				RunTimeCall admin = new RunTimeCall();
				// Init of a query number that has no query forwards to the error page instead of
				// the view.
				ActionForward error = admin.call("/apia.query.TaskListAction", "init", "query", "9939", "workingMode", "R");
				assertEquals("/page/query/taskList/error.jsp", error.getPath());
				String page = admin.render(error);
				// for each of its two lists, ready and acquired, without a title or columns
				assertEquals(2, page.split("<ul><li>" + admin.label("msgQryNotFound") + "</li></ul>", -1).length - 1, page);
				// The page carries neither a query title heading nor a columns caption.
				assertTrue(!page.contains("<h2>") && !page.contains("<caption>columns"), page);
			} finally {
				run(c, clean);
			}
		}
	}
}
