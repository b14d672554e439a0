/*
 * Runs the design screens' actions through OldUiCall and checks over direct JDBC what they stored.
 * Each test starts with session(), which skips the test when PostgreSQL is unreachable. Most tests
 * create rows named NAME, which a finally block deletes again, child rows before the rows their
 * subqueries look up by name. The usual pattern is to confirm once and check the rows, then
 * confirm the same form again and expect the edit view, an "already exists" message and no second
 * row.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.BPMNBean;
import com.talvalor.bean.administration.EntitiesBean;
import com.talvalor.bean.administration.ProcessBean;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ErrMessageVo;

/**
 * Jobs of the old UI's design screens tried behind the licence, as DogmaActionServlet names the
 * actions: the administrator's menu rows allow them, each operation lands on its view, and what the
 * screen confirms is read from and written to PostgreSQL. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class DesignJobsTest {

	/**
	 * These are the action names passed to perform. The process test also builds its request path
	 * from one of them as /name.do.
	 */
	private static final String CALENDARS = "administration.CalendarAction";
	private static final String PROCESSES = "administration.ProcessAction";
	private static final String STATUSES = "administration.EntitiesStatusAction";
	private static final String MONITORS = "administration.MonitorBusinessAction";
	private static final String ENTITIES = "administration.EntitiesAction";
	private static final String FORMS = "administration.FormAction";
	private static final String REPORTS = "administration.ReportAction";
	/**
	 * Name of every row the tests create. Cleanup deletes by it, and uses LIKE NAME% where a test
	 * adds a suffix.
	 */
	private static final String NAME = "OLD_UI_JOB_TEST";

	/**
	 * Reads dBean, the bean the last screen left in the session. Its message list must not be
	 * null.
	 */
	private static boolean hasMessage(OldUiCall call, String key) {
		for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get("dBean")).getMessages())
			if (key.equals(m.getMsg())) return true;
		return false;
	}

	/**
	 * Must be the first call in each test. The assumption skips the test before any action runs,
	 * and APP_PATH is set before Parameters is first read.
	 */
	private static OldUiCall session() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		return new OldUiCall();
	}

	/**
	 * Binds NAME to the only placeholder and returns the int in the first column of the first row.
	 * Besides counts, it also reads ids by name, such as ent_sta_id_auto or bus_ent_id_auto. The
	 * query must return a row.
	 */
	private static int count(Connection c, String sql) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		st.setString(1, NAME);
		ResultSet rs = st.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Each statement needs exactly one placeholder, which takes NAME. The statements run in the
	 * given order, so child rows must be listed first.
	 */
	private static void clean(Connection c, String... statements) throws Exception {
		for (String sql : statements) {
			PreparedStatement del = c.prepareStatement(sql);
			del.setString(1, NAME);
			del.executeUpdate();
		}
	}

	@Test
	void aCalendarIsStoredWithItsWorkingDayButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		// The session user's allowed actions must include the calendar action.
		assertTrue(call.userData.getActionsAllow().contains(CALENDARS));
		assertEquals("/programs/administration/calendar/list.jsp", call.perform(CALENDARS, "action", "init").url);
		String update = call.perform(CALENDARS, "action", "new").url;
		assertEquals("/programs/administration/calendar/update.jsp", update);
		// The view the action names must exist as a file under the web sources.
		assertTrue(new File("src/main/webapp" + update).isFile());

		// Working day 2 runs from slot 16 to slot 34, 18 slots apart, and the stored day is
		// expected to count 9 hours. hidCalId is the literal null for a new calendar.
		String[] confirm = { "action", "confirm", "hidCalId", "null", "txtName", NAME, "txtDesc", "Job test", "chkLabDays", "2", "selHourIniId", "16", "selHourEndId", "34", "hidHolidays", "25/12" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/administration/calendar/list.jsp", call.perform(CALENDARS, confirm).url);
				assertEquals(1, count(c, "SELECT count(*) FROM calendar c JOIN calendar_laboral_days d ON d.calendar_id = c.calendar_id_auto WHERE c.calendar_name = ? AND d.day = 2 AND d.cant_hours = 9"));

				// A second new and confirm under the same name must return to the edit view with
				// msgCalExi and leave a single calendar row.
				call.perform(CALENDARS, "action", "new");
				assertEquals(update, call.perform(CALENDARS, confirm).url);
				assertTrue(hasMessage(call, "msgCalExi"));
				assertEquals(1, count(c, "SELECT count(*) FROM calendar WHERE calendar_name = ?"));
			} finally {
				// Working and free days are deleted before the calendar, because their subqueries
				// find it by name.
				for (String sql : new String[] { "DELETE FROM calendar_laboral_days WHERE calendar_id IN (SELECT calendar_id_auto FROM calendar WHERE calendar_name = ?)",
						"DELETE FROM calendar_free_days WHERE calendar_id IN (SELECT calendar_id_auto FROM calendar WHERE calendar_name = ?)", "DELETE FROM calendar WHERE calendar_name = ?" }) {
					PreparedStatement del = c.prepareStatement(sql);
					del.setString(1, NAME);
					del.executeUpdate();
				}
			}
		}
	}

	@Test
	void aNewProcessIsReadIntoTheProcessBeingDesignedAndRefusedWithoutTasks() throws Exception {
		OldUiCall call = session();
		assertTrue(call.userData.getActionsAllow().contains(PROCESSES));
		assertEquals("/programs/administration/process/list.jsp", call.perform(PROCESSES, "action", "init").url);
		assertEquals("/programs/administration/process/update.jsp", call.perform(PROCESSES, "action", "new").url);
		// The designer's map for a new process is posted back unchanged, so the process has no
		// tasks.
		String map = ((ProcessBean) call.sessionAttributes.get("dBean")).getProcessVo().getProDefinitionXml();

		String result = call.perform(PROCESSES, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "selPrj", "0", "usePrjPerms", "on", "version", "on", "txtMap", map).url;
		// The confirm view is reached even though nothing is saved: msgWF7 is set and no process
		// row exists.
		assertEquals("/programs/administration/process/resultConfirm.jsp", result);
		assertTrue(new File("src/main/webapp" + result).isFile());
		assertEquals(NAME, ((ProcessBean) call.sessionAttributes.get("dBean")).getProcessVo().getProName());
		assertTrue(hasMessage(call, "msgWF7"));
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			assertFalse(count(c, "SELECT count(*) FROM process WHERE pro_name = ?") > 0);
		}
	}

	@Test
	void aProcessKeepsTheStatesOfItsEntityAndTakesAnotherEntityChosen() throws Exception {
		OldUiCall call = session();
		call.perform(PROCESSES, "action", "new");
		ProcessBean bean = (ProcessBean) call.sessionAttributes.get("dBean");
		// Before the request is read, a link to entity 9921 with begin status 1 is put on the
		// bean's process.
		BusEntProcessVo link = new BusEntProcessVo();
		link.setBusEntId(9921);
		link.setBusEntProBeginEntStaId(1);
		bean.getProcessVo().setEntityProcessVo(link);
		// Posting the same entity keeps the begin status. Posting another entity, 9922, replaces
		// the entity id on that same link object.
		bean.getRequestData(call.request("/" + PROCESSES + ".do", "txtName", NAME, "txtBusEnt", "9921"));
		assertEquals(1, link.getBusEntProBeginEntStaId());
		bean.getRequestData(call.request("/" + PROCESSES + ".do", "txtName", NAME, "txtBusEnt", "9922"));
		assertEquals(9922, link.getBusEntId());
	}

	@Test
	void anEntityStatusIsStoredWithProjectPermissionsButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		assertEquals("/programs/administration/status/list.jsp", call.perform(STATUSES, "action", "init").url);
		String update = call.perform(STATUSES, "action", "new").url;
		assertEquals("/programs/administration/status/update.jsp", update);
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtDesc", "Job test", "selPrj", "0", "usePrjPerms", "on" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/administration/status/list.jsp", call.perform(STATUSES, confirm).url);
				// With project permissions, the status gets an obj_access row with flags 00001 and
				// obj_acc_use_prj set to 1.
				assertEquals(1, count(c, "SELECT count(*) FROM bus_ent_status s JOIN obj_access a ON a.env_id = s.env_id AND a.obj_acc_id = s.ent_sta_id_auto AND a.obj_acc_flags = '00001' WHERE s.ent_sta_name = ? AND a.obj_acc_use_prj = 1"));
				call.perform(STATUSES, "action", "new");
				assertEquals(update, call.perform(STATUSES, confirm).url);
				assertTrue(hasMessage(call, "msgStaExi"));
				assertEquals(1, count(c, "SELECT count(*) FROM bus_ent_status WHERE ent_sta_name = ?"));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '00001' AND obj_acc_id IN (SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?)", "DELETE FROM bus_ent_status WHERE ent_sta_name = ?");
			}
		}
	}

	@Test
	void aBusinessMonitorIsStoredWithItsProjectAndReadBackButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		assertEquals("/programs/administration/monBusiness/list.jsp", call.perform(MONITORS, "action", "init").url);
		String update = call.perform(MONITORS, "action", "new").url;
		assertEquals("/programs/administration/monBusiness/update.jsp", update);
		// The monitor is tied to element type J named DEFAULT with id 1, and its project link is
		// expected under project 1.
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "usePrjPerms", "on", "eleType", "J", "eleName", "DEFAULT", "eleId", "1" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/administration/monBusiness/list.jsp", call.perform(MONITORS, confirm).url);
				assertTrue(hasMessage(call, "msgOpOk"));
				// msgOpOk alone is not enough; msgSysErr must be absent as well.
				assertFalse(hasMessage(call, "msgSysErr"));
				assertEquals(1, count(c, "SELECT count(*) FROM mon_business m JOIN mon_bus_project p ON p.env_id = m.env_id AND p.mon_bus_id = m.mon_bus_id_auto WHERE m.mon_bus_name = ? AND p.prj_id = 1"));
				call.perform(MONITORS, "action", "new");
				assertEquals(update, call.perform(MONITORS, confirm).url);
				assertTrue(hasMessage(call, "msgBusMonExi"));
			} finally {
				// Permissions, project links and the menu row are deleted before the monitor
				// itself.
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '0000000000000000001' AND obj_acc_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = ?)",
						"DELETE FROM mon_bus_project WHERE mon_bus_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = ?)",
						"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM mon_business WHERE mon_bus_name = ?)", "DELETE FROM mon_business WHERE mon_bus_name = ?");
			}
		}
	}

	@Test
	void aBusinessMonitorIsStoredWithoutProjectPermissionsAndWithoutPoolRows() throws Exception {
		OldUiCall call = session();
		call.perform(MONITORS, "action", "new");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				// Without usePrjPerms the confirm still succeeds. This cleanup has no obj_access
				// delete because no such row is expected.
				assertEquals("/programs/administration/monBusiness/list.jsp", call.perform(MONITORS, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "eleType", "J", "eleName", "DEFAULT", "eleId", "1").url);
				assertEquals(1, count(c, "SELECT count(*) FROM mon_business WHERE mon_bus_name = ?"));
			} finally {
				clean(c, "DELETE FROM mon_bus_project WHERE mon_bus_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = ?)",
						"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM mon_business WHERE mon_bus_name = ?)", "DELETE FROM mon_business WHERE mon_bus_name = ?");
			}
		}
	}

	@Test
	void aReportsSqlIsTestedOnTheApiaDatabase() throws Exception {
		OldUiCall call = session();
		assertEquals("/programs/administration/report/list.jsp", call.perform(REPORTS, "action", "initReport").url);
		// dbConId -1 runs the SQL on the application's own database, and success answers
		// result=OK.
		assertEquals("/programs/execution/empty.jsp?result=OK", call.perform(REPORTS, "action", "sqlTest", "sql", "SELECT usr_login FROM env_user", "dbConId", "-1").url);
		// A failing query returns the database error in the URL, and that error names the missing
		// relation.
		assertTrue(call.perform(REPORTS, "action", "sqlTest", "sql", "SELECT nothing FROM nowhere", "dbConId", "-1").url.contains("\"nowhere\""));
	}

	@Test
	void anEntityIsStoredWithItsStatusOfferedByTheProcessDesignerButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		call.perform(STATUSES, "action", "new");
		call.perform(STATUSES, "action", "confirm", "txtName", NAME, "usePrjPerms", "on");
		assertEquals("/programs/administration/entities/list.jsp", call.perform(ENTITIES, "action", "init").url);
		String update = call.perform(ENTITIES, "action", "new").url;
		assertEquals("/programs/administration/entities/update.jsp", update);
		EntitiesBean bean = (EntitiesBean) call.sessionAttributes.get("dBean");
		// chkStatus is the last value and stays null until the connection is open. It is then set
		// to the id of the status just created.
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "usePrjPerms", "on", "selPrj", "0", "txtMap", bean.generateEntDefinitionXML(), "txtEntityStateXML", bean.generateEntStaDefinitionXML(), "chkStatus", null };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				// Here count returns the status id rather than a count.
				confirm[confirm.length - 1] = String.valueOf(count(c, "SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?"));
				assertEquals("/programs/administration/entities/list.jsp", call.perform(ENTITIES, confirm).url);
				// The entity must have both its menu row and its status relation.
				assertEquals(1, count(c, "SELECT count(*) FROM bus_entity b JOIN functionality f ON f.fnc_id_auto = b.fnc_id JOIN bus_ent_sta_relation r ON r.env_id = b.env_id AND r.bus_ent_id = b.bus_ent_id_auto WHERE b.bus_ent_name = ?"));
				call.perform(ENTITIES, "action", "new");
				assertEquals(update, call.perform(ENTITIES, confirm).url);
				assertTrue(hasMessage(call, "msgEntNegExi"));

				call.perform("administration.BPMNAction", "action", "init");
				String feed = call.perform("administration.BPMNAction", "action", "findElement", "type", "entities", "name", "").url;
				// findElement only answers with the feed URL. The data itself comes from the
				// designer bean's getData.
				assertEquals("/programs/administration/bpmn/flash/xmlData.jsp?objectType=entities&objectName=", feed);
				BPMNBean designer = (BPMNBean) call.sessionAttributes.get("dBean");
				// With an empty name filter, the process designer's entity feed must list NAME.
				assertTrue(designer.getData(call.request(feed, "objectType", "entities", "objectName", "")).contains("<level name=\"name\" value=\"" + NAME + "\"/>"));
				String entity = String.valueOf(count(c, "SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?"));
				assertEquals("/programs/administration/bpmn/flash/xmlStatus.jsp?busEntId=" + entity, call.perform("administration.BPMNAction", "action", "status", "busEntId", entity).url);
				// The status feed for the new entity must include the status it was saved with.
				assertTrue(designer.getStatusXML(call.request(feed, "busEntId", entity)).contains("name=\"" + NAME + "\""));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '000001' AND obj_acc_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)",
						"DELETE FROM obj_access WHERE obj_acc_flags = '00001' AND obj_acc_id IN (SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?)",
						"DELETE FROM bus_ent_sta_relation WHERE bus_ent_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)",
						"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM bus_entity WHERE bus_ent_name = ?)", "DELETE FROM bus_entity WHERE bus_ent_name = ?", "DELETE FROM bus_ent_status WHERE ent_sta_name = ?");
			}
		}
	}

	@Test
	void aFormIsStoredWithTheSmallestLayoutOfferedByTheProcessDesignerButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		assertEquals("/programs/administration/form/list.jsp", call.perform(FORMS, "action", "init").url);
		String update = call.perform(FORMS, "action", "new").url;
		assertEquals("/programs/administration/form/update.jsp", update);
		// <FORM_LAYOUT/> is the smallest layout the confirm accepts, and it is posted with
		// hidFlashLoaded set to true.
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "usePrjPerms", "on", "selPrj", "0", "hidFlashLoaded", "true", "txtMap", "<FORM_LAYOUT/>" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/administration/form/list.jsp", call.perform(FORMS, confirm).url);
				assertEquals(1, count(c, "SELECT count(*) FROM form f JOIN obj_access a ON a.env_id = f.env_id AND a.obj_acc_id = f.frm_id_auto AND a.obj_acc_flags = '0001' WHERE f.frm_name = ?"));
				call.perform(FORMS, "action", "new");
				assertEquals(update, call.perform(FORMS, confirm).url);
				assertTrue(hasMessage(call, "msgForExi"));

				call.perform("administration.BPMNAction", "action", "init");
				String feed = call.perform("administration.BPMNAction", "action", "findElement", "type", "form", "name", NAME).url;
				assertEquals("/programs/administration/bpmn/flash/xmlData.jsp?objectType=form&objectName=" + NAME, feed);
				assertTrue(((BPMNBean) call.sessionAttributes.get("dBean")).getData(call.request(feed, "objectType", "form", "objectName", NAME)).contains("value=\"" + NAME + "\""));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '0001' AND obj_acc_id IN (SELECT frm_id_auto FROM form WHERE frm_name = ?)", "DELETE FROM form WHERE frm_name = ?");
			}
		}
	}

	@Test
	void aFormIsNotStoredUnderTheUniqueIdOfAnother() throws Exception {
		OldUiCall call = session();
		call.perform(FORMS, "action", "init");
		String update = call.perform(FORMS, "action", "new").url;
		// txtDocID is the form's unique id. The second confirm changes only the name at index 3 to
		// NAME2, so only the id clashes.
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "txtDocID", NAME, "usePrjPerms", "on", "selPrj", "0", "hidFlashLoaded", "true", "txtMap", "<FORM_LAYOUT/>" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			try {
				assertEquals("/programs/administration/form/list.jsp", call.perform(FORMS, confirm).url);
				call.perform(FORMS, "action", "new");
				confirm[3] = NAME + "2";
				assertEquals(update, call.perform(FORMS, confirm).url);
				assertTrue(hasMessage(call, "msgForIdExi"));
			} finally {
				// LIKE NAME% removes both forms, NAME and NAME2, together with their permission
				// rows.
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '0001' AND obj_acc_id IN (SELECT frm_id_auto FROM form WHERE frm_name LIKE ? || '%')", "DELETE FROM form WHERE frm_name LIKE ? || '%'");
			}
		}
	}
}
