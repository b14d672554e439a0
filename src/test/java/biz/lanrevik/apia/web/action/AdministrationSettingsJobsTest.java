/*
 * Drives administration screens through one ActionCall per test, with a live PostgreSQL database,
 * and checks each screen's effect with SQL through ActionCall.first. The create, assertListed and
 * delete helpers carry the steps the screens share: create opens and confirms a new item, then
 * finds its id by name. The tests pass that id back to the filter, update and delete calls,
 * prefixed with the environment as "1_" where the screen lists it that way. Names and addresses
 * are built from the per-instance stamp, so the finally blocks can remove exactly this run's rows
 * by name or prefix.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The administration's screens of projects, environment messages, schedules, shortened addresses,
 * languages, label sets and functionalities tried behind the licence as struts-config joins them:
 * what a screen confirms is written to PostgreSQL, listed by its filter, updated and deleted
 * through the screen (and by SQL should a step fail). Skipped when the database of scripts/db.sh
 * is not reachable.
 */
class AdministrationSettingsJobsTest {

	/**
	 * Millisecond clock modulo 100000000, not zero-padded: for example 1700000012345 gives
	 * "12345", so names like "JOBJ12345" keep apart from rows an earlier run left behind.
	 */
	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	/**
	 * Made anew before each test, so no screen state carries over between tests.
	 */
	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// assumeTrue aborts the test as skipped, not failed, when the database is down.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// APP_PATH is assigned before Parameters is first read in this method.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
	}

	/** Makes the item through the screen; answers its id as the statement finds it. */
	private String create(String path, String sql, String name, String... parameters) throws Exception {
		// init, then create, then confirm, in this order and on the same call, since confirm acts
		// on the form the earlier steps opened.
		call.call(path, "init");
		call.call(path, "create");
		call.call(path, "confirm", parameters);
		// A good confirm answers a redirect to the list: for example,
		// "/apia.administration.LanguagesAction" must yield
		// "apia.administration.LanguagesAction.run?action=list" in the XML. The XML is the failure
		// message.
		assertTrue(call.ajaxXml().contains(path.substring(1) + ".run?action=list"), call.ajaxXml());
		// The id comes back as text from the first column of the first row. A null here means the
		// confirm wrote nothing under that name.
		String id = ActionCall.first(sql, name);
		assertNotNull(id, sql);
		return id;
	}

	private void assertListed(String path, String id, String... filter) throws Exception {
		call.call(path, "filter", filter);
		// A listed item shows as a row element whose id attribute is exactly the id passed, so
		// environment-scoped screens need the "1_" prefix.
		assertTrue(call.ajaxXml().contains("<row id=\"" + id + "\""), call.ajaxXml());
	}

	private void delete(String path, String id) throws Exception {
		call.call(path, "delete", "id", id);
		// Exactly one row must be reported deleted: the label's text followed by ": 1".
		assertTrue(call.ajaxXml().contains(call.label("lblAmountDeleted") + ": 1"), call.ajaxXml());
	}

	@Test
	void aProjectAndAnEnvironmentMessageOfEnvironment1() throws Exception {
		String projects = "/apia.administration.EnvironmentProjectsAction", messages = "/apia.administration.MessagesAction", name = "JOBJ" + stamp;
		try {
			String project = create(projects, "SELECT prj_id_auto FROM project WHERE env_id = 1 AND prj_name = ?", name,
					"prjName", name, "prjTitle", "Job", "prjDesc", "Job test", "prjPre", "jb");
			call.call(projects, "create");
			// A second project with the same name must be refused with the msgPrjExi message
			// rather than written.
			call.call(projects, "confirm", "prjName", name, "prjTitle", "Again", "prjDesc", "The same name again", "prjPre", "jb");
			assertTrue(call.ajaxXml().contains(call.label("msgPrjExi")), call.ajaxXml());
			assertListed(projects, project, "txtName", name);
			assertEquals("/page/administration/environmentProjects/update.jsp", call.call(projects, "update", "id", project).getPath());
			call.call(projects, "confirm", "prjName", name, "prjTitle", "Updated", "prjDesc", "Job test", "prjPre", "jb");
			// The id text is turned back into an Integer so the statement binds a numeric
			// parameter.
			assertEquals("Updated", ActionCall.first("SELECT prj_title FROM project WHERE env_id = 1 AND prj_id_auto = ?", Integer.valueOf(project)));
			delete(projects, project);

			// a first one, so that the message updated below has another id than its environment
			create(messages, "SELECT env_msg_id_auto FROM env_message WHERE env_msg_text = ?", name + "B", "environmentId", "1", "envMsgText", name + "B",
					"envDteFrom", "01/01/2030", "envDteTo", "02/01/2030");
			// Environment message with a group selected through poolsSelected, whose removal is
			// checked after the update.
			String message = create(messages, "SELECT env_msg_id_auto FROM env_message WHERE env_id = 1 AND env_msg_text = ?", name,
					"environmentId", "1", "envMsgText", name, "envDteFrom", "01/01/2030", "envDteTo", "02/01/2030", "poolsSelected", "1001\u00b7admin");
			// Messages are listed by environment and id joined with an underscore.
			assertListed(messages, "1_" + message);
			call.call(messages, "update", "id", "1_" + message);
			// The dates are day/month/year: "03/01/2030" is stored and read back as 2030-01-03.
			// The confirm carries no poolsSelected.
			call.call(messages, "confirm", "environmentId", "1", "envMsgText", name, "envDteFrom", "01/01/2030", "envDteTo", "03/01/2030");
			assertEquals("2030-01-03", ActionCall.first("SELECT CAST(env_msg_date_to AS date) FROM env_message WHERE env_msg_id_auto = ?", Integer.valueOf(message)));
			// its group was taken off
			assertNull(ActionCall.first("SELECT pool_id FROM env_msg_pool WHERE env_msg_id = ?", Integer.valueOf(message)));
			delete(messages, "1_" + message);
		} finally {
			// Runs whether or not a step failed, removing rows the screens' own delete calls did
			// not reach.
			ActionCall.update("DELETE FROM project WHERE prj_name = ?", name);
			// Pool rows go before their messages. LIKE name% catches both the message named name
			// and the one named name + "B".
			ActionCall.update("DELETE FROM env_msg_pool WHERE env_msg_id IN (SELECT env_msg_id_auto FROM env_message WHERE env_msg_text LIKE ?)", name + "%");
			ActionCall.update("DELETE FROM env_message WHERE env_msg_text LIKE ?", name + "%");
		}
	}

	@Test
	void aScheduleIsListedDisabledAndDeleted() throws Exception {
		String schedules = "/apia.administration.SchedulerAction", name = "JOBS" + stamp;
		try {
			String id = create(schedules, "SELECT sch_bus_cla_id_auto FROM sch_bus_cla_activity WHERE env_id = 1 AND sch_name = ?", name,
					"schName", name, "schBusClass", "1", "schDteStart", "01/01/2030", "schHrStart", "10:00", "schPeriodicity", "1", "cmbEnv", "1");
			assertListed(schedules, "1_" + id);
			String status = "SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = ?";
			// A newly made schedule has status "0". One enableDisable call turns it to "-1".
			assertEquals("0", ActionCall.first(status, Integer.valueOf(id)));
			call.call(schedules, "enableDisable", "id", "1_" + id);
			assertEquals("-1", ActionCall.first(status, Integer.valueOf(id)));
			delete(schedules, "1_" + id);
		} finally {
			ActionCall.update("DELETE FROM sch_bus_cla_activity WHERE sch_name = ?", name);
		}
	}

	@Test
	void aShortenedAddressIsMadeUpdatedAndDeleted() throws Exception {
		String urls = "/apia.administration.UrlShortenerAction", address = "http://localhost/job" + stamp;
		try {
			call.call(urls, "init");
			call.call(urls, "startCreateURL");
			call.call(urls, "confirmCreate", "txtUrl", address);
			// The short address screen uses its own action names and answers a message label
			// instead of a redirect, so create is not used here.
			assertTrue(call.ajaxXml().contains(call.label("msgURLCreateOk")), call.ajaxXml());
			String id = ActionCall.first("SELECT short_url_id_auto FROM shortened_urls WHERE short_url_full_url = ?", address);
			String code = ActionCall.first("SELECT short_url_code FROM shortened_urls WHERE short_url_full_url = ?", address);
			assertListed(urls, id);
			// The list shows the short form of the address as "/shortUrl/" followed by the code
			// stored for it.
			assertTrue(call.ajaxXml().contains("/shortUrl/" + code), call.ajaxXml());
			call.call(urls, "startUpdate", "id", id);
			call.call(urls, "confirmUpdate", "id", id, "txtUrl", address + "/2");
			assertEquals(address + "/2", ActionCall.first("SELECT short_url_full_url FROM shortened_urls WHERE short_url_id_auto = ?", Integer.valueOf(id)));
			call.call(urls, "deleteUrl", "id", id);
			assertTrue(call.ajaxXml().contains(call.label("msgURLDeletedOk")), call.ajaxXml());
			assertNull(ActionCall.first("SELECT short_url_id_auto FROM shortened_urls WHERE short_url_id_auto = ?", Integer.valueOf(id)));
		} finally {
			// The prefix match removes both the original address and the updated address + "/2".
			ActionCall.update("DELETE FROM shortened_urls WHERE short_url_full_url LIKE ? || '%'", address);
		}
	}

	@Test
	void aFunctionalityOffTheListedPageIsDeleted() throws Exception {
		String functionalities = "/apia.administration.FunctionalitiesAction", name = "JOBF" + stamp;
		try {
			String functionality = create(functionalities, "SELECT fnc_id_auto FROM functionality WHERE fnc_title = ?", name,
					"fncTitle", name, "fncTooltip", "Job test", "fncType", "1", "fncURL", "http://localhost/", "fncFather", "800", "env", "0");
			// the page last listed holds another item only
			call.call(functionalities, "filter", "txtFncTitle", "Administration");
			assertFalse(call.ajaxXml().contains("<row id=\"" + functionality + "\""), call.ajaxXml());
			// initProcessDelete runs before delete, as it does in the later test of the same
			// screen.
			call.call(functionalities, "initProcessDelete", "id", functionality);
			delete(functionalities, functionality);
			assertNull(ActionCall.first("SELECT fnc_id_auto FROM functionality WHERE fnc_id_auto = ?", Integer.valueOf(functionality)));
		} finally {
			ActionCall.update("DELETE FROM functionality WHERE fnc_title = ?", name);
		}
	}

	@Test
	void aLanguageALabelSetAndAFunctionalityAreMadeAndDeleted() throws Exception {
		String languages = "/apia.administration.LanguagesAction", labels = "/apia.administration.LabelsAction", functionalities = "/apia.administration.FunctionalitiesAction";
		String name = "JOBL" + stamp;
		try {
			String language = create(languages, "SELECT lang_id_auto FROM language WHERE lang_name = ?", name, "langName", name, "langTitle", "Job", "langDesc", "Job test", "langCode", "jb");
			assertListed(languages, language, "txtName", name);
			call.call(languages, "create");
			// A different name with the same language code "jb" must be refused with the
			// msgLenExiCo message.
			call.call(languages, "confirm", "langName", name + "X", "langTitle", "Job", "langDesc", "The same code again", "langCode", "jb");
			assertTrue(call.ajaxXml().contains(call.label("msgLenExiCo")), call.ajaxXml());
			delete(languages, language);

			String set = create(labels, "SELECT lbl_set_id_auto FROM lbl_set WHERE lbl_set_name = ?", name, "lblName", name, "lblDesc", "Job test");
			assertListed(labels, set, "txtName", name);
			call.call(labels, "update", "id", set);
			call.call(labels, "confirm", "lblName", name, "lblDesc", "Updated");
			assertEquals("Updated", ActionCall.first("SELECT lbl_set_desc FROM lbl_set WHERE lbl_set_id_auto = ?", Integer.valueOf(set)));
			delete(labels, set);
			// the default label set of the global parameters is kept
			call.call(labels, "delete", "id", "1");
			assertTrue(call.ajaxXml().contains(call.label("lblAmountNotDeletedDep")), call.ajaxXml());

			String functionality = create(functionalities, "SELECT fnc_id_auto FROM functionality WHERE fnc_title = ?", name,
					"fncTitle", name, "fncTooltip", "Job test", "fncType", "1", "fncURL", "http://localhost/", "fncFather", "800", "env", "0");
			assertListed(functionalities, functionality, "txtFncTitle", name);
			call.call(functionalities, "update", "id", functionality);
			call.call(functionalities, "confirm", "fncTitle", name, "fncTooltip", "Updated", "fncType", "1", "fncURL", "http://localhost/", "fncFather", "800", "env", "0");
			assertEquals("Updated", ActionCall.first("SELECT fnc_tool_tip FROM functionality WHERE fnc_id_auto = ?", Integer.valueOf(functionality)));
			call.call(functionalities, "initProcessDelete", "id", functionality);
			delete(functionalities, functionality);
			assertNull(ActionCall.first("SELECT fnc_id_auto FROM functionality WHERE fnc_id_auto = ?", Integer.valueOf(functionality)));
		} finally {
			ActionCall.update("DELETE FROM language WHERE lang_name LIKE ? || '%'", name);
			// Labels of the set are deleted before the set itself.
			ActionCall.update("DELETE FROM labels WHERE lbl_set_id IN (SELECT lbl_set_id_auto FROM lbl_set WHERE lbl_set_name = ?)", name);
			ActionCall.update("DELETE FROM lbl_set WHERE lbl_set_name = ?", name);
			ActionCall.update("DELETE FROM functionality WHERE fnc_title = ?", name);
		}
	}
}
