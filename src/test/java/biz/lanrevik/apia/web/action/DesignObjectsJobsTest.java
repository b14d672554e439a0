/*
 * Drives the design screens through one ActionCall session per test, one test for each kind of
 * object, as a user would post them. Each test creates objects under the per-test name, then
 * checks two things: the XML reply (xml) and the database rows (first). Its finally block deletes
 * those rows with update, child tables first, so it cleans up even when an assertion fails. The
 * setup skips every test when the database is down, points APP_PATH under the temp directory and
 * opens a fresh session. Screens are mostly entered with init or create before confirm, update or
 * test.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.automatic.DataWarehouseSchedulerTest;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.ObjAccessVo;
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.web.bean.design.WidgetBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The design screens of the objects that the processes use, tried behind the licence as
 * struts-config joins them (one job each): business classes (uploaded, tested, and of a WSDL served
 * here), forms, business entities, queries, panels, widgets and dashboards. Every object gets a name of its own and is removed afterwards.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignObjectsJobsTest {

	/**
	 * Replaced in login before each test, so no session state carries from one test to the next.
	 */
	private ActionCall call;
	/**
	 * JUnit builds a new instance for each test method by default, so each test gets its own "J"
	 * plus millisecond count. The leading letter keeps it valid as a Java class name for
	 * compileBusinessClass.
	 */
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		// An aborted assumption marks the test skipped, not failed, and stops login before
		// APP_PATH or the session is touched.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// Set before the ActionCall is built; the business class cleanup deletes its copied class
		// file below this same path.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	/**
	 * Assertions pass this reply again as their failure message, so a failed check prints the
	 * whole response.
	 */
	private String xml() {
		return call.ajaxXml();
	}

	/** A business class with an input, an output and a number, compiled here. */
	private File compileBusinessClass(String className) throws Exception {
		// A fresh temporary directory per call keeps class files of different runs apart.
		File dir = Files.createTempDirectory("busclass").toFile();
		File source = new File(dir, className + ".java");
		// The source is in package jobtest with one String input, one OUT String and one INTEGER
		// input; executeClass copies input to output, so the class has a body that can run.
		Files.write(source.toPath(), ("package jobtest;\n"
				+ "import com.talvalor.busClass.annotations.BusClass;\n"
				+ "import com.talvalor.busClass.annotations.BusClassParameter;\n"
				+ "@BusClass(name = \"" + className + "\", description = \"Copies its input\")\n"
				+ "public class " + className + " extends com.talvalor.busClass.ApiaAbstractClass {\n"
				+ "	@BusClassParameter(name = \"input\") private String input;\n"
				+ "	@BusClassParameter(name = \"output\", inOut = BusClassParameter.IOType.OUT) private String output;\n"
				+ "	@BusClassParameter(name = \"count\", type = BusClassParameter.DataType.INTEGER) private Integer count;\n"
				+ "	protected void executeClass() { output = input; }\n"
				+ "}\n").getBytes("UTF-8"));
		// Compiles against target/classes, a path relative to the working directory, so the
		// annotations and ApiaAbstractClass resolve; null streams fall back to the standard ones,
		// and 0 is the compiler's success code.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", "target/classes", "-d", dir.getPath(), source.getPath()));
		// The class file sits under jobtest/ because javac with -d mirrors the package in folders.
		return new File(dir, "jobtest/" + className + ".class");
	}

	/** Removes the menu row (and its grants) that saving the object of this test's name added (the screens' delete is not what these tests try). */
	private void removeFunctionality(String table, String nameColumn) throws Exception {
		// Table and column are spliced into the SQL, so callers pass only literals; the value goes
		// as a bound parameter. Both deletes reselect through the object's row, so this must run
		// before that row is deleted, as every caller does.
		String fnc = "SELECT fnc_id FROM " + table + " WHERE " + nameColumn + " = ?";
		// Grants are removed while the functionality rows they point at still exist.
		update("DELETE FROM prf_functionality WHERE fnc_id IN (" + fnc + ")", name);
		update("DELETE FROM functionality WHERE fnc_id_auto IN (" + fnc + ")", name);
	}

	@Test
	void aBusinessClassIsUploadedFromItsClassFileWithItsParametersAndTested() throws Exception {
		String path = "/apia.design.BusinessClassesAction";
		File classFile = compileBusinessClass(name);
		try {
			call.call(path, "init");
			// Starts an upload that also creates the class; the file posted next carries
			// chkCopyClass.
			call.call(path, "ajaxUploadStart", "uploadAndCreate", "true");
			call.upload(path, "ajaxUploadFile", "file", classFile, "chkCopyClass", "true");
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(xml().contains("msgClassAllOk"), xml());
			// The name is stored upper-cased, so "J123" is looked up as "J123" and any lower-case
			// letters would not match.
			String id = first("SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ? AND bus_cla_type = 'P'", name.toUpperCase());
			// Parameters are joined in index order as name,direction,type, so the three declared
			// fields give "input,I,S output,O,S count,I,I".
			assertEquals("input,I,S output,O,S count,I,I", first("SELECT string_agg(bus_cla_par_name || ',' || bus_cla_par_in_out || ',' || bus_cla_par_type, ' ' "
					+ "ORDER BY bus_cla_par_index) FROM bus_cla_parameter WHERE bus_cla_id = ?", Integer.valueOf(id)));

			call.call(path, "reloadClasses");
			call.call(path, "update", "id", id);
			// The test action finds the compiled class by its full name and answers
			// msgBusClaTstOk; the same call with an unknown class on the next lines answers
			// msgBusClaNotFound.
			call.call(path, "test", "txtExe", "jobtest." + name, "type", "P", "txtName", name);
			assertTrue(xml().contains("msgBusClaTstOk"), xml());
			call.call(path, "test", "txtExe", "jobtest.Missing" + name, "type", "P", "txtName", name);
			assertTrue(xml().contains("msgBusClaNotFound"), xml());
			// Deleted through the screen; the finally block still runs its deletes, which then
			// match no rows.
			call.call(path, "delete", "id", id);
			assertNull(first("SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ?", name.toUpperCase()));
		} finally {
			update("DELETE FROM bus_cla_parameter WHERE bus_cla_id IN (SELECT bus_cla_id_auto FROM bus_class WHERE bus_cla_name = ?)", name.toUpperCase());
			update("DELETE FROM bus_class WHERE bus_cla_name = ?", name.toUpperCase());
			// Removes the class file left under the application path; File.delete returns false
			// without throwing when it is absent.
			new File(Configuration.APP_PATH + "/WEB-INF/classes-bc/jobtest/" + name + ".class").delete();
		}
	}

	@Test
	void theOperationAndParametersOfAWsdlServedOnThisMachineAreExplored() throws Exception {
		// A document-literal WSDL with one operation, echo, whose request element holds text and
		// whose response element holds result.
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
		// Port 0 lets the system pick a free port, and backlog 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/job.wsdl", exchange -> {
			// The content length is the encoded byte count, not the string length.
			byte[] body = wsdl.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String path = "/apia.design.BusinessClassesAction";
			// The URL is built from the bound port, which is known only after the server is
			// created.
			String url = "http://localhost:" + server.getAddress().getPort() + "/job.wsdl";
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "exploreWsdl", "txtUrl", url);
			// exploreWsdl lists the operations as options of a select.
			assertTrue(xml().contains("<option value=\"echo\">echo</option>"), xml());
			call.call(path, "loadWSParams", "txtUrl", url, "txtExe", "echo");
			// Each parameter row pairs the upper-cased element name with its message element: TEXT
			// with echo for the input, RESULT with echoResponse for the output.
			assertTrue(xml().contains("<cell>TEXT</cell><cell>echo</cell>") && xml().contains("<cell>RESULT</cell><cell>echoResponse</cell>"), xml());
		} finally {
			// Stops at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	void aFormIsSavedFromTheSmallestLayoutAndAnInputWithoutAttributeIsRefused() throws Exception {
		String path = "/apia.design.FormsAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			// An empty layout is enough to save a form.
			call.call(path, "confirm", "txtName", name, "txtTitle", "A form", "txtMap", "<FORM_LAYOUT/>");
			String id = first("SELECT frm_id_auto FROM form WHERE frm_name = ?", name);
			call.call(path, "filter", "txtName", name);
			// The filter reply lists the saved form by its id.
			assertTrue(xml().contains("<row id=\"" + id + "\""), xml());

			call.call(path, "update", "id", id);
			// A field of type 1 with no attributes is refused with msgForInpReqAtt, and the count
			// below shows no field row was written.
			call.call(path, "confirm", "txtName", name, "txtTitle", "An input",
					"txtMap", "<FORM_LAYOUT><FORM_FIELD fieldId=\"1\" fieldType=\"1\" x=\"0\" y=\"0\"/></FORM_LAYOUT>");
			assertTrue(xml().contains("msgForInpReqAtt"), xml());
			assertEquals("0", first("SELECT count(*) FROM frm_field WHERE frm_id = ?", Integer.valueOf(id)));

			// an event of the form and one of a field, then a layout without them
			String events = "SELECT (SELECT count(*) FROM frm_evt_bus_class WHERE frm_id = ?) + (SELECT count(*) FROM frm_fld_evt_bus_class WHERE frm_id = ?)";
			// The button tag is left open; the loop closes it with </FORM_FIELD>, so step 1 puts
			// one EVENT outside the field and one inside it.
			String button = "<FORM_FIELD fieldId=\"1\" fieldType=\"5\" x=\"0\" y=\"0\">", event = "<EVENT event_id=\"3\" class_id=\"601\" order=\"1\"/>";
			// Step 1 expects 2 rows, one of each level; step 2 resaves the bare button and expects
			// 0, so a save replaces earlier events instead of keeping them.
			for (String[] step : new String[][] { { event + button + event, "2" }, { button, "0" } }) {
				call.call(path, "update", "id", id);
				call.call(path, "confirm", "txtName", name, "txtTitle", "Events", "txtMap", "<FORM_LAYOUT>" + step[0] + "</FORM_FIELD></FORM_LAYOUT>");
				assertEquals(step[1], first(events, Integer.valueOf(id), Integer.valueOf(id)), xml());
			}
		} finally {
			// LIKE name% also catches forms whose names begin with this test's name.
			for (String table : new String[] { "frm_evt_bus_class", "frm_fld_evt_bus_class", "frm_field" })
				update("DELETE FROM " + table + " WHERE frm_id IN (SELECT frm_id_auto FROM form WHERE frm_name LIKE ?)", name + "%");
			update("DELETE FROM form WHERE frm_name LIKE ?", name + "%");
		}
	}

	@Test
	void aFieldWithOnePropertyAndTwoEventsIsReadBackWithThePropertyOnce() throws Exception {
		String path = "/apia.design.FormsAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			// One PROPERTY and two EVENTs on one field.
			call.call(path, "confirm", "txtName", name, "txtTitle", "A button", "txtMap", "<FORM_LAYOUT><FORM_FIELD fieldId=\"1\" fieldType=\"5\" x=\"0\" y=\"0\">"
					+ "<PROPERTY prpId=\"6\" type=\"S\" value=\"Go\"/><EVENT event_id=\"3\" class_id=\"601\" order=\"1\"/><EVENT event_id=\"3\" class_id=\"602\" order=\"2\"/></FORM_FIELD></FORM_LAYOUT>");
			String id = first("SELECT frm_id_auto FROM form WHERE frm_name = ?", name);
			String layout = CoreFacade.getInstance().getFlashXmlForm(Integer.valueOf(1), Integer.valueOf(id));
			// Occurrences are counted as pieces minus one: one "<PROPERTY " gives 2 pieces, so 1;
			// a property repeated per event would give 2.
			assertEquals(1, layout.split("<PROPERTY ").length - 1, layout);
		} finally {
			// Child rows go before the form row, which the subqueries read.
			for (String table : new String[] { "frm_fld_property", "frm_fld_evt_bus_class", "frm_field" })
				update("DELETE FROM " + table + " WHERE frm_id IN (SELECT frm_id_auto FROM form WHERE frm_name = ?)", name);
			update("DELETE FROM form WHERE frm_name = ?", name);
		}
	}

	@Test
	void aBusinessEntityTakesAStatusAndAFormAndTheStatusCannotBeRemoved() throws Exception {
		try {
			// A status and a form are made through their own screens first, and their ids are read
			// back for the entity's checkboxes.
			call.call("/apia.design.StatesAction", "create");
			call.call("/apia.design.StatesAction", "confirm", "stateName", name, "stateTitle", "Open");
			String status = first("SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?", name);
			call.call("/apia.design.FormsAction", "create");
			call.call("/apia.design.FormsAction", "confirm", "txtName", name, "txtTitle", "Data", "txtMap", "<FORM_LAYOUT/>");
			String form = first("SELECT frm_id_auto FROM form WHERE frm_name = ?", name);

			String path = "/apia.design.BusinessEntitiesAction";
			// The same empty definition is posted as both the map and the state XML.
			String definition = "<ENTITY_DEFINITION><EVENTS></EVENTS></ENTITY_DEFINITION>";
			call.call(path, "init");
			call.call(path, "create");
			// The form's checkbox is paired with a parameter whose name embeds the form id, e.g.
			// showForm42 for form 42.
			call.call(path, "confirm", "txtName", name, "txtTitle", "An entity", "cmbType", "F", "radIdeNum", "A", "cmbAllowUpd", "N", "cmbUseCache", "0",
					"chkStatus", status, "chkForm", form, "showForm" + form, "on", "txtMap", definition, "txtEntityStateXML", definition);
			String entity = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", name);
			call.call(path, "update", "id", entity);
			call.call(path, "getStatuses");
			// The entity reopened by id lists its status, and the form comes back marked checked.
			assertTrue(xml().contains("<status text=\"" + name + "\" id=\"" + status + "\"/>"), xml());
			call.call(path, "getForms");
			assertTrue(xml().contains("<form text=\"" + name + "\" checked=\"true\" id=\"" + form + "\"/>"), xml());

			call.call("/apia.design.StatesAction", "init");
			call.call("/apia.design.StatesAction", "delete", "id", status);
			// Deleting a status still used by the entity is refused, and the reply names the
			// dependent entity.
			assertTrue(xml().contains("lblAmountNotDeletedDep: " + name), xml());
		} finally {
			// Relation rows first, then the menu rows while bus_entity still holds the name, then
			// the entity, form and status.
			update("DELETE FROM bus_ent_sta_relation WHERE bus_ent_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)", name);
			update("DELETE FROM bus_ent_form WHERE bus_ent_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)", name);
			removeFunctionality("bus_entity", "bus_ent_name");
			update("DELETE FROM bus_entity WHERE bus_ent_name = ?", name);
			update("DELETE FROM form WHERE frm_name = ?", name);
			update("DELETE FROM bus_ent_status WHERE ent_sta_name = ?", name);
		}
	}

	@Test
	void aQueryOfFreeSqlIsTestedAndSavedAndAnOrderByIsRefused() throws Exception {
		String path = "/apia.design.QueryAction";
		String sql = "SELECT att_name, att_label FROM attribute";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getViews", "cmbSource", "C");
			// The free SQL option comes back escaped inside the XML reply; the next call posts it
			// unescaped.
			assertTrue(xml().contains("&lt;FREE SQL SENTENCE&gt;"), xml());
			call.call(path, "getQueryTypes", "viewName", "<FREE SQL SENTENCE>");
			// Choosing type Q forwards to the data page.
			assertEquals("/page/design/query/updateData.jsp", call.call(path, "updateData", "selQryTyp", "Q").getPath());

			call.call(path, "test", "txtName", name, "qryFreeSQL", sql, "chkAddFilterWhere", "on", "chkBut0", "1", "chkBut1", "0");
			assertTrue(xml().contains("msgQryTstOk"), xml());
			// The same SQL with ORDER BY appended fails the test with msgQryTstNoOkOrdBy.
			call.call(path, "test", "txtName", name, "qryFreeSQL", sql + " ORDER BY 1", "chkAddFilterWhere", "on", "chkBut0", "1", "chkBut1", "0");
			assertTrue(xml().contains("msgQryTstNoOkOrdBy"), xml());
			call.call(path, "confirm", "txtName", name, "txtTitle", "Attributes", "qryFreeSQL", sql, "chkAddFilterWhere", "on", "chkBut0", "1", "chkBut1", "0");
			// The saved SQL is read back with one trailing space appended.
			assertEquals(sql + " ", first("SELECT qry_free_sql FROM query WHERE qry_name = ? AND qry_type = 'Q'", name));
		} finally {
			removeFunctionality("query", "qry_name");
			update("DELETE FROM query WHERE qry_name = ?", name);
		}
	}

	@Test
	void aQueryThatANavigationCallsIsNotDeletedAndKeepsItsPermissions() throws Exception {
		String path = "/apia.design.QueryAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getViews", "cmbSource", "C");
			call.call(path, "getQueryTypes", "viewName", "<FREE SQL SENTENCE>");
			call.call(path, "updateData", "selQryTyp", "Q");
			call.call(path, "confirm", "txtName", name, "txtTitle", "Attributes", "qryFreeSQL", "SELECT att_name FROM attribute", "chkBut0", "1", "chkBut1", "0");
			Integer qry = Integer.valueOf(first("SELECT qry_id_auto FROM query WHERE qry_name = ?", name));
			// a navigation still calls it, so the delete is refused
			update("INSERT INTO qry_navigation (env_id, qry_id, qry_act_id, qry_to_id) VALUES (1, ?, 1, ?)", qry, qry);
			// The flag value is built by ObjAccessVo and put in the SQL as a literal; exactly one
			// such permission row is expected.
			String permissions = "SELECT count(*) FROM obj_access WHERE env_id = 1 AND obj_acc_id = ? AND obj_acc_flags = '" + ObjAccessVo.createFlag(11, true) + "'";
			assertEquals("1", first(permissions, qry));
			call.call(path, "filter", "txtName", name);
			call.call(path, "delete", "id", qry.toString());
			// After the delete, both the query and its permission row are still there.
			assertEquals(name, first("SELECT qry_name FROM query WHERE qry_id_auto = ?", qry));
			assertEquals("1", first(permissions, qry));
		} finally {
			// Permissions and the navigation go before the menu rows and the query, since every
			// subquery reads the query by name.
			update("DELETE FROM obj_access WHERE obj_acc_id IN (SELECT qry_id_auto FROM query WHERE qry_name = ?) AND obj_acc_flags = '" + ObjAccessVo.createFlag(11, true) + "'", name);
			update("DELETE FROM qry_navigation WHERE qry_to_id IN (SELECT qry_id_auto FROM query WHERE qry_name = ?)", name);
			removeFunctionality("query", "qry_name");
			update("DELETE FROM query WHERE qry_name = ?", name);
		}
	}

	@Test
	void anOffLineQueryIsDesignedRunAndItsResultListed() throws Exception {
		String path = "/apia.design.QueryAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getViews", "cmbSource", "C");
			call.call(path, "getQueryTypes", "viewName", "<FREE SQL SENTENCE>");
			// Type O also forwards to the data page.
			assertEquals("/page/design/query/updateData.jsp", call.call(path, "updateData", "selQryTyp", "O").getPath());
			call.call(path, "confirm", "txtName", name, "txtTitle", "Attributes", "qryFreeSQL", "SELECT usr_login FROM users", "chkBut0", "1", "chkBut1", "0",
					"cmbPeri", "daily", "paramSave", "C", "paramRes", "5");
			String qry = first("SELECT qry_id_auto FROM query WHERE qry_name = ? AND qry_type = 'O'", name);
			// Saving an off-line query also creates a scheduled activity under the same name; its
			// id drives the run below.
			int sch = Integer.parseInt(first("SELECT sch_bus_cla_id_auto FROM sch_bus_cla_activity WHERE sch_name = ? AND bus_cla_id = 600", name));
			// runNow must return true, given the schedule id and a condition that holds once that
			// activity's status reads 3.
			assertTrue(DataWarehouseSchedulerTest.runNow(sch, () -> "3".equals(first("SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = ?", sch))));
			// the query's menu row, as the next login reads it
			call.userData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(call.userData));
			// The listing must show a result row that can be downloaded.
			call.call("/apia.query.OffLineAction", "getList", "query", qry);
			assertTrue(xml().contains("<row id=\"") && xml().contains("canDownload"), xml());
		} finally {
			removeFunctionality("query", "qry_name");
			// Bindings are selected through the schedule row, so they go before it.
			update("DELETE FROM bus_cla_par_binding WHERE bus_cla_id = 600 AND bus_cla_par_bnd_id IN (SELECT bus_cla_par_bnd_id FROM sch_bus_cla_activity WHERE sch_name = ?)", name);
			update("DELETE FROM sch_bus_cla_activity WHERE sch_name = ?", name);
			update("DELETE FROM query WHERE qry_name = ?", name);
		}
	}

	@Test
	void aPanelIsPreviewedAndTheParametersOfASavedPanelAreReadBack() throws Exception {
		String path = "/apia.design.PanelsAction";
		try {
			call.call(path, "init");
			call.call(path, "create");
			// The preview returns the HTML escaped inside the XML reply.
			call.call(path, "test", "pnlName", name, "pnlTitle", "Html", "pnlType", "1", "pnlCode", "<b>hello</b>", "pnlHeight", "100");
			assertTrue(xml().contains("&lt;b&gt;hello&lt;/b&gt;"), xml());

			// One parameter whose fields are separated by middle dots; p1 is the value that
			// loadParameters must return.
			call.call(path, "confirm", "pnlName", name, "pnlTitle", "Class", "pnlType", "2", "pnlExecutable", "jobtest.Panel", "pnlHeight", "100",
					"strParams", "null\u00b7p1\u00b7First\u00b7the first\u00b71\u00b7S\u00b71");
			String id = first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name);
			call.call(path, "update", "id", id);
			call.call(path, "loadParameters");
			assertTrue(xml().contains("p1"), xml());
			// its parameters removed: the page posts strParams empty
			call.call(path, "confirm", "pnlName", name, "pnlTitle", "Class", "pnlType", "2", "pnlExecutable", "jobtest.Panel", "pnlHeight", "100", "strParams", "");
			assertEquals("0", first("SELECT count(*) FROM pnl_parameter WHERE pnl_id IN (SELECT pnl_id_auto FROM panel WHERE pnl_name = ?)", name));
			// A second create under the same name must leave only one panel row.
			call.call(path, "create");
			call.call(path, "confirm", "pnlName", name, "pnlTitle", "Again", "pnlType", "1", "pnlCode", "<b>again</b>", "pnlHeight", "100");
			assertEquals("1", first("SELECT count(*) FROM panel WHERE pnl_name = ?", name));
		} finally {
			update("DELETE FROM pnl_parameter WHERE pnl_id IN (SELECT pnl_id_auto FROM panel WHERE pnl_name = ?)", name);
			update("DELETE FROM panel WHERE pnl_name = ?", name);
		}
	}

	@Test
	void aWidgetOfOwnCodeIsSavedAsAUserWidgetWithBiInstalled() throws Exception {
		String path = "/apia.design.WidgetAction";
		// Static switches are saved first because the test changes process-wide state; the finally
		// block restores them, the last two through BIEngine setters.
		boolean installed = Parameters.BI_INSTALLED;
		boolean correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try {
			// BI installed on the PostgreSQL of the application (BIDb settings), as a configured installation has it
			Parameters.BI_INSTALLED = true;
			// Run with BI_INSTALLED set, so the check uses that setting.
			BIEngine.biConfigVerifier();
			call.call(path, "init");
			call.call(path, "create");
			// what the update view reads off the bean when it shows it
			WidgetBean bean = (WidgetBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
			bean.getshowApiaConnection();
			bean.getshowApiaBIConnection();
			call.call(path, "confirm", "widName", name, "widTitle", "Own code", "cmbType", "4", "txtCustomSrc", "<i>w</i>", "txtRefreshTime", "60", "cmbRefType", "1");
			// A reply that contains no "<sys" is the save's success check.
			assertFalse(xml().contains("<sys"), xml());
			String id = first("SELECT wid_id_auto FROM widget WHERE wid_name = ?", name);
			// The new widget's id must be above 1000.
			assertTrue(Integer.parseInt(id) > 1000, id);
			call.call(path, "filter", "txtName", name);
			assertTrue(xml().contains("<row id=\"" + id + "\""), xml());
			// The listed row is not marked uneditable.
			assertFalse(xml().contains("uneditableTR"), xml());
			// opened again on its designer, with its code
			call.call(path, "update", "id", id);
			bean = (WidgetBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
			// Reopening by id loads the saved custom code into the bean.
			assertEquals("<i>w</i>", bean.getEditionObject().getWidHtmlCod());
		} finally {
			Parameters.BI_INSTALLED = installed;
			BIEngine.setBIParamCorrectlyInstalled(correctly);
			BIEngine.setBIParamStatus(status);
			// Code rows before the widget row that the subquery reads.
			update("DELETE FROM wid_html_code WHERE wid_id IN (SELECT wid_id_auto FROM widget WHERE wid_name = ?)", name);
			update("DELETE FROM widget WHERE wid_name = ?", name);
		}
	}

	@Test
	void aDashboardTakesAPanelInASectionOfTheSystemTemplateAndAnUnknownTemplateIsRefused() throws Exception {
		try {
			call.call("/apia.design.PanelsAction", "create");
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Html", "pnlType", "1", "pnlCode", "<b>hi</b>", "pnlHeight", "100");
			String panel = first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name);

			String path = "/apia.design.DashboardsAction";
			call.call(path, "init");
			assertEquals("/page/design/dashboards/update.jsp", call.call(path, "create").getPath());
			// Puts the panel at position 1 of section 1; the reply lists that section and the
			// panel's name.
			call.call(path, "addPanels", "sectNum", "1", "nextPos", "1", "id", panel);
			assertTrue(xml().contains("<section sectionNum=\"1\"") && xml().contains("name=\"" + name + "\""), xml());
			call.call(path, "confirm", "dshName", name, "dshTitle", "A dashboard", "dshDesc", "", "dshTemp", "1");
			// dsh_panel is joined on both environment and dashboard id.
			assertEquals(panel, first("SELECT p.pnl_id FROM dsh_panel p JOIN dashboard d ON d.env_id = p.env_id AND d.dashboard_id_auto = p.dsh_id WHERE d.dashboard_name = ?", name));

			call.call(path, "create");
			// Template -5 is refused with msgParamValueInvalid; the name gets a B suffix so it
			// differs from the saved dashboard.
			call.call(path, "confirm", "dshName", name + "B", "dshTitle", "Bad", "dshDesc", "", "dshTemp", "-5");
			assertTrue(xml().contains("msgParamValueInvalid"), xml());
		} finally {
			// The dashboard's panel rows go first, then the dashboard, then the panel they used.
			update("DELETE FROM dsh_panel WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", name);
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM panel WHERE pnl_name = ?", name);
		}
	}
}
