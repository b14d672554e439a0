package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.web.action.design.TasksAction;

/**
 * The design's tasks screen tried behind the licence, as struts-config joins it: the
 * administrator's menu rows allow the screen, init opens its list view, create its edition view;
 * a task confirmed there is written with an id above the system range and the list's filter
 * answers it; a second task of the same name is refused with a message. The task is removed
 * afterwards. Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignTasksJobTest {

	private static final String TASKS = "/apia.design.TasksAction";

	/** The inputs of the task's edition form: name, title, no message on close, no notifications. */
	private static String[] task(String name, String title) {
		List<String> values = new ArrayList<String>(Arrays.asList("tskName", name, "tskTitle", title, "onTskCloseOpt", "0"));
		for (String event : new String[] { "Asi", "Com", "Acq", "Rel", "Ale", "Ove", "Rea", "Ele", "Del" }) {
			for (String target : new String[] { "P", "T" }) {
				values.add("cmb" + event + "Not" + target);
				values.add("-1");
			}
		}
		return values.toArray(new String[0]);
	}

	@Test
	void aTaskConfirmedOnTheScreenIsListedAndItsNameIsNotTakenTwice() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		ActionCall call = new ActionCall();

		ActionMapping mapping = (ActionMapping) ActionCall.struts().findActionConfig(TASKS);
		assertTrue(new TasksAction().actionAllowed(mapping, null, call.request(TASKS), call.response(), "init"));

		ActionForward list = call.call(TASKS, "init");
		assertEquals("/page/design/tasks/list.jsp", list.getPath());
		assertTrue(new File("src/main/webapp" + list.getPath()).isFile());
		assertEquals("/page/design/tasks/update.jsp", call.call(TASKS, "create").getPath());

		String name = "JOB" + System.currentTimeMillis();
		try {
			assertEquals("data", call.call(TASKS, "confirm", task(name.toLowerCase(), "A task of the job test")).getName());
			assertFalse(call.ajaxXml().contains("<sysMessages>"), call.ajaxXml());
			call.call(TASKS, "filter", "txtName", name);
			assertTrue(call.ajaxXml().contains("<cell>" + name + "</cell>"), call.ajaxXml());
			assertTrue(call.ajaxXml().contains("totalRecords=\"1\""), call.ajaxXml());

			call.call(TASKS, "create");
			call.call(TASKS, "confirm", task(name, "The same name again"));
			assertTrue(call.ajaxXml().contains("<sysMessages>"), call.ajaxXml());
			call.call(TASKS, "filter", "txtName", name);
			assertTrue(call.ajaxXml().contains("totalRecords=\"1\""), call.ajaxXml());
		} finally {
			try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
				for (String sql : new String[] { "DELETE FROM tsk_not_message WHERE tsk_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)",
						"DELETE FROM task WHERE tsk_name = ?" }) {
					try (PreparedStatement ps = c.prepareStatement(sql)) {
						ps.setString(1, name);
						ps.executeUpdate();
					}
				}
			}
		}
	}
}
