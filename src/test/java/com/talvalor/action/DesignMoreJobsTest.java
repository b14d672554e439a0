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

import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.BPMNBean;
import com.talvalor.bean.administration.BusinessClassesBean;
import com.talvalor.bean.administration.SimScenarioBean;
import com.talvalor.bean.administration.DocumentationBean;
import com.talvalor.bean.administration.EntitiesBean;
import com.talvalor.bean.administration.DataDictionaryBean;
import com.talvalor.bean.administration.ImagesBean;
import com.talvalor.bean.administration.ProcessBean;
import com.talvalor.bean.administration.ReportBean;
import com.talvalor.automatic.DataWarehouseSchedulerTest;
import com.talvalor.bean.query.AdministrationBean;
import com.talvalor.bean.query.OffLineBean;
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
	void anOffLineQueryIsDesignedRunAndItsResultListed() throws Exception {
		OldUiCall call = session();
		String queries = "query.AdministrationAction";
		call.perform(queries, "action", "init");
		call.perform(queries, "action", "new", "cmbSource", "C");
		call.perform(queries, "action", "checkView", "viewName", "<FREE SQL SENTENCE>");
		assertEquals("/programs/query/administration/updateData.jsp", call.perform(queries, "action", "updateData", "selQryTyp", "O").url);
		try (Connection c = connection()) {
			try {
				assertEquals("/programs/query/administration/list.jsp", call.perform(queries, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "qryFreeSQL", "SELECT usr_login FROM users",
						"chkBut0", "1", "cmbPeri", "daily", "paramSave", "C", "paramRes", "5").url);
				String id = value(c, "SELECT qry_id_auto FROM query WHERE qry_name = ? AND qry_type = 'O'");
				int sch = Integer.parseInt(value(c, "SELECT sch_bus_cla_id_auto FROM sch_bus_cla_activity WHERE sch_name = ? AND bus_cla_id = 600"));
				assertTrue(DataWarehouseSchedulerTest.runNow(sch, () -> "3".equals(value(c, "SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_name = ?"))));
				assertEquals("/programs/query/administration/offLine/list.jsp", call.perform("query.OffLineAction", "action", "viewOff", "query", id).url);
				assertFalse(((OffLineBean) call.sessionAttributes.get("dBean")).getFileList().isEmpty());
			} finally {
				clean(c, "DELETE FROM bus_cla_par_binding WHERE bus_cla_id = 600 AND bus_cla_par_bnd_id IN (SELECT bus_cla_par_bnd_id FROM sch_bus_cla_activity WHERE sch_name = ?)",
						"DELETE FROM sch_bus_cla_activity WHERE sch_name = ?", "DELETE FROM obj_access WHERE obj_acc_flags = '000000000001' AND obj_acc_id IN (SELECT qry_id_auto FROM query WHERE qry_name = ?)",
						"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM query WHERE qry_name = ?)", "DELETE FROM query WHERE qry_name = ?");
			}
		}
	}

	@Test
	void aReportIsUploadedWithItsFileOpenedDownloadedAndRemovedButNotTwiceUnderOneName() throws Exception {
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
				assertTrue(hasMessage(call, "msgRepExi"));

				String id = value(c, "SELECT rep_id_auto FROM report WHERE rep_name = ?");
				assertEquals("/programs/execution/report/report.jsp", call.perform(reports, "action", "open", "chkSel0", "on", "hidRepId0", id).url);
				ReportBean bean = (ReportBean) call.sessionAttributes.get("dBean");
				assertEquals(NAME, bean.getReportVo().getRepName());
				assertEquals("/programs/administration/report/downloadReport.jsp", call.perform(reports, "action", "download").url);
				assertEquals("report definition", new String(Files.readAllBytes(new File(bean.getReportVo().getReportDefinitionPath()).toPath())));
				assertEquals("/programs/administration/report/list.jsp", call.perform(reports, "action", "remove", "chkSel0", "on", "hidRepId0", id).url);
				assertEquals(null, value(c, "SELECT rep_id_auto FROM report WHERE rep_name = ?"));
			} finally {
				file.delete();
				clean(c, "DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM report WHERE rep_name = ?)", "DELETE FROM report WHERE rep_name = ?");
			}
		}
	}

	/** A report's link that Report.getUrlForDownload gives business classes, opened: the new UI's page sends the generated report. */
	@Test
	void aReportsLinkForBusinessClassesSendsTheGeneratedReport() throws Exception {
		OldUiCall call = session();
		ThreadData.set("uData", call.userData);
		try (Connection c = connection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO report (rep_id_auto, env_id, rep_name, rep_data, file_name, db_con_id, query_name, reg_status) VALUES (9952, 1, '" + NAME + "', 'x', 'r.prpt', -1, 'q', 0)");
			st.executeUpdate("INSERT INTO rep_query (rep_id, env_id, part_num, qry_part) VALUES (9952, 1, 1, 'SELECT usr_login FROM users WHERE usr_login = ''admin''')");
			DBConnection conn = DBManagerUtil.getApiaConnection();
			try {
				String link = BusClaObjFactory.getReport(conn, NAME, 1).getUrlForDownload(".html", null);
				String[] query = link.substring(link.indexOf('?') + 1).split("[&=]");
				String page = OldUiCall.render(link.substring(link.indexOf("/page/")), call.request("/", query));
				assertTrue(page.contains("admin"), page);
				assertEquals(new String(Files.readAllBytes(new File(query[5]).toPath()), "ISO-8859-1"), page);
			} finally {
				DBManagerUtil.close(conn);
				st.executeUpdate("DELETE FROM rep_query WHERE rep_id = 9952");
				clean(c, "DELETE FROM report WHERE rep_name = ?");
			}
		}
	}

	@Test
	void theStepDebuggerStopsADesignedProcessOnItsBreakpointAndResumesToItsEnd() throws Exception {
		OldUiCall call = session();
		String bpmn = "administration.BPMNAction";
		String ns = " xmlns=\"http://www.talvalor.com/simulation/debugger/xml\"";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			seedMappedProcess(st);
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

	/**
	 * The design screen of action under /programs/administration/dir: its init lists, new opens the
	 * update page, confirm stores one row (its id answered by idSql for NAME), a second confirm under
	 * the same name stays on the update page with duplicate, remove of the listed row (the row's
	 * parameters with the id in {id}) deletes it; last, its permissions (obj_access rows of flags)
	 * and cleanup for what a failure leaves.
	 */
	private static void designed(String action, String init, String dir, String idSql, String flags, String[] confirm, String duplicate, String[] remove, String... cleanup) throws Exception {
		OldUiCall call = session();
		assertTrue(call.userData.getActionsAllow().contains(action));
		String list = "/programs/administration/" + dir + "/list.jsp", update = "/programs/administration/" + dir + "/update.jsp";
		assertEquals(list, call.perform(action, "action", init).url);
		assertTrue(new File("src/main/webapp" + list).isFile());
		String id = null;
		try (Connection c = connection()) {
			try {
				assertTrue(call.perform(action, "action", "new").url.startsWith(update));
				confirm = concat(confirm, new String[] { "usePrjPerms", "on", "hidPoolId", "1", "hidRead", "1", "hidMod", "1" });
				assertEquals(list, call.perform(action, confirm).url);
				id = value(c, idSql);
				assertTrue(id != null);
				call.perform(action, "action", "new");
				assertTrue(call.perform(action, confirm).url.startsWith(update));
				assertTrue(hasMessage(call, duplicate));
				call.perform(action, "action", "backToList");
				String[] row = remove.clone();
				for (int i = 0; i < row.length; i++) row[i] = row[i].replace("{id}", id);
				assertEquals(list, call.perform(action, row).url);
				assertEquals(null, value(c, idSql));
			} finally {
				if (id != null) c.createStatement().executeUpdate("DELETE FROM obj_access WHERE obj_acc_flags = '" + flags + "' AND obj_acc_id = " + id);
				clean(c, cleanup);
			}
		}
	}

	@Test
	void aClassificationIsStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		designed("administration.ClasificationsAction", "init", "clasifications", "SELECT cla_tre_id_auto FROM cla_tree WHERE cla_tre_name = ?", "000000001",
				new String[] { "action", "confirm", "txtName", NAME, "txtDesc", "Job test", "cmbFather", "", "selPrj", "0" }, "msgArbClaExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidClaId0", "{id}", "hidEnvId0", "1" }, "DELETE FROM cla_tree WHERE cla_tre_name = ?");
	}

	@Test
	void aConnectionIsTestedStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		String[] values = { "txtName", NAME, "txtDesc", "Job test", "cmbType", "P", "txtConnString", Configuration.DB_URL, "txtConnUser", Configuration.DB_USR, "txtConnPwd", Configuration.DB_PWD,
				"txtConnMin", "1", "txtConnMax", "2", "txtConnMaxIdle", "1", "txtConnMaxWait", "1000", "selPrj", "0" };
		OldUiCall call = session();
		String connections = "administration.ConnectionsAction";
		call.perform(connections, "action", "init");
		call.perform(connections, "action", "new");
		String[] test = values.clone();
		test[7] = "jdbc:mysql://localhost/none";
		test = concat(test, new String[] { "usePrjPerms", "on" });
		assertEquals("/programs/administration/connections/update.jsp", call.perform(connections, concat(new String[] { "action", "test" }, test)).url);
		assertTrue(hasMessage(call, "msgDbConStrMis"));
		call.perform(connections, concat(new String[] { "action", "test", "usePrjPerms", "on" }, values));
		assertTrue(hasMessage(call, "lblTestDBOk"));

		designed(connections, "init", "connections", "SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", "01", concat(new String[] { "action", "confirm" }, values), "msgDbConExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidDbConnId0", "{id}", "hidEnvId0", "1" }, "DELETE FROM db_connection WHERE db_con_name = ?");
	}

	@Test
	void aRoleIsStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		designed("administration.RolAction", "init", "rol", "SELECT rol_id_auto FROM role WHERE rol_name = ?", "0000001", new String[] { "action", "confirm", "txtName", NAME, "txtDesc", "Job test", "selPrj", "0" }, "msgRolExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidStatusId0", "{id}", "hidEnvId0", "1" }, "DELETE FROM role WHERE rol_name = ?");
	}

	@Test
	void aProjectIsStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		designed("administration.ProjectAction", "init", "projects", "SELECT prj_id_auto FROM project WHERE prj_name = ?", "00000000000000000001", new String[] { "action", "confirm", "txtName", NAME, "txtDesc", "Job test" }, "msgPrjExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidProjectId0", "{id}" }, "DELETE FROM project WHERE prj_name = ?");
	}

	@Test
	void anArtifactIsStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		designed("administration.ArtifactAction", "init", "artifact", "SELECT art_id_auto FROM artifact WHERE art_name = ?", "-",
				new String[] { "action", "confirm", "txtName", NAME, "cmbType", "G", "txtGrpName", "Job test" }, "msgArtifactExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidStatusId0", "{id}", "hidEnvId0", "1" }, "DELETE FROM artifact WHERE art_name = ?");
	}

	@Test
	void aTaskIsStoredWithThePoolsAndTheMessageOfItsAlertButNotTwiceUnderOneName() throws Exception {
		OldUiCall call = session();
		String tasks = "administration.TasksAction", close = "/components/scripts/server/modalTargetClose.jsp";
		call.perform(tasks, "action", "init");
		call.perform(tasks, "action", "new");
		assertEquals("/programs/administration/tasks/pools.jsp", call.perform(tasks, "action", "alterPools", "event", "A").url);
		assertEquals(close, call.perform(tasks, "action", "addPools", "event", "A", "txtPool", NAME, "idPool", "9931").url);
		assertEquals("/programs/administration/tasks/message.jsp", call.perform(tasks, "action", "alertMessage", "event", "A").url);
		assertEquals(close, call.perform(tasks, "action", "alterMessage", "event", "A", "txtSub", "Alert", "txtMes", "The task is late").url);
		String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "txtTaskImg", "", "txtDocID", "", "selPrj", "0", "usePrjPerms", "on" };
		try (Connection c = connection()) {
			try {
				assertEquals("/programs/administration/tasks/list.jsp", call.perform(tasks, confirm).url);
				assertEquals("9931", value(c, "SELECT p.pool_id FROM task t JOIN tsk_not_pool p ON p.env_id = t.env_id AND p.tsk_id = t.tsk_id_auto AND p.tsk_not_event = 'A' WHERE t.tsk_name = ?"));
				assertEquals("The task is late", value(c, "SELECT m.tsk_not_message FROM task t JOIN tsk_not_message m ON m.env_id = t.env_id AND m.tsk_id = t.tsk_id_auto AND m.tsk_not_event = 'A' WHERE t.tsk_name = ?"));
				call.perform(tasks, "action", "new");
				assertEquals("/programs/administration/tasks/update.jsp", call.perform(tasks, confirm).url);
				assertTrue(hasMessage(call, "msgTarExi"));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '00000001' AND obj_acc_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)",
						"DELETE FROM tsk_not_pool WHERE tsk_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)", "DELETE FROM tsk_not_message WHERE tsk_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)",
						"DELETE FROM tsk_doc_fields WHERE tsk_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)",
						"DELETE FROM task WHERE tsk_name = ?");
			}
		}
	}

	@Test
	void aDesignedProcessShowsItsVersionsIsLockedAndUnlockedAndTheDesignerCreatesATaskByName() throws Exception {
		OldUiCall call = session();
		String processes = "administration.ProcessAction", result = "/programs/execution/empty.jsp?result=";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
			try {
				call.perform(processes, "action", "init");
				assertEquals("/programs/administration/process/versions.jsp", call.perform(processes, "action", "versions", "chkSel0", "on", "hidProId0", StringUtil.encodeString(new String[] { "9921", "1" })).url);
				assertEquals("FLOW_TEST_PRO", ((ProcessBean) call.sessionAttributes.get("dBean")).getProcessVo().getProName());
				assertEquals(result + "OK", call.perform(processes, "action", "lockUnlockProcess", "proId", "9921", "lock", "1").url);
				assertEquals(result + "admin", call.perform(processes, "action", "getUsrLockProcess", "proId", "9921").url);
				assertEquals(result + "true", call.perform(processes, "action", "canModifyProcess", "proId", "9921").url);
				assertEquals(result + "OK", call.perform(processes, "action", "lockUnlockProcess", "proId", "9921", "lock", "0").url);
				assertEquals(result + "null", call.perform(processes, "action", "getUsrLockProcess", "proId", "9921").url);
				assertEquals(result + "false", call.perform(processes, "action", "isBPMN", "proId", "9921").url);

				assertEquals("/noAction.jsp", call.perform(processes, "action", "addNewTask", "name", NAME.toLowerCase()).url);
				call.perform(processes, "action", "addNewTask", "name", NAME);
				assertEquals("1", value(c, "SELECT count(*) FROM task WHERE tsk_name = ?"));
			} finally {
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
				clean(c, "DELETE FROM tsk_doc_fields WHERE tsk_id IN (SELECT tsk_id_auto FROM task WHERE tsk_name = ?)", "DELETE FROM task WHERE tsk_name = ?");
			}
		}
	}

	@Test
	void aDesignedProcessIsExportedToXpdlAndItsImportRefusedWhileItExists() throws Exception {
		OldUiCall call = session();
		String bpmn = "administration.BPMNAction";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			seedMappedProcess(st);
			try {
				call.perform(bpmn, "action", "init");
				String download = call.perform(bpmn, "action", "exportXPDL", "chkSel0", "on", "hidProId0", StringUtil.encodeString(new String[] { "9921", "1" })).url;
				assertEquals("/programs/administration/process/downloadXPDL.jsp", download);
				assertTrue(new File("src/main/webapp" + download).isFile());
				((BPMNBean) call.sessionAttributes.get("dBean")).exportProcessXPDL(call.request(download));
				File xpdl = new File(Parameters.TMP_FILE_STORAGE, call.session.getId() + ".xpdl");
				assertTrue(new String(Files.readAllBytes(xpdl.toPath())).contains("FLOW_TEST_PRO"));

				assertEquals("/programs/administration/process/importXPDL.jsp", call.perform(bpmn, "action", "importXPDL").url);
				assertEquals("/programs/administration/process/importXPDL.jsp", call.upload(bpmn, "txtUpload", xpdl, new String[] { "cmbType", "" }, "action", "confirmImpXPDL").url);
				assertTrue(hasMessage(call, "msgProcExi"));
			} finally {
				st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			}
		}
	}

	/** The process of RunTimeProcessFlowTest.SEED with its map and places, as the designer stores them (the smallest map: nothing drawn). */
	private static void seedMappedProcess(Statement st) throws Exception {
		st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
		for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
		for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
		String map = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" Id=\"1\" Name=\"FLOW_TEST_PRO\">"
				+ "<WorkflowProcesses><WorkflowProcess Id=\"9921\" Name=\"FLOW_TEST_PRO\"><Activities/><Transitions/></WorkflowProcess></WorkflowProcesses></Package>";
		st.executeUpdate("UPDATE pro_element SET pro_ele_design_xml = '<DESIGN x=\"20\" y=\"20\"/>' WHERE pro_id = 9921");
		st.executeUpdate("INSERT INTO pro_xpdl_map (env_id, pro_id, pro_ver_id, pro_xpdl_data, pro_xpdl_data_full) VALUES (1, 9921, 1, '" + map + "', '" + map + "')");
	}

	@Test
	void aTaskSchedulerIsStoredAndRemovedButNotTwiceUnderOneName() throws Exception {
		designed("administration.TaskSchedulerAction", "initTaskSch", "tskScheduler", "SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?", "-",
				new String[] { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test" }, "msgTskSchedExi",
				new String[] { "action", "remove", "chkSel0", "on", "hidTskSchId0", "{id}" }, "DELETE FROM task_scheduler WHERE tsk_sch_name = ?");
	}

	@Test
	void aTaskSchedulerWithATurnStillToRunIsKeptAndItsNameListed() throws Exception {
		OldUiCall call = session();
		String action = "administration.TaskSchedulerAction";
		call.perform(action, "action", "initTaskSch");
		try (Connection c = connection()) {
			try {
				call.perform(action, "action", "new");
				call.perform(action, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "usePrjPerms", "on", "hidPoolId", "1", "hidRead", "1", "hidMod", "1");
				String id = value(c, "SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?");
				c.createStatement().executeUpdate("INSERT INTO tsk_sch_number (env_id, tsk_sch_id, pro_id, pro_ver_id, tsk_id, pro_inst_id, tsk_sch_num_hor, tsk_sch_num_day, tsk_sch_num_processed) VALUES (1, " + id + ", 1, 1, 1, 1, 10, 1, 0)");
				call.perform(action, "action", "remove", "chkSel0", "on", "hidTskSchId0", id);
				assertEquals(id, value(c, "SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?"));
				assertTrue(hasMessage(call, "msgAmbLisNoPueBorIni"));
			} finally {
				clean(c, "DELETE FROM tsk_sch_number WHERE tsk_sch_id IN (SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?)",
						"DELETE FROM obj_access WHERE obj_acc_flags = '-' AND obj_acc_id IN (SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?)",
						"DELETE FROM task_scheduler WHERE tsk_sch_name = ?");
			}
		}
	}

	@Test
	void anImageIsUploadedListedAndRemovedButNotOutsideItsFolder() throws Exception {
		OldUiCall call = session();
		String images = "administration.ImagesAction", result = "/programs/administration/images/resultXml.jsp";
		assertEquals("/programs/administration/images/list.jsp", call.perform(images, "action", "init").url);
		new File(Parameters.APP_PATH, "images/uploaded").mkdirs(); // the folder of the WAR where the images land
		File png = File.createTempFile("job", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		try (Connection c = connection()) {
			try {
				assertEquals(result, call.upload(images, "imageName", png, new String[] { "imgName", NAME, "imgDesc", "Job test" }, "action", "add").url);
				String path = value(c, "SELECT img_path FROM images WHERE img_name = ?");
				assertTrue(new File(Parameters.APP_PATH + "/images/uploaded/" + path).isFile());
				assertEquals("/programs/administration/images/listXml.jsp", call.perform(images, "action", "list").url);
				assertTrue(((ImagesBean) call.sessionAttributes.get("imagePickerBean")).getImagesXML(call.request("/")).contains(NAME));

				call.perform(images, "action", "remove", "imgPath", "../" + path);
				assertEquals("<ERROR />", call.lastRequest.getAttribute("responseXML"));
				assertEquals(result, call.perform(images, "action", "remove", "imgPath", path).url);
				assertEquals("<OK />", call.lastRequest.getAttribute("responseXML"));
				assertEquals(null, value(c, "SELECT img_path FROM images WHERE img_name = ?"));
			} finally {
				png.delete();
				clean(c, "DELETE FROM images WHERE img_name = ?");
			}
		}
	}

	@Test
	void anAttributeIsExportedToExcelRemovedAndImportedAgainButNotFromAFileOfAnotherKind() throws Exception {
		OldUiCall call = session();
		String dictionary = "administration.DataDictionaryAction", list = "/programs/administration/dataDictionary/list.jsp", upload = "/programs/administration/dataDictionary/upload.jsp";
		call.perform(dictionary, "action", "init");
		call.perform(dictionary, "action", "new");
		File other = File.createTempFile("job", ".csv");
		String id = null;
		try (Connection c = connection()) {
			try {
				assertEquals(list, call.perform(dictionary, "action", "confirm", "txtName", NAME, "txtDesc", "Job test", "txtLabel", "Job test", "txtLength", "50", "cmbType", "S", "selPrj", "0", "usePrjPerms", "on").url);
				assertEquals("/programs/administration/dataDictionary/downloadXls.jsp", call.perform(dictionary, "action", "downloadExcel").url);
				File xls = new File(((DataDictionaryBean) call.sessionAttributes.get("dBean")).exportAttributesExcel(call.request("/")));
				assertTrue(xls.isFile());
				id = value(c, "SELECT att_id_auto FROM attribute WHERE att_name = ?");
				assertEquals(list, call.perform(dictionary, "action", "remove", "chkSel0", "on", "hidAttrId0", id, "hidEnvId0", "1").url);
				assertEquals(null, value(c, "SELECT att_id_auto FROM attribute WHERE att_name = ?"));

				assertEquals(upload, call.perform(dictionary, "action", "upload").url);
				assertEquals(upload, call.upload(dictionary, "txtUpload", other, new String[] { "loadFrom", "File" }, "action", "doUpload").url);
				assertTrue(hasMessage(call, "msgFilWroFor"));
				assertEquals(list, call.upload(dictionary, "txtUpload", xls, new String[] { "loadFrom", "File" }, "action", "doUpload").url);
				assertEquals("Job test", value(c, "SELECT att_label FROM attribute WHERE att_name = ?"));
				// the text export imports again too
				Files.write(other.toPath(), ((DataDictionaryBean) call.sessionAttributes.get("dBean")).exportAttributesTxt(call.request("/"), "00031").getBytes("UTF-8"));
				File txt = new File(other.getPath().replace(".csv", ".txt"));
				other.renameTo(txt);
				call.perform(dictionary, "action", "remove", "chkSel0", "on", "hidAttrId0", value(c, "SELECT att_id_auto FROM attribute WHERE att_name = ?"), "hidEnvId0", "1");
				assertEquals(list, call.upload(dictionary, "txtUpload", txt, new String[] { "loadFrom", "File" }, "action", "doUpload").url);
				txt.delete();
				assertEquals("Job test", value(c, "SELECT att_label FROM attribute WHERE att_name = ? AND att_type = 'S' AND att_length = 50"));
			} finally {
				other.delete();
				if (id != null) c.createStatement().executeUpdate("DELETE FROM obj_access WHERE obj_acc_flags = '1' AND obj_acc_id = " + id);
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '1' AND obj_acc_id IN (SELECT att_id_auto FROM attribute WHERE att_name = ?)", "DELETE FROM attribute WHERE att_name = ?");
			}
		}
	}

	@Test
	void theDependenciesOfAnAttributeExportNameItsDataWarehouseAttribute() throws Exception {
		OldUiCall call = session();
		String dictionary = "administration.DataDictionaryAction";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO attribute (env_id, att_id_auto, att_name, att_type, att_length) VALUES (1, 9931, '" + NAME + "', 'S', 50)");
			st.executeUpdate("INSERT INTO env_dw_attribute (env_id, env_dw_att_type, env_dw_att_pos, env_dw_name, env_dw_att_from, att_id) VALUES (1, 'S', 0, 'JOB_TEST_DW', 'P', 9931)");
			try {
				call.perform(dictionary, "action", "init");
				assertEquals("/programs/administration/dataDictionary/dependencies.jsp", call.perform(dictionary, "action", "viewDeps", "chkSel0", "on", "hidAttrId0", "9931", "hidEnvId0", "1").url);
				String export = ((DataDictionaryBean) call.sessionAttributes.get("dBean")).exportDepsTxt(call.request("/"), "00031");
				assertTrue(export.contains(" - JOB_TEST_DW"), export);
			} finally {
				st.executeUpdate("DELETE FROM env_dw_attribute WHERE env_id = 1 AND att_id = 9931");
				st.executeUpdate("DELETE FROM attribute WHERE att_id_auto = 9931");
			}
		}
	}

	@Test
	void theInstancesOfAnEntityAreExportedWithTheChosenAttribute() throws Exception {
		OldUiCall call = session();
		String entities = "administration.EntitiesAction";
		try (Connection c = connection(); Statement st = c.createStatement()) {
			for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
			st.executeUpdate("INSERT INTO attribute (env_id, att_id_auto, att_name, att_type, att_length) VALUES (1, 9931, '" + NAME + "', 'S', 50)");
			try {
				call.perform(entities, "action", "init");
				assertEquals("/programs/administration/entities/export.jsp?busEntId=9921", call.perform(entities, "action", "download", "busEntId", "9921").url);
				String txt = call.perform(entities, "action", "downloadTxt", "selected", "9921", "attId", "9931").url;
				assertEquals("/programs/administration/entities/downloadTxt.jsp?selected=9921", txt);
				String export = ((EntitiesBean) call.sessionAttributes.get("dBean")).exportCodeEntitiesTxt(call.request(txt, "selected", "9921", "attId", "9931"));
				assertTrue(export.contains("FLOW_TEST_ENT") && export.contains(NAME), export);
			} finally {
				st.executeUpdate("DELETE FROM attribute WHERE att_id_auto = 9931");
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			}
		}
	}

	@Test
	void aBusinessClassIsUploadedFromItsClassFileStoredAndTestedButAMissingClassRefused() throws Exception {
		OldUiCall call = session();
		String classes = "administration.BusinessClassesAction", next = "/programs/administration/businessClasses/updateNext.jsp";
		File dir = Files.createTempDirectory("busclass").toFile(), source = new File(dir, "OldUiJob.java");
		Files.write(source.toPath(), ("package jobtest;\npublic class OldUiJob extends com.talvalor.busClass.ApiaAbstractClass {\n	protected void executeClass() { }\n}\n").getBytes("UTF-8"));
		assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", "target/classes", "-d", dir.getPath(), source.getPath()));
		String[] first = { "txtName", NAME, "txtDesc", "Job test", "cmbType", "P", "txtExe", "jobtest.OldUiJob", "selPrj", "0", "usePrjPerms", "on" };
		try (Connection c = connection()) {
			try {
				call.perform(classes, "action", "init");
				call.perform(classes, "action", "new");
				assertEquals("/programs/administration/businessClasses/classUploadModal.jsp", call.perform(classes, "action", "uploadClass").url);
				assertEquals("/programs/administration/businessClasses/closeUploadModal.jsp", call.upload(classes, "fileName", new File(dir, "jobtest/OldUiJob.class"), new String[0], "action", "confirmUpload").url);
				assertEquals(next + "?usePrjPerms=on", call.perform(classes, concat(new String[] { "action", "nextUpdate" }, first)).url);
				assertEquals("/programs/administration/businessClasses/list.jsp", call.perform(classes, concat(new String[] { "action", "confirm", "txtJS", "" }, first)).url);
				String id = value(c, "SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ? AND bus_cla_executable = 'jobtest.OldUiJob'");
				assertEquals("/programs/administration/businessClasses/update.jsp", call.perform(classes, "action", "update", "chkSel0", "on", "hidBusClaId0", id).url);
				call.perform(classes, concat(new String[] { "action", "nextUpdate" }, first));
				call.perform(classes, concat(new String[] { "action", "test" }, first));
				assertTrue(hasMessage(call, "msgBusClaTstOk"));
				first[7] = "jobtest.Missing";
				call.perform(classes, concat(new String[] { "action", "test" }, first));
				assertTrue(hasMessage(call, "msgBusClaNotFound"));
				call.perform(classes, "action", "backToList");
				call.perform(classes, "action", "remove", "chkSel0", "on", "hidEnvId0", "1", "hidBusClaId0", id);
				assertEquals(null, value(c, "SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ?"));
				assertTrue(hasMessage(call, "msgOpOk"));
			} finally {
				clean(c, "DELETE FROM obj_access WHERE obj_acc_flags = '001' AND obj_acc_id IN (SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ?)", "DELETE FROM bus_class WHERE bus_cla_name = ?");
				new File(Configuration.APP_PATH + "/WEB-INF/classes-bc/jobtest/OldUiJob.class").delete();
			}
		}
	}

	@Test
	void theDocumentationIsGeneratedFromATemplateButNotFromAMissingOne() throws Exception {
		OldUiCall call = session();
		String documentation = "administration.DocumentationAction", config = "/programs/administration/documentation/config.jsp";
		File template = new File(Parameters.APP_PATH, "docJobTemplate.xml");
		template.getParentFile().mkdirs();
		Files.write(template.toPath(), "<document><pages><page></page></pages></document>".getBytes());
		try {
			assertEquals(config, call.perform(documentation, "action", "init").url);
			assertEquals(config, call.perform(documentation, "action", "generate", "txtTemplate", "/missing-job.xml", "chkDocType", "true", "txtDocTitle", "Job test", "txtDocName", "job").url);
			assertTrue(hasMessage(call, "msgDocFilNotFound"));
			call.perform(documentation, "action", "generate", "txtTemplate", "/docJobTemplate.xml", "chkDocType", "true", "txtDocTitle", "Job test", "txtDocName", "job");
			DocumentationBean bean = (DocumentationBean) call.sessionAttributes.get("dBean");
			assertTrue(bean.isDocumentGenerated());
			assertTrue(new File(bean.getTempFile()).isFile(), bean.getTempFile());
		} finally {
			template.delete();
		}
	}

	@Test
	void aStoredScenarioIsSimulatedAndItsResultsPrintedButAMissingOneRefused() throws Exception {
		OldUiCall call = session();
		try (Connection c = connection(); Statement st = c.createStatement()) {
			st.execute(new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), "UTF-8"));
		}
		String scenarios = "administration.SimScenarioAction", list = "/programs/administration/scenarios/list.jsp";
		assertEquals(list, call.perform(scenarios, "action", "initScenario").url);
		assertEquals(list, call.perform(scenarios, "action", "simulate", "chkSel0", "on", "hidSceId0", "990999").url);
		assertFalse(((DogmaAbstractBean) call.sessionAttributes.get("dBean")).getMessages().isEmpty());
		assertEquals("/programs/administration/scenarios/simResultConf.jsp", call.perform(scenarios, "action", "simulate", "chkSel0", "on", "hidSceId0", "990001").url);
		String[] parts = { "action", "genResult", "showGeneralInformation", "true", "showSimulationResult", "true", "showSimulationResultProcess", "true" };
		assertEquals("/programs/administration/scenarios/simResultPdf.jsp", call.perform(scenarios, parts).url);
		java.io.ByteArrayOutputStream pdf = ((SimScenarioBean) call.sessionAttributes.get("dBean")).simulateResultGenerateBinary(call.request("/", parts));
		try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(pdf.toByteArray())) {
			String text = new org.apache.pdfbox.text.PDFTextStripper().getText(doc);
			assertTrue(text.contains("SIM_TEN_ORDERS") && text.contains("0d 4h 50m"), text);
		}
	}

	@Test
	void aNewProcessIsValidatedAndRefusedWithoutTasks() throws Exception {
		OldUiCall call = session();
		String processes = "administration.ProcessAction";
		call.perform(processes, "action", "init");
		call.perform(processes, "action", "new");
		String map = ((ProcessBean) call.sessionAttributes.get("dBean")).getProcessVo().getProDefinitionXml();
		String result = call.perform(processes, "action", "validate", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "selPrj", "0", "usePrjPerms", "on", "txtMap", map).url;
		assertEquals("/programs/administration/process/resultValidate.jsp", result);
		assertTrue(new File("src/main/webapp" + result).isFile());
		assertTrue(hasMessage(call, "msgWF7"));
	}

	@Test
	void theOperationsAndParametersOfAWsdlServedOnThisMachineAreExplored() throws Exception {
		OldUiCall call = session();
		String wsdl = "<definitions targetNamespace=\"urn:job\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" "
				+ "xmlns:tns=\"urn:job\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><types><xsd:schema targetNamespace=\"urn:job\" elementFormDefault=\"qualified\">"
				+ "<xsd:element name=\"echo\"><xsd:complexType><xsd:sequence><xsd:element name=\"text\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"echoResponse\"><xsd:complexType><xsd:sequence><xsd:element name=\"result\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType>"
				+ "</xsd:element></xsd:schema></types><message name=\"in\"><part name=\"parameters\" element=\"tns:echo\"/></message>"
				+ "<message name=\"out\"><part name=\"parameters\" element=\"tns:echoResponse\"/></message><portType name=\"Port\"><operation name=\"echo\">"
				+ "<input message=\"tns:in\"/><output message=\"tns:out\"/></operation></portType><binding name=\"Binding\" type=\"tns:Port\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/><operation name=\"echo\"><soap:operation soapAction=\"urn:echo\"/>"
				+ "<input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding><service name=\"Service\">"
				+ "<port name=\"Port\" binding=\"tns:Binding\"><soap:address location=\"http://localhost/echo\"/></port></service></definitions>";
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
		server.createContext("/job.wsdl", exchange -> {
			byte[] body = wsdl.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String classes = "administration.BusinessClassesAction", next = "/programs/administration/businessClasses/updateNext.jsp";
			String[] first = { "txtName", NAME, "txtDesc", "Job test", "cmbType", "W", "txtUrl", "http://localhost:" + server.getAddress().getPort() + "/job.wsdl", "selPrj", "0", "usePrjPerms", "on" };
			call.perform(classes, "action", "init");
			call.perform(classes, "action", "new");
			call.perform(classes, concat(new String[] { "action", "nextUpdate" }, first));
			assertEquals(next, call.perform(classes, concat(new String[] { "action", "exploreWsdl" }, first)).url);
			BusinessClassesBean bean = (BusinessClassesBean) call.sessionAttributes.get("dBean");
			assertTrue(bean.getBusinessClassesVo().getWsMethods().contains("echo"), String.valueOf(bean.getBusinessClassesVo().getWsMethods()));
			assertEquals(next, call.perform(classes, concat(new String[] { "action", "loadWsParams", "txtExe", "echo" }, first)).url);
			String params = String.valueOf(bean.getBusinessClassesVo().getBusClaParams().stream().map(p -> p.getBusClaParName()).collect(java.util.stream.Collectors.toList()));
			assertTrue(params.contains("TEXT") && params.contains("RESULT"), params);
		} finally {
			server.stop(0);
		}
	}

	private static String[] concat(String[] a, String[] b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
