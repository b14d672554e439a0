/*
 * Covers the business entity jobs that need real tables or files: the MER wizard reading two
 * related tables of the local PostgreSQL through a saved connection, the export and re-import of
 * an entity's instances, the MER script loader and the wizard's saved state, cubes over a table or
 * a view, and entities saved with generated queries or with a cube. Several tests switch the BI
 * flags on, saving the static values first and restoring them in finally. Every object is named
 * after name, and each finally deletes dependent rows before the rows they point to.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.tortezo.erd.DataProcessor;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.design.BusEntitiesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The jobs of the business entities screen that the other design tests leave, tried behind the
 * licence as struts-config joins them: the MER import wizard from a database connection (two tables
 * of this machine's PostgreSQL and their relation), the export of an entity's instances and its
 * import again. Every object gets a name of its own and is removed afterwards.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignEntitiesJobsTest {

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

	/**
	 * Returns a new array of the list followed by the extra values, leaving the list as it was.
	 * with([a, b], c, d) gives [a, b, c, d], so one set of posted fields can be extended twice.
	 */
	private static String[] with(java.util.List<String> first, String... more) {
		java.util.List<String> all = new java.util.ArrayList<String>(first);
		all.addAll(java.util.Arrays.asList(more));
		return all.toArray(new String[0]);
	}

	@Test
	void twoTablesOfAConnectionBecomeRelatedEntitiesWhoseInstancesAreExportedAndImportedAgainAndAChildWithoutItsFatherIsRefused() throws Exception {
		// name holds only the letter J and digits, so upper-casing the table names keeps them
		// matched by LIKE on name.
		String lower = name.toLowerCase(), father = lower + "_a", child = lower + "_b", path = "/apia.design.BusinessEntitiesAction";
		update("CREATE TABLE " + father + " (" + lower + "_code varchar(20) PRIMARY KEY)");
		// The child's owner column references the father's key, which is the relation the wizard
		// should find.
		update("CREATE TABLE " + child + " (" + lower + "_num integer PRIMARY KEY, " + lower + "_owner varchar(20) REFERENCES " + father + ")");
		try {
			String connections = "/apia.design.ConnectionsAction";
			call.call(connections, "init");
			call.call(connections, "create");
			call.call(connections, "confirm", "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
					"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
					"connMaxConIdle", "1", "connMaxConWait", "1000");
			String connection = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);

			call.call(path, "init");
			assertTrue(connection != null, String.valueOf(xml()));
			call.call(path, "testConnection", "id", connection);
			// A successful connection test leaves no message element in the reply.
			assertTrue(!xml().contains("<message"), xml());
			call.call(path, "merImport");
			// Takes the tables from the chosen connection (mode D) with F as the default
			// administration type.
			call.call(path, "setParamsMER", "connectionsCombo", connection, "loadFrom", "D", "cmbTipAdmDef", "F");
			call.call(path, "processMER");
			// Each table of the connection becomes a row whose id is the table name.
			assertTrue(xml().contains("<row id=\"" + father + "\"") && xml().contains("<row id=\"" + child + "\""), xml());

			// the wizard's table posts every table of the connection in the order shown, checked to be created or not
			java.util.List<String> all = new java.util.ArrayList<String>();
			// Collects every row id in the order shown, since the posted field names carry each
			// row's position.
			java.util.regex.Matcher row = java.util.regex.Pattern.compile("<row id=\"([^\"]*)\"").matcher(xml());
			while (row.find()) all.add(row.group(1));
			// If the child is the fourth row, b0 is 3 and its fields are chkCreation3,
			// selTypeAdm3, and so on.
			int a0 = all.indexOf(father), b0 = all.indexOf(child);
			java.util.List<String> posted = new java.util.ArrayList<String>();
			// Posts an id and count pair for every row, as the page does, whether the row is
			// checked or not.
			for (int i = 0; i < all.size(); i++) posted.addAll(java.util.Arrays.asList("id", all.get(i), "count", String.valueOf(i)));
			// Only the child is checked for creation. Relation fields are keyed by child,
			// underscore, father, so the child's side of the foreign key is described here.
			String[] childOnly = with(posted, "chkCreation" + b0, "on", "selTypeAdm" + b0, "F", "entNewName" + b0, child, "entPrefix" + b0, "B",
					"cmbAdmPad" + child + "_" + father, "F", "txtRelNamePad" + child + "_" + father, "owner");
			call.call(path, "saveParams", childOnly);
			call.call(path, "confirmMER");
			// Creating the child without the father it references is refused with msgEntMerRelErr,
			// and no entity is stored. The wizard stores entity names in upper case.
			assertTrue(xml().contains("msgEntMerRelErr"), xml());
			assertNull(first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", child.toUpperCase()));

			// Adds the father's row, with its form checked, and the relation from the father's
			// side, keyed father then child, with cardinality checked.
			call.call(path, "saveParams", with(java.util.Arrays.asList(childOnly), "chkCreation" + a0, "on", "selTypeAdm" + a0, "F", "entNewName" + a0, father,
					"entPrefix" + a0, "A", "chkFrm" + a0, "on", "cmbAdmHij" + father + "_" + child, "N", "txtRelNameChild" + father + "_" + child, "children",
					"chkCard" + father + "_" + child, "on"));
			call.call(path, "confirmMER");
			String a = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", father.toUpperCase());
			String b = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", child.toUpperCase());
			// Role a is the father and role b the child, giving one to many.
			assertEquals("1 N", first("SELECT bus_ent_id_role_a_cardinality || ' ' || bus_ent_id_role_b_cardinality FROM bus_ent_related WHERE bus_ent_id_role_a = ? AND bus_ent_id_role_b = ?",
					Integer.valueOf(a), Integer.valueOf(b)));
			call.call(path, "update", "id", a);
			// The father's relation description lists the child by its upper-cased name.
			call.call(path, "getRelDesc");
			assertTrue(xml().contains(child.toUpperCase()), xml());

			// the father's instances exported as a workbook, one added and imported again
			String code = first("SELECT att_id_auto FROM attribute WHERE att_name = ?", lower.toUpperCase() + "_CODE");
			// The import made the father's code column an attribute named in upper case, and gave
			// the entity a form named FRM_ plus the upper-cased table.
			call.call(path, "getFormsForExport", "id", a);
			assertTrue(xml().contains("FRM_" + father.toUpperCase()), xml());
			// Exports that one attribute in type 1, language 0.
			call.call(path, "doExport", "exportType", "1", "atts", code, "selectedLanguage", "0");
			assertTrue(xml().contains("startDownload"), xml());
			// Fetched now so the temporary file the export wrote can be found by its name.
			BusEntitiesBean bean = (BusEntitiesBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
			assertEquals("/page/design/businessEntities/download.jsp", call.call(path, "download").getPath());
			File exported = new File(System.getProperty("java.io.tmpdir"), name + ".xls");
			jxl.Workbook book = jxl.Workbook.getWorkbook(new File(bean.getTmpFileName()));
			// The first sheet names the entity in A1 and the exported attribute in B1.
			assertEquals(father.toUpperCase() + " " + lower.toUpperCase() + "_CODE", book.getSheet(0).getCell(0, 0).getContents() + " " + book.getSheet(0).getCell(1, 0).getContents());
			jxl.write.WritableWorkbook copy = jxl.Workbook.createWorkbook(exported, book);
			// C1 goes in B2, the first data row under the attribute's header, so the import adds
			// an instance with that code.
			copy.getSheet(0).addCell(new jxl.write.Label(1, 1, "C1"));
			copy.write();
			copy.close();
			call.call(path, "upload", "id", a);
			call.upload(path, "ajaxUploadFile", "file", exported, "selectedLanguage", "0");
			call.call(path, "ajaxUploadFileStatus");
			call.call(path, "ajaxUploadFileStatus");
			// Reads the value stored for the code attribute on an instance of the father entity.
			assertEquals("C1", first("SELECT v.ent_inst_att_str_value FROM bus_ent_inst_attribute v JOIN bus_ent_instance i ON i.bus_ent_inst_id_auto = v.bus_ent_inst_id "
					+ "WHERE i.bus_ent_id = ? AND v.att_id = ?", Integer.valueOf(a), Integer.valueOf(code)));

			// a workbook of another entity's name is refused
			copy = jxl.Workbook.createWorkbook(exported, jxl.Workbook.getWorkbook(new File(bean.getTmpFileName())));
			// A1 now names the child entity while the upload is for the father, so the import is
			// refused with msgUploadWrongName.
			copy.getSheet(0).addCell(new jxl.write.Label(0, 0, child.toUpperCase()));
			copy.write();
			copy.close();
			call.call(path, "upload", "id", a);
			call.upload(path, "ajaxUploadFile", "file", exported, "selectedLanguage", "0");
			call.call(path, "ajaxUploadFileStatus");
			call.call(path, "ajaxUploadFileStatus");
			assertTrue(xml().contains("msgUploadWrongName"), xml());
			exported.delete();
		} finally {
			// The child table is dropped first because its foreign key refers to the father table.
			update("DROP TABLE IF EXISTS " + child);
			update("DROP TABLE IF EXISTS " + father);
			// Instance attributes go before instances, and instances, forms and relations go
			// before their entities.
			update("DELETE FROM bus_ent_inst_attribute WHERE bus_ent_inst_id IN (SELECT bus_ent_inst_id_auto FROM bus_ent_instance WHERE bus_ent_id IN "
					+ "(SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name LIKE ?))", name + "%");
			for (String table : new String[] { "bus_ent_instance", "bus_ent_form", "mon_bus_ent_form" }) {
				update("DELETE FROM " + table + " WHERE bus_ent_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name LIKE ?)", name + "%");
			}
			update("DELETE FROM bus_ent_related WHERE bus_ent_id_role_a IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name LIKE ?)", name + "%");
			update("DELETE FROM frm_field WHERE frm_id IN (SELECT frm_id_auto FROM form WHERE frm_name LIKE ?)", "FRM_" + name + "%");
			update("DELETE FROM form WHERE frm_name LIKE ?", "FRM_" + name + "%");
			// The functionality ids are read from the entity rows, so both deletes that use them
			// must run before bus_entity is cleared.
			String fnc = "SELECT fnc_id FROM bus_entity WHERE bus_ent_name LIKE ? UNION SELECT fnc_mon_ent_id FROM bus_entity WHERE bus_ent_name LIKE ?";
			update("DELETE FROM prf_functionality WHERE fnc_id IN (" + fnc + ")", name + "%", name + "%");
			update("DELETE FROM functionality WHERE fnc_id_auto IN (" + fnc + ")", name + "%", name + "%");
			update("DELETE FROM bus_entity WHERE bus_ent_name LIKE ?", name + "%");
			update("DELETE FROM attribute WHERE att_name LIKE ?", name + "%");
			update("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?)", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	@Test
	void aMerScriptThatFailedLeavesNoTableBehindForTheNextImport() throws Exception {
		File script = File.createTempFile(name, ".sql");
		java.nio.file.Files.writeString(script.toPath(), "CREATE TABLE " + name + "_a (x INTEGER);\nCREATE TABLE;\n");
		// The second statement is incomplete, so the load fails with DogmaException.
		assertThrows(DogmaException.class, () -> DataProcessor.getInstance().loadStructure(script, ";"));
		java.nio.file.Files.writeString(script.toPath(), "CREATE TABLE " + name + "_a (x INTEGER);\n");
		// Loading the same table again after the failure works, and the result is keyed by the
		// upper-cased table name.
		assertTrue(DataProcessor.getInstance().loadStructure(script, ";").containsKey(name.toUpperCase() + "_A"));
		script.delete();
	}

	@Test
	void aMerScriptLineWithTwoStatementsAfterCarriedTextGivesBothTables() throws Exception {
		File script = File.createTempFile(name, ".sql");
		// The first statement starts on one line and ends on the next, where a second statement
		// follows. Both must be split out as two tables.
		java.nio.file.Files.writeString(script.toPath(), "CREATE TABLE\n" + name + "_a (x INTEGER); CREATE TABLE " + name + "_b (y INTEGER);\n");
		assertEquals(2, DataProcessor.getInstance().loadStructure(script, ";").size());
		script.delete();
	}

	@Test
	void aSavedStateOfTheMerWizardShowsTheNamesItHoldsAsTyped() throws Exception {
		String lower = name.toLowerCase(), table = lower + "_a", path = "/apia.design.BusinessEntitiesAction";
		File state = new File(BusEntitiesBean.pathFile);
		// The wizard's state file is shared; its content is kept so the finally can restore it, or
		// delete it if it did not exist.
		byte[] before = state.exists() ? java.nio.file.Files.readAllBytes(state.toPath()) : null;
		update("CREATE TABLE " + table + " (" + lower + "_code varchar(20) PRIMARY KEY)");
		try {
			String connections = "/apia.design.ConnectionsAction";
			call.call(connections, "init");
			call.call(connections, "create");
			call.call(connections, "confirm", "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
					"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
					"connMaxConIdle", "1", "connMaxConWait", "1000");
			String connection = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);
			call.call(path, "init");
			call.call(path, "merImport");
			call.call(path, "setParamsMER", "connectionsCombo", connection, "loadFrom", "D", "cmbTipAdmDef", "F");
			call.call(path, "processMER");
			assertTrue(xml().contains("<row id=\"" + table + "\""), xml());
			// the state as the wizard's page saves it: the row, its table and the names typed for it
			call.call(path, "saveMERState", "str", "count|0#entName0|" + table + "#chkCreation0|true#entNewName0|Owner's items#entPrefix0|O'");
			call.call(path, "readMERState");
			// The reply writes values in single-quoted attributes, so each apostrophe comes back
			// as &apos; rather than ending the attribute.
			assertTrue(xml().contains("value='Owner&apos;s items'") && xml().contains("value='O&apos;'"), xml());
		} finally {
			if (before != null) java.nio.file.Files.write(state.toPath(), before);
			else state.delete();
			update("DROP TABLE IF EXISTS " + table);
			update("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?)", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	/** Removes what saving the cube of this test's name left, if its delete did not. */
	private void dropCube() throws Exception {
		String cube = first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name);
		// Nothing to remove when the cube's own delete already took its row.
		if (cube == null) return;
		Integer id = Integer.valueOf(cube);
		// Generated menu rows point at the cube by URL. For cube 42, "cubeId=42&" matches inside a
		// longer URL and an exact "cubeId=42" matches alone, while "cubeId=420&" does not.
		update("DELETE FROM functionality WHERE fnc_desc = '.:- AUTO GENERATED -:.' AND (fnc_url LIKE ? OR fnc_url = ?)", "%cubeId=" + cube + "&%", "cubeId=" + cube);
		// Queries go before views, and schema definitions and schemas before the sch_cube rows
		// that their subqueries read.
		update("DELETE FROM mdx_query WHERE cube_vw_id IN (SELECT vw_id_auto FROM cube_view WHERE cube_id = ?)", id);
		update("DELETE FROM cube_view WHERE cube_id = ?", id);
		update("DELETE FROM xml_schema_def WHERE schema_id IN (SELECT schema_id FROM sch_cube WHERE cube_id = ?)", id);
		update("DELETE FROM schemas WHERE schema_id_auto IN (SELECT schema_id FROM sch_cube WHERE cube_id = ?)", id);
		update("DELETE FROM sch_cube WHERE cube_id = ?", id);
		update("DELETE FROM cube WHERE cube_id_auto = ?", id);
	}

	@Test
	void aCubeOfATableOfAConnectionIsSavedWithItsDimensionAndDeleted() throws Exception {
		// The static BI flags and status are saved here and put back in finally, since the
		// verifier below can change them for later tests.
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR, cube = null;
		try {
			Parameters.BI_INSTALLED = true;
			// Runs with BI marked installed so the cube screen accepts the jobs.
			BIEngine.biConfigVerifier();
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
			call.call(path, "getTableColumns", "selConn", connection, "table", "ATTRIBUTE");
			// Field and value pairs. The dimension XML is at index 11, after xmlDims at index 10,
			// which is why it is edited in place below.
			String[] confirm = { "cbeName", name, "cbeTitle", "Attributes", "selConn", connection, "radFactTable1", "on", "selFactTable", "ATTRIBUTE",
					"xmlDims", "<dimension name=\"Bad-name\"><hierarchy name=\"ByType\" hasAll=\"true\" allMemberName=\"All types\">"
							+ "<level name=\"Type\" column=\"ATTRIBUTE.ATT_TYPE\" type=\"String\" uniqueMembers=\"true\"/></hierarchy></dimension>",
					"selColumn", "ATTRIBUTE.ATT_ID_AUTO", "name", "Amount", "dispName", "Amount", "selTypeMeasure", "0", "selAgregator", "2",
					"format", "#", "formula", "", "visible", "0", "hidPerPoolId", "1", "selPerPoolPermRW", "2" };
			call.call(path, "confirm", confirm);
			// A dimension name with a hyphen is refused with msgBIInvDimName, and no cube row is
			// written.
			assertTrue(xml().contains("msgBIInvDimName"), xml());
			assertNull(first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name));
			confirm[11] = confirm[11].replace("Bad-name", "Types");
			call.call(path, "confirm", confirm);
			cube = first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name);
			// Saving the cube also writes exactly one view for it.
			assertEquals("1", first("SELECT count(*) FROM cube_view WHERE cube_id = ?", Integer.valueOf(cube)), xml());
			call.call(path, "delete", "id", cube);
			assertNull(first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name), xml());
			// Deleting the cube also removes the menu row generated for it.
			assertNull(first("SELECT fnc_id_auto FROM functionality WHERE fnc_url LIKE ?", "%cubeId=" + cube + "&%"));
		} finally {
			dropCube();
			// The cube's permission row is keyed by its id, which is only known once it was saved.
			if (cube != null) update("DELETE FROM obj_access WHERE obj_acc_id = ? AND obj_acc_flags = '0000000000001'", Integer.valueOf(cube));
			Parameters.BI_INSTALLED = installed;
			BIEngine.setBIParamCorrectlyInstalled(correctly);
			BIEngine.setBIParamStatus(status);
			update("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?)", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	@Test
	void aCubeOfAViewWhoseSqlHoldsALessThanIsSavedWithADefinitionThatReadsBack() throws Exception {
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try {
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			String connections = "/apia.design.ConnectionsAction";
			call.call(connections, "init");
			call.call(connections, "create");
			call.call(connections, "confirm", "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
					"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
					"connMaxConIdle", "1", "connMaxConWait", "1000");
			String connection = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);
			// The less-than sign is what the stored XML definition must hold and give back
			// unaltered.
			String path = "/apia.design.CubeAction", sql = "SELECT att_id_auto, att_type FROM attribute WHERE att_id_auto < 1000000";
			call.call(path, "init");
			call.call(path, "create");
			// The fact source is this SQL under alias V, so the dimension and the measure name
			// their columns through V.
			String[] confirm = { "cbeName", name, "cbeTitle", "Attributes", "selConn", connection, "txtFactTableView", sql, "txtViewAlias", "V",
					"xmlDims", "<dimension name=\"Types\"><hierarchy name=\"ByType\" hasAll=\"true\" allMemberName=\"All types\">"
							+ "<level name=\"Type\" column=\"V.ATT_TYPE\" type=\"String\" uniqueMembers=\"true\"/></hierarchy></dimension>",
					"selColumn", "V.ATT_ID_AUTO", "name", "Amount", "dispName", "Amount", "selTypeMeasure", "0", "selAgregator", "2",
					"format", "#", "formula", "", "visible", "0", "hidPerPoolId", "1", "selPerPoolPermRW", "2" };
			call.call(path, "confirm", confirm);
			String cube = first("SELECT cube_id_auto FROM cube WHERE cube_name = ?", name);
			assertTrue(cube != null, xml());
			// the stored definition, read back as the cube's edition reads it, holds the SQL as typed, after the insert and after an update
			String schema = first("SELECT schema_id FROM sch_cube WHERE cube_id = ?", Integer.valueOf(cube));
			// The definition is read from the schema tied to the cube and parsed as the edit
			// screen parses it.
			String definition = com.tortezo.core.CoreFacade.getInstance().getSchemaXmlDef(Integer.valueOf(schema));
			assertEquals(sql, new com.tortezo.bi.parser.SchemaParser().parseSchemaLayout(definition).getCube(name).getView().getSql().getValue(), definition);
			call.call(path, "update", "id", cube);
			// Saving the same fields again through update must keep the SQL as typed.
			call.call(path, "confirm", confirm);
			definition = com.tortezo.core.CoreFacade.getInstance().getSchemaXmlDef(Integer.valueOf(schema));
			assertEquals(sql, new com.tortezo.bi.parser.SchemaParser().parseSchemaLayout(definition).getCube(name).getView().getSql().getValue(), definition);
		} finally {
			// Permission rows go first because their subquery finds the cube by name, and dropCube
			// deletes that row.
			update("DELETE FROM obj_access WHERE obj_acc_flags = '0000000000001' AND obj_acc_id IN (SELECT cube_id_auto FROM cube WHERE cube_name = ?)", name);
			dropCube();
			Parameters.BI_INSTALLED = installed;
			BIEngine.setBIParamCorrectlyInstalled(correctly);
			BIEngine.setBIParamStatus(status);
			update("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?)", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}

	@Test
	void anEntitySavedWithItsModalAndAutomaticQueriesListsItsTwoInstancesInBoth() throws Exception {
		String path = "/apia.design.BusinessEntitiesAction", entity = null;
		try {
			String definition = "<ENTITY_DEFINITION><EVENTS></EVENTS></ENTITY_DEFINITION>";
			call.call(path, "init");
			call.call(path, "create");
			// With chkQryMod and chkAutQry on, saving also writes the queries named MDL_ and ENT_
			// plus the entity name, which the loop below opens.
			call.call(path, "confirm", "txtName", name, "txtTitle", "An entity", "cmbType", "F", "radIdeNum", "A", "cmbAllowUpd", "N", "cmbUseCache", "0",
					"txtMap", definition, "txtEntityStateXML", definition, "hidPerPoolId", "1", "selPerPoolPermRW", "2", "chkQryMod", "on", "chkAutQry", "on");
			entity = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", name);
			// Two instances numbered 71 and 72, inserted directly, so both queries must list them.
			for (int i = 1; i <= 2; i++)
				update("INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data)"
						+ " VALUES (1, ?, ?, ?, 'admin', CURRENT_TIMESTAMP)", Integer.valueOf(990040 + i), Integer.valueOf(entity), Integer.valueOf(70 + i));
			// the modal query, as a form's entity field opens it, and the entity query of its menu row (a login's menu)
			call = new ActionCall();
			String[][] queries = { { "/apia.query.ModalAction", "MDL_" }, { "/apia.query.EntityInstanceAction", "ENT_" } };
			for (String[] q : queries) {
				String query = first("SELECT qry_id_auto FROM query WHERE qry_name = ?", q[1] + name);
				// Opening each query must forward to its view.
				assertEquals("view", call.call(q[0], "init", "query", query).getName(), q[0]);
				call.call(q[0], "refresh");
				// Both numbers must appear as cells, with no system exception in the reply.
				assertTrue(xml().contains("<cell>71") && xml().contains("<cell>72") && !xml().contains("<sysExceptions"), q[0] + ": " + xml());
			}
		} finally {
			// The hand-inserted instances go before the entity is deleted through its screen.
			update("DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto IN (990041, 990042)");
			if (entity != null) {
				call.call(path, "init");
				call.call(path, "delete", "id", entity);
				update("DELETE FROM obj_access WHERE obj_acc_id = ? AND obj_acc_flags = '000001'", Integer.valueOf(entity));
			}
			// Query columns go before their queries.
			update("DELETE FROM qry_column WHERE qry_id IN (SELECT qry_id_auto FROM query WHERE qry_name IN (?, ?))", "MDL_" + name, "ENT_" + name);
			update("DELETE FROM query WHERE qry_name IN (?, ?)", "MDL_" + name, "ENT_" + name);
			update("DELETE FROM bus_entity WHERE bus_ent_name = ?", name);
		}
	}

	@Test
	void anEntityIsSavedWithItsCubeWhoseTablesAreRebuiltAndAnEntityWithoutCubeHasNone() throws Exception {
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR, path = "/apia.design.BusinessEntitiesAction", entity = null;
		try {
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			call.call("/apia.design.AttributesAction", "create");
			call.call("/apia.design.AttributesAction", "confirm", "attName", name, "attType", "S", "attLabel", "Kind", "attLength", "20");
			String att = first("SELECT att_id_auto FROM attribute WHERE att_name = ?", name);
			String definition = "<ENTITY_DEFINITION><EVENTS></EVENTS></ENTITY_DEFINITION>";
			String[] confirm = { "txtName", name, "txtTitle", "An entity", "cmbType", "F", "radIdeNum", "A", "cmbAllowUpd", "N", "cmbUseCache", "0",
					"txtMap", definition, "txtEntityStateXML", definition, "hidPerPoolId", "1", "selPerPoolPermRW", "2" };
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "confirm", confirm);
			entity = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?", name);
			call.call(path, "regCube", "id", entity);
			// Before any cube is saved, rebuilding the entity's cube is refused with
			// msgEntNegCbeRegNoCbe.
			assertTrue(xml().contains("msgEntNegCbeRegNoCbe"), xml());
			// two instances, which the cube's first load puts in its table
			for (int i = 1; i <= 2; i++) {
				// Two instances with prefix K and numbers 1 and 2, each holding K in the new
				// attribute, so the cube's first load has two rows.
				update("INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_pre, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data)"
						+ " VALUES (1, ?, ?, 'K', ?, 'admin', CURRENT_TIMESTAMP)", Integer.valueOf(990030 + i), Integer.valueOf(entity), Integer.valueOf(i));
				update("INSERT INTO bus_ent_inst_attribute (env_id, bus_ent_inst_id, att_row_id_auto, att_id, att_index_id, ent_inst_att_str_value) VALUES (1, ?, 1, ?, 1, 'K')",
						Integer.valueOf(990030 + i), Integer.valueOf(att));
			}

			call.call(path, "update", "id", entity);
			// Re-saves the entity with a cube whose dimension and measure both use the new
			// attribute.
			call.call(path, "confirm", with(java.util.Arrays.asList(confirm), "chkCreateCbe", "on", "txtCbeName", name, "txtCbeTitle", "Kinds",
					"hidAttId", att, "hidAttName", name, "hidAttType", "S", "txtDimName", "Kind", "hidDimEntDwColId", "0", "txtMapEntityId", "", "hidAllMembName", "All",
					"hidAttMeasId", att, "hidAttMeasName", name, "hidAttMeasType", "S", "hidMeasEntDwColId", "0", "dispName", "Amount", "selTypeMeasure", "0",
					"selAgregator", "2", "format", "#", "formula", "", "visible", "0"));
			String cube = first("SELECT cube_id FROM bus_entity WHERE bus_ent_id_auto = ?", Integer.valueOf(entity));
			assertEquals(name, first("SELECT cube_name FROM cube WHERE cube_id_auto = ?", Integer.valueOf(cube)), xml());
			// The cube's data table is named from the entity id; entity 812 gives dw_entity_812_1.
			// It must hold both instances.
			assertEquals("2", first("SELECT count(*) FROM dw_entity_" + entity + "_1"));
			call.call(path, "regCube", "id", entity);
			assertTrue(xml().contains("msgEntNegCbeRegOk"), xml());
			// to_regclass gives null for a missing table, so a value shows the table exists again
			// after the rebuild.
			assertTrue(first("SELECT to_regclass(?)", "dw_entity_" + entity + "_1") != null);
		} finally {
			update("DELETE FROM bus_ent_inst_attribute WHERE bus_ent_inst_id IN (990031, 990032)");
			update("DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto IN (990031, 990032)");
			// The entity is deleted through its screen, with BI still switched on, before the
			// flags are restored.
			if (entity != null) {
				call.call(path, "init");
				call.call(path, "delete", "id", entity);
			}
			Parameters.BI_INSTALLED = installed;
			BIEngine.setBIParamCorrectlyInstalled(correctly);
			BIEngine.setBIParamStatus(status);
			// Removes any cube row and generated rows the entity delete did not take.
			dropCube();
			if (entity != null) update("DELETE FROM obj_access WHERE obj_acc_id = ? AND obj_acc_flags = '000001'", Integer.valueOf(entity));
			update("DELETE FROM obj_access WHERE obj_acc_flags = '1' AND obj_acc_id IN (SELECT att_id_auto FROM attribute WHERE att_name = ?)", name);
			update("DELETE FROM bus_entity WHERE bus_ent_name = ?", name);
			update("DELETE FROM attribute WHERE att_name = ?", name);
		}
	}
}
