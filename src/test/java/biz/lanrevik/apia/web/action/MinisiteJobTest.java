/*
 * Seeds process 9961 with a start element and a task element, a running instance whose task
 * element is ready in pool 1, a start pool and query 9961. It then walks LoginAction's minisite
 * actions through RunTimeCall. Each forward is rendered with render, and the checks look for the
 * links and titles the pages carry; the task resume comes back as AJAX XML. Finally the user is
 * marked logged out, and the entry must lead to the login page. CLEAN runs before seeding and in
 * the finally block.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Map;

import org.apache.struts.action.ActionForward;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.action.OldUiCall;

/**
 * The new UI's minisite (LoginAction gotoMinisite...), tried behind the licence as struts-config
 * joins it: the administrator's entry with its three links, the tasks (their resume as XML), the
 * creation process that a pool of his may start, opening its start, and the query, opening it;
 * not logged in, the minisite's login. Skipped when the database of scripts/db.sh is not reachable.
 */
class MinisiteJobTest {

	/**
	 * Child rows go first: element instances and the instance before pools, elements and the
	 * process. Task and query have no children here.
	 */
	private static final String[] CLEAN = { "DELETE FROM pro_ele_instance WHERE pro_inst_id = 9961", "DELETE FROM pro_instance WHERE pro_inst_id_auto = 9961",
		"DELETE FROM pro_ele_pool WHERE pro_id = 9961", "DELETE FROM pro_element WHERE pro_id = 9961", "DELETE FROM task WHERE tsk_id_auto = 9961",
		"DELETE FROM process WHERE pro_id_auto = 9961", "DELETE FROM query WHERE qry_id_auto = 9961" };

	/** The forward's page, rendered for a request that keeps what the call left in its request. */
	private static String render(RunTimeCall call, ActionForward forward) throws Exception {
		// left is read before call.request, so that the entries the action stored can be put back
		// into call.attributes once the page's request is built.
		Map<String, Object> left = call.attributes;
		javax.servlet.http.HttpServletRequest request = call.request(forward.getPath());
		call.attributes.putAll(left);
		return OldUiCall.render(forward.getPath(), request);
	}

	@Test
	void theMinisiteShowsTasksProcessesAndQueriesAndAsksTheLoginWhenNotLogged() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		for (String sql : CLEAN) ActionCall.update(sql);
		ActionCall.update("INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_status) VALUES (1, 9961, 1, 'MINI_PRO', 'Minisite process', 'C', 0)");
		ActionCall.update("INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, tsk_id, reg_status) VALUES (1, 9961, 1, 1, 1, NULL, 0), (1, 9961, 1, 2, NULL, 9961, 0)");
		// its task, ready in the administrator's pool
		ActionCall.update("INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9961, 'MINI_TSK', 'Minisite task', 0)");
		ActionCall.update("INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_priority, reg_status) VALUES (1, 9961, 9961, 1, 'admin', CURRENT_TIMESTAMP, 2, 0)");
		// Element instance of element 2, the task, with status R in pool 1; the resume counts it.
		ActionCall.update("INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pool_id, pro_id, pro_ver_id, pro_ele_id, reg_status) VALUES (1, 9961, 9961, 'R', 1, 9961, 1, 2, 0)");
		// Pool 1 on start element 1 is what puts the process among the creation processes the
		// administrator may start.
		ActionCall.update("INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_status) VALUES (1, 9961, 1, 1, 1, 0)");
		ActionCall.update("INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_type, reg_status) VALUES (1, 9961, 'MINI_QRY', 'Minisite query', 'Q', 0)");
		try {
			RunTimeCall call = new RunTimeCall();
			String path = "/apia.security.LoginAction";
			String entry = render(call, call.call(path, "gotoMinisite"));
			for (String link : new String[] { "gotoMinisiteTasks", "gotoMinisiteProcesses", "gotoMinisiteQueries" }) assertTrue(entry.contains("action=" + link), entry);
			assertTrue(render(call, call.call(path, "gotoMinisiteTasks")).contains("value=\"getMinisiteTaskResume\""));
			call.call(path, "getMinisiteTaskResume", "isAjax", "true");
			// count="1" matches the single ready element instance seeded above.
			assertTrue(call.ajaxXml().contains("tskTitle=\"Minisite task\" count=\"1\""), call.ajaxXml());
			String processes = render(call, call.call(path, "gotoMinisiteProcesses"));
			// The page writes the start link's ampersands as &amp;, with busEntId 0 and the seeded
			// proId.
			assertTrue(processes.contains("Minisite process") && processes.contains("action=startCreationProcess&amp;busEntId=0&amp;proId=9961"), processes);
			String queries = render(call, call.call(path, "gotoMinisiteQueries"));
			assertTrue(queries.contains("Minisite query") && queries.contains("apia.query.UserAction.run?action=init&amp;query=9961"), queries);
			// Once the user is marked logged out, gotoMinisite forwards to the login page, and
			// languageMinisite with langId 3 must return to that same page.
			call.userData.setUserLoggedOK(false);
			ActionForward login = call.call(path, "gotoMinisite");
			assertEquals(login.getPath(), call.call(path, "languageMinisite", "langId", "3").getPath());
			assertTrue(render(call, login).contains("action=login"));
		} finally {
			for (String sql : CLEAN) ActionCall.update(sql);
		}
	}
}
