/*
 * Drives the attribute dictionary's download and upload jobs through ActionCall against the local
 * PostgreSQL and checks the rows they leave. Each test names its objects after name, asserts on
 * the ajax reply of the last call, and deletes by that name in a finally block, so a failed
 * assertion still cleans up. Exported workbooks are read with jxl, copied to a new file, edited
 * and posted back through upload. The second test imports from a real table on the same database,
 * reached through a connection it saves first.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.design.AttributesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The data dictionary's transfers, tried behind the licence as struts-config joins them: its
 * export (workbook and text), the import of the exported workbook changed, and the import of the
 * columns of a table of a connection to this machine's PostgreSQL. Every object gets a name of its
 * own and is removed afterwards. Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignAttributesTransferJobsTest {

	private static final String PATH = "/apia.design.AttributesAction";

	private ActionCall call;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own millisecond stamp.
	 * Cleanup matches on name followed by anything, so it also catches suffixed rows such as name
	 * + "N".
	 */
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		// A failed assumption marks the test skipped rather than failed, before any static setting
		// or session is touched.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// APP_PATH is a static field, so this value stays set for every later test in the same
		// JVM.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	private String xml() {
		// Assertions pass this both as the value tested and as the failure message, so a failure
		// prints the reply that was checked.
		return call.ajaxXml();
	}

	private AttributesBean bean() {
		// The download calls are checked only for the page they forward to. The export text and
		// file come from calling the admin bean's methods directly, with a request built for PATH.
		return (AttributesBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(PATH), call.response()), "adminBean");
	}

	private void upload(File file) throws Exception {
		// The upload follows the screen's order: open the upload dialog, choose mode F, send the
		// file, then ask for the status, whose reply holds the import's messages.
		call.call(PATH, "selectUpload");
		call.call(PATH, "setMode", "uploadMode", "F");
		call.upload(PATH, "ajaxUploadFile", "file", file);
		call.call(PATH, "ajaxUploadFileStatus");
	}

	/** Removes the attributes of this test's name and the permission rows that their import wrote. */
	private void removeAttributes() throws Exception {
		// The permission rows go first because their subquery finds the attribute ids through the
		// attribute table. After the attributes are deleted, these rows could no longer be
		// matched.
		update("DELETE FROM obj_access WHERE obj_acc_flags = '1' AND obj_acc_id IN (SELECT att_id_auto FROM attribute WHERE att_name LIKE ?)", name + "%");
		update("DELETE FROM attribute WHERE att_name LIKE ?", name + "%");
	}

	@Test
	void theDictionaryIsExportedAndItsWorkbookImportedAgainChangedButATypeChangeIsRefused() throws Exception {
		try {
			call.call(PATH, "init");
			call.call(PATH, "create");
			// Creates one text attribute, type S, labelled First. The exported row is later found
			// by this name.
			call.call(PATH, "confirm", "attName", name, "attType", "S", "attLabel", "First", "attLength", "50");
			call.call(PATH, "selectDownload");
			assertTrue(xml().contains("downloadMode"), xml());
			assertEquals("/page/design/attributes/downloadTxt.jsp", call.call(PATH, "download", "downloadMode", "txt").getPath());
			assertTrue(bean().exportAttributesTxt(new HttpServletRequestResponse(call.request(PATH), call.response())).contains(name), "text export");
			assertEquals("/page/design/attributes/downloadExcel.jsp", call.call(PATH, "download", "downloadMode", "excel").getPath());
			// The returned string is used as the path of the written workbook.
			String exported = bean().exportUsersExcel(new HttpServletRequestResponse(call.request(PATH), call.response()));

			jxl.Workbook book = jxl.Workbook.getWorkbook(new File(exported));
			// The row is located by the attribute name. Columns 2 and 3 hold the label and the
			// type, so the fresh export reads "First S".
			int row = book.getSheet(0).findCell(name).getRow();
			assertEquals("First S", book.getSheet(0).getCell(2, row).getContents() + " " + book.getSheet(0).getCell(3, row).getContents());
			File changed = new File(System.getProperty("java.io.tmpdir"), name + ".xls");
			// Copies the export into a writable workbook at a new file. The exported file stays as
			// exported and is reused for the second upload.
			jxl.write.WritableWorkbook copy = jxl.Workbook.createWorkbook(changed, book);
			jxl.write.WritableSheet sheet = copy.getSheet(0);
			sheet.addCell(new jxl.write.Label(2, row, "Imported"));
			// getRows is the count of rows, which is also the index of the first empty row. A
			// sheet with a header and five rows gives 6, so the new attribute lands just below the
			// last one.
			int added = sheet.getRows();
			// Columns 2 and 3 carry label New and type N, matching what is read back after the
			// import.
			String[] second = { name + "N", "new one", "New", "N", "10", "", "" };
			for (int c = 0; c < second.length; c++) sheet.addCell(new jxl.write.Label(c, added, second[c]));
			// jxl only completes the file on write and close, so the upload must come after both.
			copy.write();
			copy.close();
			upload(changed);
			// Only the new row counts as added; the existing attribute is updated in place, with
			// its label now Imported.
			assertTrue(xml().contains("lblCntAttAdded: 1\""), xml());
			assertEquals("Imported", first("SELECT att_label FROM attribute WHERE att_name = ?", name));
			assertEquals("N New", first("SELECT att_type || ' ' || att_label FROM attribute WHERE att_name = ?", name + "N"));

			// the attribute's type changed in the workbook: it is not updated
			copy = jxl.Workbook.createWorkbook(changed, jxl.Workbook.getWorkbook(new File(exported)));
			// Starts again from the untouched export, so only the label and the type differ from
			// the stored attribute.
			copy.getSheet(0).addCell(new jxl.write.Label(2, row, "Retyped"));
			copy.getSheet(0).addCell(new jxl.write.Label(3, row, "N"));
			copy.write();
			copy.close();
			upload(changed);
			// The reply escapes the bold tags because the message sits inside XML. The label
			// staying Imported shows the whole row was skipped, not just its type.
			assertTrue(xml().contains("msgNotProcessedFileAtt:&lt;b&gt;" + name + "&lt;/b&gt;"), xml());
			assertEquals("Imported", first("SELECT att_label FROM attribute WHERE att_name = ?", name));
			changed.delete();
		} finally {
			// Removes both name and name + "N", including when an assertion failed halfway.
			removeAttributes();
		}
	}

	@Test
	void theColumnsOfATableOfAConnectionBecomeAttributesButNoTableChosenIsRefused() throws Exception {
		// Unquoted identifiers are folded to lower case by PostgreSQL, so the lower-case name is
		// the one the connection's table listing shows.
		String table = name.toLowerCase() + "_t";
		// One varchar and one integer column. They should become one S attribute and one N
		// attribute.
		update("CREATE TABLE " + table + " (" + name.toLowerCase() + "_code varchar(20), " + name.toLowerCase() + "_amount integer)");
		try {
			String connections = "/apia.design.ConnectionsAction";
			call.call(connections, "init");
			call.call(connections, "create");
			// Points at the same database the tests use. The password is posted encrypted with the
			// session's pass phrase, as the form sends it.
			call.call(connections, "confirm", "connName", name, "connType", "P", "connStr", Configuration.DB_URL, "connUsr", Configuration.DB_USR,
					"connPass", AES.encrypt(Configuration.DB_PWD, call.userData.getPassPhrase()), "connMinCon", "1", "connMaxCon", "5",
					"connMaxConIdle", "1", "connMaxConWait", "1000");
			String connection = first("SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?", name);

			call.call(PATH, "init");
			// Mode D lists the saved connections, so the new one's name must appear in the reply.
			call.call(PATH, "setMode", "uploadMode", "D");
			assertTrue(xml().contains(name), xml());
			call.call(PATH, "populateTable", "id", connection);
			// Captures the whole option value ending in a middle dot and the table name, whatever
			// precedes the dot, so it can be posted back unchanged. The match ignores letter case.
			java.util.regex.Matcher option = java.util.regex.Pattern.compile("value=\"([^\"]*\u00b7" + table + ")\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(xml());
			assertTrue(option.find(), xml());
			call.call(PATH, "uploadFromDB", "idConnection", connection);
			// Without a table chosen, the import is refused with msgDicAddedErrorView.
			assertTrue(xml().contains("msgDicAddedErrorView"), xml());
			call.call(PATH, "uploadFromDB", "idConnection", connection, "nomView", option.group(1));
			assertTrue(xml().contains("msgDicAdded:2&lt;br&gt;"), xml());
			// Descending by name puts the code column before the amount column. That gives the
			// varchar's S first, then the integer's N.
			assertEquals("S N", first("SELECT string_agg(att_type, ' ' ORDER BY att_name DESC) FROM attribute WHERE att_name LIKE ?", name + "%"));
		} finally {
			// The table is dropped and the connection's permission rows are deleted before the
			// connection itself, because their subquery reads db_connection.
			update("DROP TABLE IF EXISTS " + table);
			removeAttributes();
			update("DELETE FROM obj_access WHERE obj_acc_flags = '01' AND obj_acc_id IN (SELECT db_con_id_auto FROM db_connection WHERE db_con_name = ?)", name);
			update("DELETE FROM db_connection WHERE db_con_name = ?", name);
		}
	}
}
