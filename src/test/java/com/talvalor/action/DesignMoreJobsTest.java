package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.st.util.StringUtil;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.BPMNBean;
import com.talvalor.bean.query.AdministrationBean;
import com.talvalor.vo.ErrMessageVo;

import biz.lanrevik.apia.web.action.RunTimeProcessFlowTest;

/**
 * More jobs of the old UI's design screens tried behind the licence, as DogmaActionServlet names
 * the actions (see DesignJobsTest): queries, the report's upload, the process step debugger and the
 * other administration screens. Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignMoreJobsTest {

	private static final String NAME = "OLD_UI_MORE_JOB_TEST";

	private static boolean hasMessage(OldUiCall call, String key) {
		for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get("dBean")).getMessages())
			if (key.equals(m.getMsg())) return true;
		return false;
	}

	private static OldUiCall session() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		return new OldUiCall();
	}

	private static Connection connection() throws Exception {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	/** The first column of the first row that sql answers for NAME, or null. */
	private static String value(Connection c, String sql) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		st.setString(1, NAME);
		ResultSet rs = st.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	private static void clean(Connection c, String... statements) throws Exception {
		for (String sql : statements) {
			PreparedStatement del = c.prepareStatement(sql);
			del.setString(1, NAME);
			del.executeUpdate();
		}
	}

	@Test
	void aQueryOfFreeSqlIsTestedStoredAndRemovedAndAWrongSqlIsRefused() throws Exception {
		OldUiCall call = session();
		String queries = "query.AdministrationAction";
		assertTrue(call.userData.getActionsAllow().contains(queries));
		assertEquals("/programs/query/administration/list.jsp", call.perform(queries, "action", "init").url);
		assertEquals("/programs/query/administration/updateDbCon.jsp", call.perform(queries, "action", "new", "cmbSource", "C").url);
		assertTrue(((AdministrationBean) call.sessionAttributes.get("dBean")).getDbViews().contains("<FREE SQL SENTENCE>"));
		call.perform(queries, "action", "checkView", "viewName", "<FREE SQL SENTENCE>");
		assertEquals("/programs/query/administration/updateData.jsp", call.perform(queries, "action", "updateData", "selQryTyp", "Q").url);

		String sql = "SELECT att_name, att_label FROM attribute";
		try (Connection c = connection()) {
			try {
				assertEquals("/programs/query/administration/updateData.jsp", call.perform(queries, "action", "test", "txtName", NAME, "qryFreeSQL", "SELECT nothing FROM nowhere", "chkAddFilterWhere", "on", "chkBut0", "1").url);
				assertFalse(hasMessage(call, "msgQryTstOk"));
				call.perform(queries, "action", "test", "txtName", NAME, "qryFreeSQL", sql, "chkAddFilterWhere", "on", "chkBut0", "1");
				assertTrue(hasMessage(call, "msgQryTstOk"));
				assertEquals("/programs/query/administration/list.jsp", call.perform(queries, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "qryFreeSQL", sql, "chkAddFilterWhere", "on", "chkBut0", "1", "usePrjPerms", "on").url);
				assertEquals(sql, value(c, "SELECT qry_free_sql FROM query WHERE qry_name = ? AND qry_type = 'Q'"));

				String id = value(c, "SELECT qry_id_auto FROM query WHERE qry_name = ?");
				String fnc = value(c, "SELECT fnc_id FROM query WHERE qry_name = ?");
				assertEquals("/programs/query/administration/list.jsp", call.perform(queries, "action", "remove", "chkSel0", "on", "hidEnvId0", "1", "hidQryId0", id, "hidFncId0", fnc == null ? "" : fnc).url);
				assertTrue(hasMessage(call, "msgOpOk"));
				assertEquals(null, value(c, "SELECT qry_id_auto FROM query WHERE qry_name = ?"));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '000000000001' AND obj_acc_id IN (SELECT qry_id_auto FROM query WHERE qry_name = ?)",
						"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM query WHERE qry_name = ?)", "DELETE FROM query WHERE qry_name = ?");
			}
		}
	}

	@Test
	void aReportIsUploadedWithItsFileAndRemovedButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		String reports = "administration.ReportAction";
		call.perform(reports, "action", "initReport");
		assertEquals("/programs/administration/report/update.jsp", call.perform(reports, "action", "new").url);
		File file = File.createTempFile("job", ".prpt");
		Files.write(file.toPath(), "report definition".getBytes());
		String[] fields = { "repName", NAME.toLowerCase(), "repTitle", "Job test", "repDesc", "Job test", "conxSel", "0" };
		try (Connection c = connection()) {
			try {
				assertEquals("/programs/administration/report/list.jsp", call.upload(reports, "fileName", file, fields, "action", "confirm").url);
				assertEquals(file.getName(), value(c, "SELECT file_name FROM report WHERE rep_name = ? AND convert_from(rep_data, 'UTF8') = 'report definition'"));

				call.perform(reports, "action", "new");
				assertEquals("/programs/administration/report/update.jsp", call.upload(reports, "fileName", file, fields, "action", "confirm").url);
				assertFalse(((DogmaAbstractBean) call.sessionAttributes.get("dBean")).getMessages().isEmpty());

				String id = value(c, "SELECT rep_id_auto FROM report WHERE rep_name = ?");
				assertEquals("/programs/administration/report/list.jsp", call.perform(reports, "action", "remove", "chkSel0", "on", "hidRepId0", id).url);
				assertEquals(null, value(c, "SELECT rep_id_auto FROM report WHERE rep_name = ?"));
			} finally {
				file.delete();
				clean(c, "DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM report WHERE rep_name = ?)", "DELETE FROM report WHERE rep_name = ?");
			}
		}
	}

	@Test
	void theStepDebuggerStopsADesignedProcessOnItsBreakpointAndResumesToItsEnd() throws Exception {
		OldUiCall call = session();
		String bpmn = "administration.BPMNAction";
		String ns = " xmlns=\"http://www.talvalor.com/simulation/debugger/xml\"";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
			st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
			// its map, as the designer stores it (the smallest: the process with nothing drawn)
			st.executeUpdate("INSERT INTO pro_xpdl_map (env_id, pro_id, pro_ver_id, pro_xpdl_data, pro_xpdl_data_full) VALUES (1, 9921, 1, '<Package xmlns=\"http://www.lanrevik.biz/2009/apiaXPDL21\" Id=\"1\" Name=\"FLOW_TEST_PRO\">"
					+ "<WorkflowProcesses><WorkflowProcess Id=\"9921\" Name=\"FLOW_TEST_PRO\"><Activities/></WorkflowProcess></WorkflowProcesses></Package>', '')");
			try {
				call.perform(bpmn, "action", "init");
				String selected = StringUtil.encodeString(new String[] { "9921", "1" });
				assertEquals("/programs/administration/bpmn/update.jsp", call.perform(bpmn, "action", "debuggerInit", "chkSel0", "on", "hidProId0", selected).url);
				BPMNBean bean = (BPMNBean) call.sessionAttributes.get("dBean");
				assertTrue(bean.getDebuggerXml().contains("button id=\"start\" enabled=\"true\""), bean.getDebuggerXml());

				String start = "<debugger" + ns + " action=\"start\"><elements><element id=\"2\" breakpointactive=\"true\" breakpointcomplete=\"false\"/></elements></debugger>";
				assertEquals("/programs/administration/bpmn/debugger/xml.jsp", call.perform(bpmn, "action", "debuggerExecute", "xml", start).url);
				assertTrue(bean.getDebuggerXml().contains(":thread id="), bean.getDebuggerXml());

				String resume = "<debugger" + ns + " action=\"resume\"><elements><element id=\"2\" breakpointactive=\"false\" breakpointcomplete=\"false\"/></elements></debugger>";
				call.perform(bpmn, "action", "debuggerExecute", "xml", resume);
				assertFalse(bean.getDebuggerXml().contains(":thread id="), bean.getDebuggerXml());
				assertTrue(bean.getDebuggerXml().contains("id=\"4\" ready=\"0\" completed=\"1\" skipped=\"0\" state=\"C\""), bean.getDebuggerXml());
			} finally {
				st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			}
		}
	}
}
