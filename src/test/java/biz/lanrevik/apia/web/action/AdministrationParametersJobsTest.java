/*
 * Tests the global and environment parameter screens through ActionCall, and one direct
 * EnvParameterDAO call, against the database. The screen tests first take a snapshot of the table
 * as one JSON array with json_agg. In finally they delete the rows, put the snapshot back with
 * json_populate_recordset and call reloadParameters, so the in-memory Parameters match the table
 * again. The DAO test sets Parameters.MUST_LOG, restores it afterwards and removes its rows by
 * name.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.EnvParameterDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvParameterVo;

/**
 * The administration's global and environment parameters tried behind the licence as
 * struts-config joins them: a folder tested, a value saved, a value out of range refused (the
 * code's message). The tables are put back as they were and the parameters read again, so that
 * the other tests of the JVM find them unchanged. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class AdministrationParametersJobsTest {

	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// Skipped, not failed, when the database is down.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// A failed parameter load fails the test outright.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
	}

	@Test
	void aFolderIsTestedAndAGlobalParameterSaved() throws Exception {
		String global = "/apia.administration.GlobalParametersAction";
		// Every parameters row as one JSON array, put back in finally whatever the steps did.
		String rows = ActionCall.first("SELECT json_agg(p) FROM parameters p");
		// The original storage path, used to build the new value and to check the reload.
		String storage = ActionCall.first("SELECT parameter_value FROM parameters WHERE parameter_id = 'prmtQryStorage'");
		try {
			assertEquals("/page/administration/globalParameters/update.jsp", call.call(global, "init").getPath());
			// testLocQuery only tests the folder: the temp directory answers msgParamTestResultOk,
			// a missing path under it msgParamPathDontExists.
			call.call(global, "testLocQuery", "prmtQryStorage", System.getProperty("java.io.tmpdir"));
			assertTrue(call.ajaxXml().contains(call.label("msgParamTestResultOk")), call.ajaxXml());
			call.call(global, "testLocQuery", "prmtQryStorage", System.getProperty("java.io.tmpdir") + "/no/such/folder");
			assertTrue(call.ajaxXml().contains(call.label("msgParamPathDontExists")), call.ajaxXml());

			// Saves storage + "/job"; the stored value must match exactly.
			call.call(global, "confirm", "prmtQryStorage", storage + "/job");
			assertTrue(call.ajaxXml().contains(call.label("msgParamSavedOk")), call.ajaxXml());
			assertEquals(storage + "/job", ActionCall.first("SELECT parameter_value FROM parameters WHERE parameter_id = 'prmtQryStorage'"));
		} finally {
			// Deleting all rows and inserting the snapshot undoes any row the confirm wrote, not
			// only prmtQryStorage; reloadParameters then refreshes the in-memory copy.
			ActionCall.update("DELETE FROM parameters");
			ActionCall.update("INSERT INTO parameters SELECT * FROM json_populate_recordset(NULL::parameters, CAST(? AS json))", rows);
			call.call(global, "reloadParameters");
		}
		// Checked after finally: the reload must succeed and the in-memory value must be the
		// original again, not storage + "/job".
		assertTrue(call.ajaxXml().contains(call.label("msgParamReloadedOk")), call.ajaxXml());
		assertEquals(storage, Parameters.getParameter("prmtQryStorage", null));
	}

	@Test
	void aParameterStoredWithoutStatusIsSavedUnchanged() throws Exception {
		String global = "/apia.administration.GlobalParametersAction";
		String rows = ActionCall.first("SELECT json_agg(p) FROM parameters p");
		String storage = ActionCall.first("SELECT parameter_value FROM parameters WHERE parameter_id = 'prmtQryStorage'");
		try {
			// A NULL reg_status on the row is the case tried; the unchanged value is posted back
			// and must save with msgParamSavedOk.
			ActionCall.update("UPDATE parameters SET reg_status = NULL WHERE parameter_id = 'prmtQryStorage'");
			call.call(global, "init");
			call.call(global, "confirm", "prmtQryStorage", storage);
			assertTrue(call.ajaxXml().contains(call.label("msgParamSavedOk")), call.ajaxXml());
		} finally {
			ActionCall.update("DELETE FROM parameters");
			ActionCall.update("INSERT INTO parameters SELECT * FROM json_populate_recordset(NULL::parameters, CAST(? AS json))", rows);
			call.call(global, "reloadParameters");
		}
	}

	@Test
	void theEnvironmentsParametersAreSavedButNotFewerThanTwoTabs() throws Exception {
		String environment = "/apia.administration.EnvironmentParametersAction";
		// Only environment 1 is saved; json_agg answers NULL when it has no rows, hence the null
		// check before the insert in finally.
		String rows = ActionCall.first("SELECT json_agg(p) FROM env_parameter p WHERE env_id = 1");
		try {
			call.call(environment, "init");
			call.call(environment, "loadXmlEnvParameters", "envId", "1");
			List<String> form = new ArrayList<String>();
			// Each value in the loaded XML, in order, becomes a form field envParam1, envParam2,
			// and so on.
			Matcher value = Pattern.compile("<envParam value=\"([^\"]*)\"/>").matcher(call.ajaxXml());
			// The list alternates name and value, so field i's name sits at 2(i-1) and its value
			// at 2(i-1)+1: envParam22 at 42 with its value at 43, and envParam11's value at 21.
			for (int i = 1; value.find(); i++) {
				form.add("envParam" + i);
				form.add(value.group(1));
			}
			// Guards the indices used below: at least 22 values came back, with envParam22 at
			// index 42.
			assertEquals("envParam22", form.get(42));
			form.add("envId");
			form.add("1");
			// envParam22 is set to 1, which the code refuses with msgMaxTabsOpWrongValue.
			form.set(43, "1");
			call.call(environment, "confirm", form.toArray(new String[0]));
			assertTrue(call.ajaxXml().contains(call.label("msgMaxTabsOpWrongValue")), call.ajaxXml());
			// The refused save must leave no row with the title value.
			assertNull(ActionCall.first("SELECT env_par_value FROM env_parameter WHERE env_id = 1 AND env_par_value = 'Job title'"));

			// 4 passes the check, and envParam11 gets a value the stored row can be found by.
			form.set(43, "4");
			form.set(21, "Job title");
			call.call(environment, "confirm", form.toArray(new String[0]));
			assertTrue(call.ajaxXml().contains(call.label("msgOpOk")), call.ajaxXml());
			assertEquals("Job title", ActionCall.first("SELECT env_par_value FROM env_parameter WHERE env_id = 1 AND env_par_value = 'Job title'"));
		} finally {
			// Environment 1's rows are replaced by the snapshot, then the parameters are read
			// again.
			ActionCall.update("DELETE FROM env_parameter WHERE env_id = 1");
			if (rows != null) ActionCall.update("INSERT INTO env_parameter SELECT * FROM json_populate_recordset(NULL::env_parameter, CAST(? AS json))", rows);
			call.call(environment, "reloadParameters");
		}
	}

	@Test
	void anEnvironmentParameterDeletedLogicallyIsLoggedWithStatusOne() throws Exception {
		// MUST_LOG is static; saved here and put back in finally.
		boolean mustLog = Parameters.MUST_LOG;
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Parameters.MUST_LOG = true;
			// The same value object is synced with type 1 and then type 6 on one connection and
			// committed once; the row must then hold reg_status 1 and the log a "D" row with
			// reg_status 1.
			EnvParameterVo param = new EnvParameterVo();
			param.setEnvId(1);
			param.setEnvParName("syncTestDelete");
			param.setEnvParValue("x");
			param.setEntitySyncType(1);
			EnvParameterDAO.getInstance().synchronizeDB(con, param, "admin");
			param.setEntitySyncType(6);
			EnvParameterDAO.getInstance().synchronizeDB(con, param, "admin");
			DBManagerUtil.commit(con);
			assertEquals("1", ActionCall.first("SELECT reg_status FROM env_parameter WHERE env_id = 1 AND env_par_name = 'syncTestDelete'"));
			assertEquals("1", ActionCall.first("SELECT reg_status FROM env_parameter_log WHERE env_id = 1 AND env_par_name = 'syncTestDelete' AND op_id = 'D'"));
		} finally {
			Parameters.MUST_LOG = mustLog;
			// The connection is closed in finally even when an assertion failed, before the rows
			// are removed by name.
			DBManagerUtil.close(con);
			ActionCall.update("DELETE FROM env_parameter WHERE env_par_name = 'syncTestDelete'");
			ActionCall.update("DELETE FROM env_parameter_log WHERE env_par_name = 'syncTestDelete'");
		}
	}
}
