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

import biz.lanrevik.apia.web.action.generic.AutoCompleteAction;
import biz.lanrevik.apia.web.bean.generic.AutoCompleteBean;

/**
 * The autocomplete of the run-time screens tried behind the licence, as struts-config joins it at
 * /AutoCompleteAction, the name that a login's allowed actions give it: a screen that offers the
 * users (reset password) lets it search them, and it answers the seeded administrator from
 * PostgreSQL; an object that no open screen offered answers nothing. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class RunTimeAutoCompleteTest {

	private static final String AUTOCOMPLETE = "/AutoCompleteAction";

	@Test
	void theUsersThatAScreenOffersAreFoundAndNothingElse() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		RunTimeCall call = new RunTimeCall();

		ActionMapping mapping = (ActionMapping) ActionCall.struts().findActionConfig(AUTOCOMPLETE);
		assertTrue(new AutoCompleteAction().actionAllowed(mapping, null, call.request(AUTOCOMPLETE), call.response(), "search"));

		call.call("/apia.administration.ResetPasswordAction", "init");
		ActionForward result = call.call(AUTOCOMPLETE, "search", "object", "users", "filter", "usr_login", "id", "usr_login", "show", "usr_name", "value", "adm");
		assertEquals("/page/generic/autoComplete/result.jsp", result.getPath());
		assertTrue(new File("src/main/webapp" + result.getPath()).isFile());
		String found = ((AutoCompleteBean) call.bean("autoCompleteBean")).getResult();
		assertTrue(found.contains("searchId='admin'") && found.contains("Administrator"), found);

		call.call(AUTOCOMPLETE, "search", "object", "labels", "filter", "lbl_id", "id", "lbl_id", "show", "lbl_name", "value", "msg");
		assertFalse(((AutoCompleteBean) call.bean("autoCompleteBean")).getResult().contains("<li"));
	}
}
