package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.web.action.administration.UsersAction;

/**
 * The administration's users screen tried behind the licence, as struts-config joins it: the
 * administrator's menu rows allow the screen, init opens its list view, and the list's filter
 * answers the seeded users whose login matches. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class AdministrationUsersListTest {

	private static final String USERS = "/apia.administration.UsersAction";

	@Test
	void theMenuAllowsTheScreenAndTheFilterAnswersTheMatchingUsers() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		ActionCall call = new ActionCall();

		ActionMapping mapping = (ActionMapping) ActionCall.struts().findActionConfig(USERS);
		assertTrue(new UsersAction().actionAllowed(mapping, null, call.request(USERS), call.response(), "init"));

		ActionForward list = call.call(USERS, "init");
		assertEquals("/page/administration/users/list.jsp", list.getPath());
		assertTrue(new File("src/main/webapp" + list.getPath()).isFile());

		assertEquals("data", call.call(USERS, "filter", "txtLogin", "adm").getName());
		assertTrue(call.ajaxXml().contains("<row id=\"admin\""), call.ajaxXml());
		call.call(USERS, "filter", "txtLogin", "nobody");
		assertFalse(call.ajaxXml().contains("<row "), call.ajaxXml());
	}
}
