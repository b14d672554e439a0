package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeMessage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.subethamail.wiser.Wiser;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.design.DocumentationBean;
import biz.lanrevik.apia.web.bean.design.FormsBean;
import biz.lanrevik.apia.web.bean.design.ReportBean;
import biz.lanrevik.apia.web.bean.design.ScenarioBean;
import biz.lanrevik.apia.web.bean.design.TranslationsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * More jobs of the design screens, tried behind the licence as struts-config joins them: the
 * simulation of a stored scenario (simulate, results, PDF) and the screens' special jobs that the
 * other design tests leave. Every object gets a name of its own and is removed afterwards.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignMoreJobsTest {

	private ActionCall call;
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	private String xml() {
		return call.ajaxXml();
	}

	/** The bean that the screen keeps in the tab's slot adminBean, which its download views read. */
	private Object adminBean(String path) {
		return BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
	}

	/** Removes the menu row (and its grants) that saving the object of this test's name added to the table. */
	private void removeFunctionality(String table, String nameColumn) throws Exception {
		String fnc = "SELECT fnc_id FROM " + table + " WHERE " + nameColumn + " = ?";
		update("DELETE FROM prf_functionality WHERE fnc_id IN (" + fnc + ")", name);
		update("DELETE FROM functionality WHERE fnc_id_auto IN (" + fnc + ")", name);
	}

	/** The text of the entry of the zip file (an ODT or DOCX document). */
	private static String entry(String zip, String name) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			return new String(file.getInputStream(file.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void theStoredScenarioIsSimulatedOnTheScreenAndItsResultsPrintedAsPdf() throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.execute(new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		String path = "/apia.design.ScenarioAction";
		assertEquals("list", call.call(path, "init").getName());
		call.call(path, "filter", "txtName", "SIM_TEN_ORDERS");
		assertTrue(xml().contains("<row id=\"990001\""), xml());
		assertEquals("data", call.call(path, "simulate", "id", "990001").getName());
		assertTrue(xml().contains("goToConf") && !xml().contains("errSim"), xml());
		assertEquals("/page/design/scenario/goToConf.jsp", call.call(path, "goToConf").getPath());
		call.call(path, "genResult", "showGeneralInformation", "true", "showSimulationResult", "true", "showSimulationResultProcess", "true",
				"showSimulationResultProcessTimes", "true", "showSimulationResultProcessTimesTable", "true");
		assertEquals("/page/design/scenario/simResultPdf.jsp", call.call(path, "generatePdf").getPath());
		// what the view simResultPdf.jsp streams
		ScenarioBean bean = (ScenarioBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
		ByteArrayOutputStream pdf = bean.simulateResultGenerateBinary(new HttpServletRequestResponse(call.request(path), call.response()));
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("SIM_TEN_ORDERS") && text.contains("SIM_ORDER"), text);
		}
		call.call(path, "simulate", "id", "990999");
		assertTrue(xml().contains("No se encuentra el escenario"), xml());
	}

	@Test
	void aScenarioSavedWithNoProcessCheckedIsStoredWithoutItsProcesses() throws Exception {
		String script = new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), StandardCharsets.UTF_8);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.execute(script);
			String path = "/apia.design.ScenarioAction";
			call.call(path, "init");
			call.call(path, "update", "id", "990001");
			call.call(path, "confirm", "sceName", "SIM_TEN_ORDERS", "sceDesc", "Ten orders", "selCal", "990001", "endTypeSelected", "1", "sceEndTrans", "10");
			assertEquals("0", first("SELECT count(*) FROM sim_sce_process WHERE sim_sce_id = 990001"));
			assertEquals("Ten orders", first("SELECT sim_sce_desc FROM sim_scenario WHERE sim_sce_id_auto = 990001"));
		} finally {
			try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
					Statement st = c.createStatement()) {
				st.execute(script);
			}
		}
	}

	@Test
	void aMessageTemplateIsTranslatedAndSentAsATestMailAndAMailWithoutRecipientsIsRefused() throws Exception {
		String path = "/apia.design.MessagesTemplatesAction";
		Wiser smtp = new Wiser();
		smtp.setHostname("localhost");
		try (ServerSocket s = new ServerSocket(0)) {
			smtp.setPort(s.getLocalPort());
		}
		smtp.start();
		boolean useQueue = Parameters.USE_MAIL_QUEUE;
		String host = Parameters.MAIL_HOST, smtpHost = Parameters.MAIL_SMTP_HOST;
		Integer smtpPort = Parameters.MAIL_SMTP_PORT;
		try {
			Parameters.USE_MAIL_QUEUE = false;
			Parameters.MAIL_HOST = "localhost";
			Parameters.MAIL_SMTP_HOST = "localhost";
			Parameters.MAIL_SMTP_PORT = smtp.getServer().getPort();
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "mesTemName", name, "mesTemDesc", "order ready", "defLang", "3", "subject_3", "Order ready", "body_3", "<p>It can be reviewed.</p>");
			String id = first("SELECT mes_tem_id_auto FROM messages_templates WHERE mes_tem_name = ?", name);
			assertEquals("Order ready", first("SELECT mes_tem_tra_subject FROM mes_tem_translations WHERE mes_tem_id = ? AND lang_id = 3", Integer.valueOf(id)));
			call.call(path, "create");
			call.call(path, "confirm", "mesTemName", name, "mesTemDesc", "the same name", "defLang", "3", "subject_3", "Again", "body_3", "<p>Again</p>");
			assertEquals("1", first("SELECT count(*) FROM messages_templates WHERE mes_tem_name = ?", name));
			call.call(path, "update", "id", id);
			call.call(path, "loadTranslations");
			assertTrue(xml().contains("<language id=\"3\" name=\"English\" subject=\"Order ready\""), xml());

			call.call(path, "prepareEmailSending", "id", id);
			assertTrue(xml().contains("action=confirmSend"), xml());
			call.call(path, "confirmSend", "usuarios", "admin", "idiomaEnvio", "en");
			assertTrue(xml().contains("lblCantEmails") && xml().contains(": 1"), xml());
			assertEquals(1, smtp.getMessages().size());
			MimeMessage mail = smtp.getMessages().get(0).getMimeMessage();
			assertEquals("Order ready", mail.getSubject());
			assertEquals(first("SELECT usr_email FROM users WHERE usr_login = 'admin'"), smtp.getMessages().get(0).getEnvelopeReceiver());
			call.call(path, "confirmSend", "usuarios", "nobody" + name);
			assertTrue(xml().contains("<message name=\"noEmailAdresses\">emptySet</message>"), xml());
			assertEquals(1, smtp.getMessages().size());
		} finally {
			Parameters.USE_MAIL_QUEUE = useQueue;
			Parameters.MAIL_HOST = host;
			Parameters.MAIL_SMTP_HOST = smtpHost;
			Parameters.MAIL_SMTP_PORT = smtpPort;
			smtp.stop();
			update("DELETE FROM mes_tem_translations WHERE mes_tem_id IN (SELECT mes_tem_id_auto FROM messages_templates WHERE mes_tem_name = ?)", name);
			update("DELETE FROM messages_templates WHERE mes_tem_name = ?", name);
		}
	}

	@Test
	void aTaskSchedulerKeepsTheWeekAndExclusionDaysOfTheScreenAndATemplateIsRemoved() throws Exception {
		String path = "/apia.design.TaskSchedulerAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getSchedulerWeek", "weekDay", "07/12/2026", "frec", "60", "forceFrecChange", "false");
			assertTrue(xml().startsWith("<?xml") && xml().contains("<taskScheduler id=\"\""), xml());
			// Monday and Tuesday 9:00 to 11:00, three people each hour; Wednesday 9 December off
			call.call(path, "setDisponibility", "monday", "07/12/2026", "horIni", "900", "horFin", "1100", "dayIni", "1", "dayFin", "2", "disp", "3", "frec", "60");
			call.call(path, "confirm", "tskSchName", name, "tskSchTitle", "Desk", "selFrec", "60", "txtOvrAsign", "0", "day", "09/12/2026");
			String id = first("SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?", name);
			assertEquals("6 3", first("SELECT count(*) || ' ' || max(tsk_sch_week_disp) FROM tsk_sch_week WHERE tsk_sch_id = ? AND tsk_sch_week_dte = '07/12/2026'", Integer.valueOf(id)));
			assertEquals("07/12/2026 3", first("SELECT tsk_sch_week_dte || ' ' || tsk_sch_week_day FROM tsk_sch_exclusion_day WHERE tsk_sch_id = ?", Integer.valueOf(id)));

			call.call(path, "update", "id", id);
			call.call(path, "getExclusionDays");
			assertTrue(xml().contains("<day text=\"09/12/2026\""), xml());
			call.call(path, "getSchedulerWeek", "weekDay", "07/12/2026", "frec", "60", "forceFrecChange", "false");
			assertTrue(xml().contains("<excluded week=\"07/12/2026\" day=\"3\"/>"), xml());
			call.call(path, "setDisponibility", "monday", "07/12/2026", "horIni", "900", "horFin", "900", "dayIni", "3", "dayFin", "3", "disp", "1", "frec", "60");
			call.call(path, "confirm", "tskSchName", name, "tskSchTitle", "Desk", "selFrec", "60", "txtOvrAsign", "0", "day", "10/12/2026");
			assertEquals("7", first("SELECT count(*) FROM tsk_sch_week WHERE tsk_sch_id = ?", Integer.valueOf(id)));
			assertEquals("07/12/2026 4", first("SELECT string_agg(tsk_sch_week_dte || ' ' || tsk_sch_week_day, ',') FROM tsk_sch_exclusion_day WHERE tsk_sch_id = ?", Integer.valueOf(id)));
			call.call(path, "getSchedulerWeek", "weekDay", "08/12/2026", "frec", "60", "forceFrecChange", "false");
			assertTrue(xml().contains("<excluded week=\"07/12/2026\" day=\"4\"/>"), xml());

			update("INSERT INTO tsk_sch_template (tsk_sch_tem_id_auto, tsk_sch_tem_name, tsk_sch_tem_hor, tsk_sch_tem_day, tsk_sch_tem_disp, tsk_sch_tem_frac, reg_user) "
					+ "VALUES (990001, ?, 900, 1, 2, 60, 'admin')", name);
			call.call(path, "list");
			call.call(path, "deleteTemplate", "tempId", "990001");
			assertNull(first("SELECT tsk_sch_tem_name FROM tsk_sch_template WHERE tsk_sch_tem_id_auto = 990001"));
			call.call(path, "create");
			call.call(path, "confirm", "tskSchName", name, "tskSchTitle", "Again", "selFrec", "60", "txtOvrAsign", "0");
			assertTrue(xml().contains("msgTskSchedExi"), xml());
		} finally {
			update("DELETE FROM tsk_sch_template WHERE tsk_sch_tem_id_auto = 990001");
			update("DELETE FROM tsk_sch_week WHERE tsk_sch_id IN (SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?)", name);
			update("DELETE FROM tsk_sch_exclusion_day WHERE tsk_sch_id IN (SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?)", name);
			update("DELETE FROM task_scheduler WHERE tsk_sch_name = ?", name);
		}
	}

	@Test
	void theAttributesAreDocumentedAsOdtAndDocxAndAMissingTemplateIsRefused() throws Exception {
		String path = "/apia.design.DocumentationAction";
		File template = new File(Parameters.APP_PATH, name + ".xml");
		template.getParentFile().mkdirs();
		Files.writeString(template.toPath(), "<document><pages><page><object name=\"AttributeVo\"><list><column>attName</column><column>attType</column></list></object></page></pages></document>");
		try {
			call.call("/apia.design.AttributesAction", "create");
			call.call("/apia.design.AttributesAction", "confirm", "attName", name, "attType", "S", "attLabel", "Documented", "attLength", "20");
			call.call(path, "init");
			call.call(path, "generateDocumentation", "selDocType", "true", "docTemplate", "/" + template.getName(), "docTitle", "Dictionary", "docName", name);
			assertTrue(xml().contains("startDownload"), xml());
			assertEquals("/page/design/documentation/download.jsp", call.call(path, "downloadDocumentation").getPath());
			String odt = ((DocumentationBean) adminBean(path)).getTmpFile();
			assertTrue(odt.endsWith(".odt") && entry(odt, "content.xml").contains(name), odt);
			call.call(path, "generateDocumentation", "selDocType", "false", "docTemplate", "/" + template.getName(), "docTitle", "Dictionary", "docName", name);
			String docx = ((DocumentationBean) adminBean(path)).getTmpFile();
			assertTrue(docx.endsWith(".docx") && entry(docx, "word/document.xml").contains(name), docx);

			call.call(path, "generateDocumentation", "selDocType", "false", "docTemplate", "/missing" + name + ".xml");
			assertTrue(xml().contains("msgDocFilNotFound"), xml());
			assertNull(((DocumentationBean) adminBean(path)).getTmpFile());
		} finally {
			template.delete();
			update("DELETE FROM attribute WHERE att_name = ?", name);
		}
	}

	@Test
	void aGroupedColumnOfTheFormsShowsEachFormsValues() throws Exception {
		String path = "/apia.design.DocumentationAction";
		File template = new File(Parameters.APP_PATH, name + ".xml");
		template.getParentFile().mkdirs();
		Files.writeString(template.toPath(), "<document><pages><page><object name=\"FormVo\"><list><group name=\"frmData\"><column>frmName</column><column>frmTitle</column></group></list></object></page></pages></document>");
		try {
			call.call("/apia.design.FormsAction", "create");
			call.call("/apia.design.FormsAction", "confirm", "txtName", name, "txtTitle", "T" + name, "txtMap", "<FORM_LAYOUT/>");
			call.call(path, "init");
			call.call(path, "generateDocumentation", "selDocType", "false", "docTemplate", "/" + template.getName(), "docTitle", "Forms", "docName", name);
			String docx = entry(((DocumentationBean) adminBean(path)).getTmpFile(), "word/document.xml");
			assertTrue(docx.contains(">T" + name + "<") && !docx.contains(">frmTitle<"), docx);
		} finally {
			template.delete();
			update("DELETE FROM form WHERE frm_name = ?", name);
		}
	}

	@Test
	void theDetailCellsOfAnEntityInWordHoldOnePropertiesElementEach() throws Exception {
		String path = "/apia.design.DocumentationAction";
		File template = new File(Parameters.APP_PATH, name + ".xml");
		template.getParentFile().mkdirs();
		Files.writeString(template.toPath(), "<document><pages><page><object name=\"BusEntityVo\"><list><column>busEntName</column></list><details/><detail/></object></page></pages></document>");
		try {
			update("INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title) VALUES (1, 94823, ?, 'Documented')", name);
			call.call(path, "init");
			call.call(path, "generateDocumentation", "selDocType", "false", "docTemplate", "/" + template.getName(), "docTitle", "Entities", "docName", name);
			String docx = entry(((DocumentationBean) adminBean(path)).getTmpFile(), "word/document.xml");
			assertTrue(docx.contains(">Documented<") && !docx.contains("</w:tcPr><w:tcPr>"), docx);
		} finally {
			template.delete();
			update("DELETE FROM bus_entity WHERE bus_ent_name = ?", name);
		}
	}

	@Test
	void aHomePageTemplateIsPreviewedAndACustomDocumentMonitorReadsItsFilters() throws Exception {
		String path = "/apia.design.HomePageTemplateAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "hptName", name, "hptDesc", "Two sections", "hptHtml", "<div>[section_1]</div><div>[section_2]</div>");
			String id = first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name);
			call.call(path, "loadDataPreview", "id", id);
			assertTrue(xml().contains("loadDataPreview(&apos;" + name + "&apos;,&apos;Two sections&apos;,&apos;\\u003Cdiv\\u003E[section_1]"), xml());
			call.call(path, "create");
			call.call(path, "confirm", "hptName", name, "hptDesc", "again", "hptHtml", "<div/>");
			assertTrue(xml().contains("msgHPTExi"), xml());

			path = "/apia.design.CustomMonitorDocumentAction";
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "monDocName", name, "monDocTitle", "Documents", "monDocDesc", "by name and size", "flagFilName", "true", "flagFilSize", "true",
					"flagColName", "true", "flagGenPanel", "true");
			String monitor = first("SELECT mon_doc_id_auto FROM mon_document WHERE mon_doc_name = ?", name);
			assertTrue(Integer.parseInt(monitor) > 1000, monitor);
			call.call(path, "update", "id", monitor);
			call.call(path, "loadFilters");
			assertTrue(xml().contains("<filters><filtersDocType/><filtersSize/>"), xml());

			// run on its screen: the documents that the user may read, one open to all, one granted to him
			update("INSERT INTO document (env_id, doc_id_auto, doc_name, doc_size, doc_allow_all) VALUES (1, 94801, ?, 10, 'R'), (1, 94802, ?, 20, NULL)", name + "-open.txt", name + "-granted.txt");
			update("INSERT INTO doc_permission (env_id, doc_id, doc_per_id_auto, usr_login, doc_per_type) VALUES (1, 94802, 94802, 'admin', 'R')");
			call.call("/apia.execution.CustMonDocumentAction", "init", "monDocId", monitor);
			call.call("/apia.execution.CustMonDocumentAction", "filter");
			assertTrue(xml().contains(name + "-open.txt") && xml().contains(name + "-granted.txt"), xml());
		} finally {
			update("DELETE FROM doc_permission WHERE doc_id IN (94801, 94802)");
			update("DELETE FROM document WHERE doc_id_auto IN (94801, 94802)");
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			removeFunctionality("mon_document", "mon_doc_name");
			update("DELETE FROM panel WHERE pnl_id_auto IN (SELECT pnl_id FROM mon_document WHERE mon_doc_name = ?)", name);
			update("DELETE FROM mon_document WHERE mon_doc_name = ?", name);
		}
	}

	@Test
	void aCustomMonitorOfProcessAttributeDocumentsShowsTheOneOfItsProcessGrantedToTheUsersGroup() throws Exception {
		String path = "/apia.design.CustomMonitorDocumentAction";
		try {
			update("INSERT INTO attribute (env_id, att_id_auto, att_name, att_label) VALUES (1, 94811, ?, 'Contract')", name);
			update("INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name) VALUES (1, 94811, 1, ?), (1, 94812, 1, ?)", name, name + "B");
			update("INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id) VALUES (1, 94811, 94811, 1), (1, 94812, 94812, 1)");
			update("INSERT INTO pro_inst_attribute (env_id, pro_inst_id, att_id, att_row_id_auto, pro_inst_att_doc_id) VALUES (1, 94811, 94811, 1, 94811), (1, 94812, 94811, 1, 94812)");
			update("INSERT INTO document (env_id, doc_id_auto, doc_name, doc_size) VALUES (1, 94811, ?, 10), (1, 94812, ?, 10)", name + "-pool.txt", name + "-other.txt");
			// granted to a group of the administrator (pool 1), not to him by name
			update("INSERT INTO doc_permission (env_id, doc_id, doc_per_id_auto, pool_id, doc_per_type) VALUES (1, 94811, 94811, 1, 'R'), (1, 94812, 94812, 1, 'R')");
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "monDocName", name, "monDocTitle", "Attributes", "flagColName", "true", "flagFilSrc", "true", "cmbFilSrc", "PA", "flagFilTitSrc", "true", "filtersSrcTit", "94811\u00b7pro");
			call.call("/apia.execution.CustMonDocumentAction", "init", "monDocId", first("SELECT mon_doc_id_auto FROM mon_document WHERE mon_doc_name = ?", name));
			// the attribute's name typed in the monitor's filter
			call.call("/apia.execution.CustMonDocumentAction", "filter", "txtOwnerFilterAtt", "contr");
			assertTrue(xml().contains(name + "-pool.txt") && !xml().contains(name + "-other.txt"), xml());
		} finally {
			update("DELETE FROM doc_permission WHERE doc_id IN (94811, 94812)");
			update("DELETE FROM document WHERE doc_id_auto IN (94811, 94812)");
			update("DELETE FROM pro_inst_attribute WHERE pro_inst_id IN (94811, 94812)");
			update("DELETE FROM pro_instance WHERE pro_inst_id_auto IN (94811, 94812)");
			update("DELETE FROM process WHERE pro_id_auto IN (94811, 94812)");
			update("DELETE FROM attribute WHERE att_id_auto = 94811");
			update("DELETE FROM mon_document_doc_source WHERE mon_doc_id IN (SELECT mon_doc_id_auto FROM mon_document WHERE mon_doc_name = ?)", name);
			removeFunctionality("mon_document", "mon_doc_name");
			update("DELETE FROM mon_document WHERE mon_doc_name = ?", name);
		}
	}

	@Test
	void aCustomMonitorOfInstanceDocumentsListsThoseOfItsProcessOrEntityAlsoWithItInTheOwnerFilter() throws Exception {
		// source kind, the process / entity the monitor is limited to, the owner filter, the document
		String[][] kinds = { { "PI", "94821\u00b7pro", "txtOwnerFilterPro", "-pi.txt" }, { "EI", "94822\u00b7ent", "txtOwnerFilterEnt", "-ei.txt" } };
		try {
			// instances whose ids differ from those of their process and entity
			update("INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name) VALUES (1, 94821, 1, ?)", name);
			update("INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id) VALUES (1, 94825, 94821, 1)");
			update("INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name) VALUES (1, 94822, ?)", name);
			update("INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id) VALUES (1, 94826, 94822)");
			update("INSERT INTO document (env_id, doc_id_auto, doc_name, doc_size, doc_allow_all) VALUES (1, 94821, ?, 10, 'R'), (1, 94822, ?, 10, 'R')", name + "-pi.txt", name + "-ei.txt");
			update("INSERT INTO pro_inst_document (env_id, pro_inst_id, doc_id) VALUES (1, 94825, 94821)");
			update("INSERT INTO bus_ent_inst_document (env_id, bus_ent_inst_id, doc_id) VALUES (1, 94826, 94822)");
			// the documents monitor, by owner type and title
			call.call("/apia.monitor.MonitorDocumentAction", "init");
			call.call("/apia.monitor.MonitorDocumentAction", "filter", "selType", "PI", "txtRelTitle", name);
			assertTrue(xml().contains(name + "-pi.txt") && !xml().contains(name + "-ei.txt"), xml());
			for (String[] kind : kinds) {
				call.call("/apia.design.CustomMonitorDocumentAction", "init");
				call.call("/apia.design.CustomMonitorDocumentAction", "create");
				call.call("/apia.design.CustomMonitorDocumentAction", "confirm", "monDocName", name + kind[0], "monDocTitle", "Instances", "flagColName", "true", "flagFilSrc", "true",
						"cmbFilSrc", kind[0], "flagFilTitSrc", "true", "filtersSrcTit", kind[1]);
				call.call("/apia.execution.CustMonDocumentAction", "init", "monDocId", first("SELECT mon_doc_id_auto FROM mon_document WHERE mon_doc_name = ?", name + kind[0]));
				call.call("/apia.execution.CustMonDocumentAction", "filter");
				assertTrue(xml().contains(name + kind[3]), xml());
				call.call("/apia.execution.CustMonDocumentAction", "filter", kind[2], kind[1].substring(0, 5));
				assertTrue(xml().contains(name + kind[3]), xml());
			}
		} finally {
			update("DELETE FROM pro_inst_document WHERE doc_id = 94821");
			update("DELETE FROM bus_ent_inst_document WHERE doc_id = 94822");
			update("DELETE FROM document WHERE doc_id_auto IN (94821, 94822)");
			update("DELETE FROM pro_instance WHERE pro_inst_id_auto = 94825");
			update("DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto = 94826");
			update("DELETE FROM process WHERE pro_id_auto = 94821");
			update("DELETE FROM bus_entity WHERE bus_ent_id_auto = 94822");
			for (String[] kind : kinds) {
				update("DELETE FROM mon_document_doc_source WHERE mon_doc_id IN (SELECT mon_doc_id_auto FROM mon_document WHERE mon_doc_name = ?)", name + kind[0]);
				update("DELETE FROM prf_functionality WHERE fnc_id IN (SELECT fnc_id FROM mon_document WHERE mon_doc_name = ?)", name + kind[0]);
				update("DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM mon_document WHERE mon_doc_name = ?)", name + kind[0]);
				update("DELETE FROM mon_document WHERE mon_doc_name = ?", name + kind[0]);
			}
		}
	}

	@Test
	void aDocumentFolderTakesASubfolderAndAFolderThatNobodyMayEditIsRefused() throws Exception {
		String path = "/apia.design.DocumentsFoldersAction";
		try {
			assertEquals("/page/design/documentsFolders/tree.jsp", call.call(path, "init").getPath());
			call.call(path, "startCreate", "id", "0");
			call.call(path, "confirm", "name", name, "desc", "Contracts", "allEdit", "M");
			String id = first("SELECT folder_id_auto FROM doc_folder WHERE folder_name = ?", name);
			call.call(path, "startCreate", "id", id);
			call.call(path, "confirm", "name", name + "S", "desc", "Signed", "allEdit", "M", "parent", id);
			call.call(path, "loadFolderStructure");
			assertTrue(xml().contains("name=\"" + name + "S\" parent=\"" + id + "\""), xml());
			call.call(path, "startCreate", "id", id);
			call.call(path, "confirm", "name", name + "R", "desc", "Read only", "allEdit", "R", "parent", id);
			assertTrue(xml().contains("msgDocPerMusAllMod"), xml());
			assertNull(first("SELECT folder_id_auto FROM doc_folder WHERE folder_name = ?", name + "R"));
		} finally {
			update("DELETE FROM doc_folder WHERE folder_name LIKE ?", name + "%");
		}
	}

	@Test
	void theTranslationsLookedUpWhileRecordingAreExportedChangedAndImported() throws Exception {
		String path = "/apia.design.TranslationsAction";
		try {
			call.call("/apia.design.ClassificationsAction", "create");
			call.call("/apia.design.ClassificationsAction", "confirm", "claTreName", name, "claTreTitle", "Tree");
			String id = first("SELECT cla_tre_id_auto FROM cla_tree WHERE cla_tre_name = ?", name);
			call.call(path, "init");
			call.call(path, "update", "id", "1-" + id + "-C-" + name);
			call.call(path, "confirm", "hidTransId", "3", "txtTrans", "Products", "txtTransTooltip", "what is sold");
			// the process designer looks the classifications' translations up while the recording runs
			call.call(path, "startRecording");
			try {
				call.call("/apia.design.BPMNProcessAction", "init");
				call.call("/apia.design.BPMNProcessAction", "create");
				call.call("/apia.design.BPMNProcessAction", "loadClassifications");
			} finally {
				call.call(path, "stopRecording");
			}
			call.call(path, "startDownload", "exportAll", "recorded");
			assertTrue(xml().contains("doDownload(&apos;false&apos;)"), xml());
			assertEquals("/page/design/translations/download.jsp", call.call(path, "download").getPath());
			String recorded = ((TranslationsBean) adminBean(path)).exportExcel(new HttpServletRequestResponse(call.request(path, "exportAll", "false"), call.response()));
			jxl.Workbook book = jxl.Workbook.getWorkbook(new File(recorded));
			jxl.Sheet sheet = book.getSheet("English");
			int row = sheet.findCell(id).getRow();
			assertEquals("C Products", sheet.getCell(1, row).getContents() + " " + sheet.getCell(5, row).getContents());

			File changed = new File(System.getProperty("java.io.tmpdir"), name + ".xls");
			jxl.write.WritableWorkbook copy = jxl.Workbook.createWorkbook(changed, book);
			copy.getSheet("English").addCell(new jxl.write.Label(5, row, "Goods"));
			copy.write();
			copy.close();
			call.call(path, "ajaxUploadStart");
			call.upload(path, "ajaxUploadFile", "file", changed);
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(xml().contains("lblCntTransAdded") && xml().contains(": 1"), xml());
			assertEquals("Goods", first("SELECT trans_name FROM translation WHERE object_id = ? AND type_id = 'C' AND lang_id = 3", Integer.valueOf(id)));
			changed.delete();

			Files.writeString(changed.toPath(), "not a workbook");
			call.call(path, "ajaxUploadStart");
			call.upload(path, "ajaxUploadFile", "file", new File(changed.getPath()));
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(xml().contains("Invalid header signature"), xml());
			changed.delete();
		} finally {
			update("DELETE FROM translation WHERE object_id IN (SELECT cla_tre_id_auto FROM cla_tree WHERE cla_tre_name = ?) AND type_id = 'C'", name);
			update("DELETE FROM cla_tree WHERE cla_tre_name = ?", name);
		}
	}

	@Test
	void aCubeAndAReportTestTheSqlOfAConnectionAndTheReportKeepsItsDefinitionAndACubeWithoutDimensionsIsRefused() throws Exception {
		try {
			String connections = "/apia.design.ConnectionsAction";
			call.call(connections, "init");
			call.call(connections, "create");
			call.call(connections, "confirm", "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
					"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
					"connMaxConIdle", "1", "connMaxConWait", "1000");
			String connection = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);

			String path = "/apia.design.CubeAction";
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getTables", "selConn", connection);
			assertTrue(xml().contains("<li text=\"ATTRIBUTE\" action=\"showColumns\""), xml());
			call.call(path, "getTableColumns", "selConn", connection, "table", "ATTRIBUTE");
			assertTrue(xml().contains("ATT_ID_AUTO.N,ATT_NAME.S"), xml());
			call.call(path, "sqlTest", "sql", "SELECT att_type, count(*) AS amount FROM attribute GROUP BY att_type", "selConn", connection, "alias", "v");
			assertTrue(xml().contains("<html>ATT_TYPE.S,AMOUNT."), xml());
			call.call(path, "confirm", "cbeName", name, "cbeTitle", "Attributes", "selConn", connection, "radFactTable1", "on", "selFactTable", "ATTRIBUTE",
					"xmlDims", "", "selColumn", "ATTRIBUTE.ATT_ID_AUTO", "name", "Amount", "dispName", "Amount", "selTypeMeasure", "0", "selAgregator", "2",
					"format", "#", "formula", "", "visible", "0");
			assertTrue(xml().contains("msgMustEntOneDimension"), xml());
			assertNull(first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name));

			path = "/apia.design.ReportAction";
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "sqlTest", "selConn", connection, "repName", name, "repQuery", "SELECT att_name FROM attribute", "hidPerPoolId", "1", "selPerPoolPermRW", "1");
			assertTrue(xml().contains("msgSQLOK"), xml());
			call.call(path, "sqlTest", "selConn", connection, "repName", name, "repQuery", "SELECT nothing FROM attribute", "hidPerPoolId", "1", "selPerPoolPermRW", "1");
			assertTrue(xml().contains("column &quot;nothing&quot; does not exist"), xml());

			// the report's definition is uploaded, saved with the report and downloaded again
			File definition = new File(System.getProperty("java.io.tmpdir"), name + ".prpt");
			Files.writeString(definition.toPath(), "report definition of " + name);
			call.call(path, "ajaxUploadStart", "isBusClaExec", "false");
			call.upload(path, "ajaxUploadFile", "file", definition);
			call.call(path, "ajaxUploadFileStatus", "isBusClaExec", "false");
			call.call(path, "getFileName");
			assertTrue(xml().contains("<upload_result file_name=\"" + definition.getName() + "\"/>"), xml());
			call.call(path, "confirm", "processHttp", "true", "repName", name, "repTitle", "Attributes", "selConn", connection, "repQryName", "attributes",
					"repQuery", "SELECT att_name FROM attribute", "hidPerPoolId", "1", "selPerPoolPermRW", "1");
			definition.delete();
			String report = first("SELECT rep_id_auto FROM report WHERE rep_name = ?", name);
			assertEquals(definition.getName() + " attributes", first("SELECT file_name || ' ' || query_name FROM report WHERE rep_id_auto = ?", Integer.valueOf(report)));
			// the report list with an empty filter (no environment, user, date or show flag) holds it
			com.talvalor.vo.NavigationVo all = com.tortezo.core.CoreFacade.getInstance().getReportList(1, 1000, new com.talvalor.vo.filter.ReportFilterVo());
			assertTrue(all.getData().stream().anyMatch(r -> name.equals(((com.talvalor.vo.ReportVo) r).getRepName())));
			call.call(path, "update", "id", report);
			assertEquals("/page/design/report/download.jsp", call.call(path, "downloadFile").getPath());
			assertEquals("report definition of " + name, Files.readString(new File(((ReportBean) adminBean(path)).getReportDefinitionPath()).toPath()));
			call.call(path, "delete", "id", report);
			assertNull(first("SELECT rep_id_auto FROM report WHERE rep_name = ?", name));
		} finally {
			update("DELETE FROM report WHERE rep_name = ?", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	@Test
	void aNewConnectionLeftWithoutPasswordDoesNotTakeThePasswordOfTheConnectionEditedBefore() throws Exception {
		String path = "/apia.design.ConnectionsAction";
		String[] values = { "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR, "connMinCon", "1", "connMaxCon", "5",
				"connMaxConIdle", "1", "connMaxConWait", "1000" };
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", concat(values, "connName", name, "connPass", AES.encrypt("secret", call.userData.getPassPhrase())));
			call.call(path, "update", "id", first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name));
			call.call(path, "create");
			call.call(path, "confirm", concat(values, "connName", name + "B", "connPass", ""));
			assertEquals("1", first("SELECT count(*) FROM db_connection WHERE db_con_name = ?", name + "B"));
			assertEquals("", first("SELECT db_con_password FROM db_connection WHERE db_con_name = ?", name + "B"));
		} finally {
			update("DELETE FROM db_connection WHERE db_con_name IN (?, ?)", name, name + "B");
		}
	}

	@Test
	void aDroppedFileWithAnAllowedExtensionIsKeptAndOneWithAnotherIsDeleted() throws Exception {
		String path = "/apia.design.FormsAction";
		call.call(path, "init");
		call.call(path, "create");
		java.lang.reflect.Field field = FormsBean.class.getDeclaredField("documentBean");
		field.setAccessible(true);
		((DocumentBean) field.get(adminBean(path))).setPrmtAllowedExtensions("txt");
		File folder = new File(System.getProperty("java.io.tmpdir"), name);
		folder.mkdirs();
		for (String file : new String[] { name + ".txt", name + ".bin" }) {
			File dropped = new File(folder, file);
			Files.writeString(dropped.toPath(), "dropped " + file);
			call.upload(path, "saveDroppedFiles", "fileRepository", dropped, "elemId", "docs");
			dropped.delete();
		}
		folder.delete();
		File[] kept = new File(Configuration.TMP_FILE_STORAGE).listFiles((dir, file) -> file.endsWith(name + ".txt"));
		File[] deleted = new File(Configuration.TMP_FILE_STORAGE).listFiles((dir, file) -> file.endsWith(name + ".bin"));
		for (File file : kept) file.delete();
		for (File file : deleted) file.delete();
		assertEquals(1, kept.length);
		assertEquals(0, deleted.length);
	}

	private static String[] concat(String[] values, String... more) {
		String[] all = java.util.Arrays.copyOf(values, values.length + more.length);
		System.arraycopy(more, 0, all, values.length, more.length);
		return all;
	}

	/** The show columns that the query screen posts: the free SQL's att_type (text) and att_length (number). */
	private static final String[] COLUMNS = columns();

	private static String[] columns() {
		String[][] values = { { "hidShoColId", "1", "2" }, { "hidShoColName", "att_type", "att_length" }, { "txtShoHeadName", "Type", "Length" },
				{ "hidShoDatType", "S", "N" }, { "hidShoDbType", "S", "N" }, { "hidShoAttId", "", "" }, { "hidShoParId", "", "" }, { "cmbBusEntIdShow", "", "" },
				{ "cmbShoHid", "0", "0" }, { "cmbShoAttFrom", "", "" }, { "cmbShoSort", "0", "0" }, { "txtShowHeadWidth", "100", "100" }, { "txtShoTool", "", "" },
				{ "cmbShoTime", "", "" }, { "cmbIsHTML", "0", "0" }, { "cmbJoinAttValues", "0", "0" }, { "cmbDontExport", "0", "0" },
				{ "cmbDontUseAutoFilter", "0", "0" }, { "chkShowAsMoreInfo", "false", "false" }, { "chkShowAsInt", "false", "false" },
				{ "chkIsDocument", "false", "false" }, { "chkDontShowInPanel", "false", "false" }, { "chkAutoFitWidthTitle", "false", "false" },
				{ "chkIsEntState", "false", "false" } };
		String[] pairs = new String[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			pairs[4 * i] = pairs[4 * i + 2] = values[i][0];
			pairs[4 * i + 1] = values[i][1];
			pairs[4 * i + 3] = values[i][2];
		}
		return pairs;
	}

	private static String[] with(String[] first, String... more) {
		String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	@Test
	void aQueryIsSavedWithAChartOfItsColumnsAndAChartWithoutItsXAxisIsRefused() throws Exception {
		String path = "/apia.design.QueryAction";
		String sql = "SELECT att_type, att_length FROM attribute";
		String[] query = { "txtName", name, "txtTitle", "Attribute lengths", "qryFreeSQL", sql, "chkAddFilterWhere", "on", "chkBut0", "1", "chkBut1", "0" };
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getViews", "cmbSource", "C");
			call.call(path, "getQueryTypes", "viewName", "<FREE SQL SENTENCE>");
			call.call(path, "updateData", "selQryTyp", "Q");
			assertEquals("/page/design/query/chartDesign.jsp", call.call(path, "addChart", with(COLUMNS, "chartId", "-1", "chtInDb", "false")).getPath());
			call.call(path, "initChart");
			assertTrue(xml().contains("name=\"chtColX\"") && xml().contains("value='' "), xml());
			call.call(path, "getChartData");
			assertTrue(xml().contains("<serie id=\"\" name=\"att_length\" show=\"true\"/>"), xml());
			call.call(path, "confChartDesign", "chtTitle", "Lengths", "chtType", "0", "chtSubType", "1", "chtTitleX", "type", "chtTitleY", "length",
					"chtColX", "att_type", "chtColors", "1", "chtSerColName", "att_length", "chtSerColId", "2", "chtSerAttId", "", "chtSerBusClaParId", "",
					"chtSerColor", "#ff0000", "chtSerShow", "true");
			call.call(path, "getGraphs");
			assertTrue(xml().contains("<graph text=\"Lengths\" id=\"-1\" graph_in_db=\"false\""), xml());
			call.call(path, "confirm", with(with(query, COLUMNS), "chtPrincipal", "-1", "hidChtId", "-1", "hidChtInDb", "false"));
			String id = first("SELECT qry_id_auto FROM query WHERE qry_name = ?", name);
			assertEquals("Lengths 0", first("SELECT qry_cht_title || ' ' || qry_cht_type FROM qry_chart WHERE qry_id = ?", Integer.valueOf(id)));
			assertEquals("1", first("SELECT count(*) FROM qry_cht_serie WHERE qry_id = ?", Integer.valueOf(id)));

			call.call(path, "update", "id", id);
			call.call(path, "getGraphs");
			String chart = first("SELECT qry_cht_id_auto FROM qry_chart WHERE qry_id = ?", Integer.valueOf(id));
			assertTrue(xml().contains("<graph text=\"Lengths\" id=\"" + chart + "\" graph_in_db=\"false\" graph_principal=\"true\"/>"), xml());
			call.call(path, "addChart", with(COLUMNS, "chartId", "-2", "chtInDb", "false"));
			call.call(path, "confChartDesign", "chtTitle", "NoAxis", "chtType", "0", "chtSubType", "1", "chtColX", "", "chtColors", "1",
					"chtSerColName", "att_length", "chtSerColId", "2", "chtSerAttId", "", "chtSerBusClaParId", "", "chtSerColor", "#ff0000", "chtSerShow", "true");
			call.call(path, "confirm", with(with(query, COLUMNS), "chtPrincipal", chart, "hidChtId", chart, "hidChtInDb", "false", "hidChtId", "-2", "hidChtInDb", "false"));
			assertTrue(xml().contains("msqQryErrCharts"), xml());
			assertEquals("1", first("SELECT count(*) FROM qry_chart WHERE qry_id = ?", Integer.valueOf(id)));
		} finally {
			removeFunctionality("query", "qry_name");
			for (String table : new String[] { "qry_cht_serie", "qry_cht_property", "qry_chart", "qry_column" }) {
				update("DELETE FROM " + table + " WHERE qry_id IN (SELECT qry_id_auto FROM query WHERE qry_name = ?)", name);
			}
			update("DELETE FROM query WHERE qry_name = ?", name);
		}
	}

	@Test
	void aBusinessMonitorOfTheDefaultProjectIsClonedAndItsNameIsNotTakenTwice() throws Exception {
		String path = "/apia.design.MonitorBusinessAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "monBusName", name, "monBusTitle", "Orders", "monBusDesc", "the orders", "monBusProject", "1", "selAllowEle", "true", "prjId", "1");
			String id = first("SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = ?", name);
			assertEquals("1", first("SELECT prj_id FROM mon_bus_project WHERE mon_bus_id = ?", Integer.valueOf(id)));
			call.call(path, "update", "id", id);
			call.call(path, "loadExtraInformation");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><extra><project id=\"1\" name=\"DEFAULT\"/></extra>", xml());
			call.call(path, "clone", "id", id);
			call.call(path, "confirmClone", "monBusName", name + "C");
			assertEquals("Orders", first("SELECT mon_bus_title FROM mon_business WHERE mon_bus_name = ?", name + "C"));
			call.call(path, "create");
			call.call(path, "confirm", "monBusName", name, "monBusTitle", "Again", "monBusProject", "1");
			assertTrue(xml().contains("msgBusMonExi"), xml());
		} finally {
			update("DELETE FROM obj_access WHERE obj_acc_flags = '0000000000000000001' AND obj_acc_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name LIKE ?)", name + "%");
			update("DELETE FROM mon_bus_project WHERE mon_bus_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name LIKE ?)", name + "%");
			update("DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM mon_business WHERE mon_bus_name LIKE ?)", name + "%");
			update("DELETE FROM mon_business WHERE mon_bus_name LIKE ?", name + "%");
		}
	}

	@Test
	void aProcessIsLockedForItsDesignerUnlockedAndItsVersionsAndNotificationsRead() throws Exception {
		String path = "/apia.design.BPMNProcessAction";
		String model = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" xmlns:apia=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" "
				+ "xmlns:x=\"http://www.wfmc.org/2008/XPDL2.1\" Id=\"1\" Name=\"" + name + "\">"
				+ "<x:Pools><x:Pool Id=\"5\" Name=\"" + name + "\" Process=\"1\" BoundaryVisible=\"false\" MainPool=\"true\"/></x:Pools>"
				+ "<WorkflowProcesses><WorkflowProcess Id=\"1\" Name=\"" + name + "\"><Activities>"
				+ "<Activity Id=\"2\" Name=\"START\" apia:ProEleDesignXML=\"DESIGN x=20 y=20\"><Event><StartEvent Trigger=\"None\"/></Event></Activity>"
				+ "<Activity Id=\"3\" Name=\"END\" apia:ProEleDesignXML=\"DESIGN x=120 y=20\"><Event><EndEvent Result=\"None\"/></Event></Activity>"
				+ "</Activities><Transitions><Transition Id=\"4\" From=\"2\" To=\"3\" apia:Type=\"N\"/></Transitions></WorkflowProcess></WorkflowProcesses></Package>";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", "txtName", name, "txtTitle", "Locked", "radIdeNum", "A", "cmbPE", "-1", "cmbPA", "-1", "cmbPO", "-1", "cmbTA", "-1",
					"cmbTO", "-1", "txtMap", model);
			String id = first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ?", name);
			String pro = id.substring(0, id.indexOf('_'));
			call.call(path, "refresh");
			call.call(path, "checkLockProcess", "id", id);
			assertTrue(xml().contains("<result mode=\"0\"") && xml().contains("msgMustLockProcess"), xml());

			call.call(path, "lockUnlockProc", "id", id);
			assertTrue(xml().contains("lblLockPro") && xml().contains(name), xml());
			assertEquals("admin", first("SELECT pro_lock_user FROM process WHERE pro_id_auto = ?", Integer.valueOf(pro)));
			call.call(path, "checkLockProcess", "id", id);
			assertTrue(xml().contains("<result mode=\"2\""), xml());
			update("UPDATE process SET pro_lock_user = 'clerk' WHERE pro_id_auto = ?", Integer.valueOf(pro));
			call.call(path, "checkLockProcess", "id", id);
			assertTrue(xml().contains("<result mode=\"1\"") && xml().contains("msgProLockedCont"), xml());
			// the administrator may unlock the process that another designer locked
			call.call(path, "lockUnlockProc", "id", id);
			assertTrue(xml().contains("lblUnlockPro"), xml());
			assertNull(first("SELECT pro_lock_user FROM process WHERE pro_id_auto = ?", Integer.valueOf(pro)));

			call.call(path, "loadVersions", "id", id);
			assertTrue(xml().contains("<versions><version id=\"1\"") && xml().contains("user=\"admin\"/></versions>"), xml());
			call.call(path, "loadNotifications", "id", id);
			assertTrue(xml().contains("<notify_P create=\"-1\" end=\"-1\""), xml());
		} finally {
			call.call(path, "refresh");
			String id;
			while ((id = first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ?", name)) != null) {
				call.call(path, "delete", "id", id);
				if (id.equals(first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ?", name))) break;
			}
		}
	}
}
