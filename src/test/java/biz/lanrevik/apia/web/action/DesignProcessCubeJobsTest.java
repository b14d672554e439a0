/*
 * Exercises the BPMN process screen's cube option through ActionCall, against a live PostgreSQL
 * database. The test turns BI on and saves a two-event process from a minimal XPDL model. It then
 * checks that regCube reports no cube, saves the process again with a cube, and checks that
 * regCube now succeeds. The BI flags are captured in login and restored in removeProcess, which
 * also deletes every version of the process found by its unique name.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;

/**
 * The BPMN process screen's cube, tried behind the licence as struts-config joins them:
 * a designed process saved with its cube (BI on, restored afterwards), whose tables are rebuilt.
 * Every object gets a name of its own and is removed afterwards. Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignProcessCubeJobsTest {

	private static final String PATH = "/apia.design.BPMNProcessAction";

	private ActionCall call;
	/**
	 * A unique process and cube name per test instance, "J" followed by the current milliseconds,
	 * so runs do not collide and cleanup can find every row by name.
	 */
	private final String name = "J" + System.currentTimeMillis();
	private boolean installed, correctly;
	private String status;

	@BeforeEach
	void login() throws Exception {
		// A failed assumption aborts the test before call is assigned, which is why removeProcess
		// checks for null.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
		// The static BI settings are saved here because the test changes them globally;
		// removeProcess puts them back.
		installed = Parameters.BI_INSTALLED;
		correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		status = BIConstants.BI_STATUS_ERROR;
	}

	@AfterEach
	void removeProcess() throws Exception {
		// No setup ran (the database was unreachable), so there is nothing to remove or restore.
		if (call == null) return;
		// Instances are deleted first so that the screen's delete is not blocked by instances of
		// the process.
		update("DELETE FROM pro_instance WHERE pro_id IN (SELECT pro_id_auto FROM process WHERE pro_name = ?)", name);
		// The process id is read before any version is deleted, because after the loop no process
		// row is left to look it up.
		String pro = first("SELECT pro_id_auto FROM process WHERE pro_name = ?", name);
		call.call(PATH, "refresh");
		String id;
		// Deletes the newest version first, then the next one, until no row with this name is
		// left. If a delete leaves the same key in place, the loop stops instead of spinning
		// forever.
		while ((id = first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ? ORDER BY pro_ver_id DESC", name)) != null) {
			call.call(PATH, "delete", "id", id);
			if (id.equals(first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ? ORDER BY pro_ver_id DESC", name))) break;
		}
		// Integer.valueOf needs a non-null string, hence the guard when no process was ever saved.
		if (pro != null) update("DELETE FROM obj_access WHERE obj_acc_id = ? AND obj_acc_flags = '00000000001'", Integer.valueOf(pro));
		Parameters.BI_INSTALLED = installed;
		BIEngine.setBIParamCorrectlyInstalled(correctly);
		BIEngine.setBIParamStatus(status);
	}

	/** The process of a start and an end event, saved on the screen; its key (id_version). */
	private String[] design() throws Exception {
		// The model the designer sends: one pool, a START (Id 2) and an END (Id 3) event, joined
		// by transition 4.
		String model = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" xmlns:apia=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" "
				+ "xmlns:x=\"http://www.wfmc.org/2008/XPDL2.1\" Id=\"1\" Name=\"" + name + "\">"
				+ "<x:Pools><x:Pool Id=\"5\" Name=\"" + name + "\" Process=\"1\" BoundaryVisible=\"false\" MainPool=\"true\"/></x:Pools>"
				+ "<WorkflowProcesses><WorkflowProcess Id=\"1\" Name=\"" + name + "\"><Activities>"
				+ "<Activity Id=\"2\" Name=\"START\" apia:ProEleDesignXML=\"DESIGN x=20 y=20\"><Event><StartEvent Trigger=\"None\"/></Event></Activity>"
				+ "<Activity Id=\"3\" Name=\"END\" apia:ProEleDesignXML=\"DESIGN x=120 y=20\"><Event><EndEvent Result=\"None\"/></Event></Activity>"
				+ "</Activities><Transitions><Transition Id=\"4\" From=\"2\" To=\"3\" apia:Type=\"N\"/></Transitions></WorkflowProcess></WorkflowProcesses></Package>";
		// Form fields as name/value pairs. The array is returned so the cube test can resend the
		// same form with cube fields appended.
		String[] confirm = { "txtName", name, "txtTitle", "Designed", "radIdeNum", "A", "cmbPE", "-1", "cmbPA", "-1", "cmbPO", "-1", "cmbTA", "-1",
				"cmbTO", "-1", "txtMap", model };
		// init and create open a new process on the screen; confirm must follow them to save it.
		call.call(PATH, "init");
		call.call(PATH, "create");
		call.call(PATH, "confirm", confirm);
		return confirm;
	}

	private String key() throws Exception {
		return first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ? ORDER BY pro_ver_id DESC", name);
	}

	/**
	 * Concatenates two name/value arrays into a new one, keeping first's entries before more's.
	 */
	private static String[] with(String[] first, String... more) {
		String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	@Test
	void aProcessIsSavedWithItsCubeWhoseTablesAreRebuiltAndAProcessWithoutCubeHasNone() throws Exception {
		Parameters.BI_INSTALLED = true;
		// Runs the BI configuration check with BI marked installed, so the screen offers cube
		// handling.
		BIEngine.biConfigVerifier();
		String[] confirm = design();
		// The key has the form id_version, so pro is the text before the first underscore; "42_1"
		// gives "42".
		String key = key(), pro = key.substring(0, key.indexOf('_'));
		call.call(PATH, "refresh");
		call.call(PATH, "regCube", "id", key);
		assertTrue(call.ajaxXml().contains("msgEntNegCbeRegNoCbe"), call.ajaxXml());

		call.call(PATH, "update", "id", key);
		// The original form plus the cube fields, sent as an update confirm of the same version.
		call.call(PATH, "confirm", with(confirm, "cubeChanged", "true", "chkCreCube", "true", "cubeName", name, "cubeTitle", "Designed",
				"retDimensions", "0\u00b7-2\u00b7S\u00b7x\u00b7null\u00b7All\u00b7null\u00b7x\u00b7Status\u00b7x", "retMeasures", "0\u00b7-1\u00b7N\u00b7x\u00b7null\u00b7Amount\u00b7MS\u00b72\u00b7#\u00b7x\u00b71"));
		String cube = first("SELECT cube_id FROM process WHERE pro_id_auto = ? AND cube_id IS NOT NULL", Integer.valueOf(pro));
		// A missing cube id passes null rather than calling Integer.valueOf(null), so the
		// assertion fails with the server's answer instead of a NumberFormatException.
		assertEquals(name, first("SELECT cube_name FROM cube WHERE cube_id_auto = ?", cube == null ? null : Integer.valueOf(cube)), call.ajaxXml());
		call.call(PATH, "refresh");
		// Re-reads the newest version's key rather than reusing key.
		call.call(PATH, "regCube", "id", key());
		assertTrue(call.ajaxXml().contains("msgEntNegCbeRegOk"), call.ajaxXml());
	}
}
