/*
 * Seeds a process numbered 9921 with two pools through RunTimeProcessFlowTest's SEED statements,
 * stores a designer XPDL map for it, and exports it through the old UI's BPMN action into a file.
 * It then deletes every row of that process and uploads the file back as an import. The calls
 * follow the order of a user on the screens, init before exportXPDL and importXPDL before
 * confirmImpXPDL, and the export runs on the "dBean" bean that the action leaves in the session.
 * Checks and cleanup find the imported process by its name, since the import gives it a new id.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.st.util.StringUtil;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.BPMNBean;

import biz.lanrevik.apia.web.action.RunTimeProcessFlowTest;

/**
 * The old UI's XPDL export and import of a new process (administration.BPMNAction), as DogmaActionServlet
 * names it. Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignXpdlJobsTest {

	/**
	 * XPDL is the namespace of the pool and graphics elements; GRAPHICS is the empty node graphics
	 * block that each lane and the pool carry.
	 */
	private static final String XPDL = "http://www.wfmc.org/2008/XPDL2.1", GRAPHICS = "<NodeGraphicsInfos><NodeGraphicsInfo/></NodeGraphicsInfos>";

	@Test
	void aDesignedProcessExportedToXpdlAndRemovedIsImportedAsANewProcess() throws Exception {
		// An unreachable database skips the test instead of failing it.
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// Set before Parameters is first used on the next line, whose assertion checks that its
		// values loaded.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		String bpmn = "administration.BPMNAction";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD); Statement st = c.createStatement()) {
			// A map left by an earlier failed run goes first; CLEAN and SEED then rebuild process
			// 9921 and its pools.
			st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
			for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
			// As the designer stores a map: one pool of the process with a lane for each pool, each task in its lane with the pool as its performer.
			String task = "<Activity Id=\"%s\"><Performers><Performer apia:PerfId=\"%s\" apia:PerfName=\"%s\"/></Performers>"
					+ "<NodeGraphicsInfos><NodeGraphicsInfo xmlns=\"" + XPDL + "\" LaneId=\"L%2$s\"/></NodeGraphicsInfos></Activity>";
			// In task, %2$s reuses the performer id as the lane suffix, so task 2 with performer
			// 9921 lies in lane L9921 (FLOW_TEST_POOL_A) and task 3 in L9922 (FLOW_TEST_POOL_B).
			String map = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" xmlns:apia=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" Id=\"1\" Name=\"FLOW_TEST_PRO\"><Pools xmlns=\"" + XPDL + "\"><Pool Id=\"P1\" Name=\"FLOW_TEST_PRO\" Process=\"9921\"><Lanes>"
					+ "<Lane Id=\"L9921\" Name=\"FLOW_TEST_POOL_A\">" + GRAPHICS + "</Lane><Lane Id=\"L9922\" Name=\"FLOW_TEST_POOL_B\">" + GRAPHICS + "</Lane></Lanes>" + GRAPHICS + "</Pool></Pools>"
					+ "<WorkflowProcesses><WorkflowProcess Id=\"9921\" Name=\"FLOW_TEST_PRO\"><Activities>" + String.format(task, "2", "9921", "FLOW_TEST_POOL_A")
					+ String.format(task, "3", "9922", "FLOW_TEST_POOL_B") + "</Activities><Transitions/></WorkflowProcess></WorkflowProcesses></Package>";
			st.executeUpdate("UPDATE pro_element SET pro_ele_design_xml = '<DESIGN x=\"20\" y=\"20\"/>' WHERE pro_id = 9921");
			// The map holds no single quote, so concatenating it into the SQL literal stays valid;
			// both columns get the same map.
			st.executeUpdate("INSERT INTO pro_xpdl_map (env_id, pro_id, pro_ver_id, pro_xpdl_data, pro_xpdl_data_full) VALUES (1, 9921, 1, '" + map + "', '" + map + "')");
			try {
				call.perform(bpmn, "action", "init");
				// chkSel0 selects row 0, whose hidProId0 encodes process 9921 at version 1; the
				// returned url is the download link, which the next line requests as a browser
				// would.
				String download = call.perform(bpmn, "action", "exportXPDL", "chkSel0", "on", "hidProId0", StringUtil.encodeString(new String[] { "9921", "1" })).url;
				((BPMNBean) call.sessionAttributes.get("dBean")).exportProcessXPDL(call.request(download));
				// The export writes its file under TMP_FILE_STORAGE, named after the session id.
				File xpdl = new File(Parameters.TMP_FILE_STORAGE, call.session.getId() + ".xpdl");
				// Dependent rows go before the process row, which is removed last.
				st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 9921");
				st.executeUpdate("DELETE FROM pro_ele_pool WHERE pro_id = 9921");
				st.executeUpdate("DELETE FROM pro_ele_dependency WHERE pro_id = 9921");
				st.executeUpdate("DELETE FROM pro_element WHERE pro_id = 9921");
				st.executeUpdate("DELETE FROM process WHERE pro_id_auto = 9921");

				call.perform(bpmn, "action", "importXPDL");
				// cmbType is sent empty; the action answers with the process list when the import
				// succeeds.
				String url = call.upload(bpmn, "txtUpload", xpdl, new String[] { "cmbType", "" }, "action", "confirmImpXPDL").url;
				xpdl.delete();
				assertEquals("/programs/administration/bpmn/list.jsp", url);
				// each task keeps the pool of its lane (the importer reads the participants before the activities' performers)
				ResultSet rs = st.executeQuery("SELECT string_agg(p.pool_name, ', ' ORDER BY ep.pro_ele_id) FROM process r JOIN pro_ele_pool ep ON ep.pro_id = r.pro_id_auto"
						+ " JOIN pool p ON p.pool_id_auto = ep.pool_id WHERE r.pro_name = 'FLOW_TEST_PRO'");
				// string_agg always yields one row, so a missing import shows up as a null in the
				// assertion below rather than as no row.
				rs.next();
				// Ordered by element id, the first task's pool comes first: A then B.
				assertEquals("FLOW_TEST_POOL_A, FLOW_TEST_POOL_B", rs.getString(1));
				// and its task: the importer reads the apia:TskId that the export writes
				rs = st.executeQuery("SELECT string_agg(e.tsk_id::text, ', ' ORDER BY e.pro_ele_id_auto) FROM process r JOIN pro_element e ON e.pro_id = r.pro_id_auto WHERE r.pro_name = 'FLOW_TEST_PRO'");
				rs.next();
				// The tasks keep ids 9921 and 9922 that the seeded process gave them.
				assertEquals("9921, 9922", rs.getString(1));
			} finally {
				// Cleanup works by name, because the imported process id is only known to the
				// database.
				for (String table : new String[] { "pro_xpdl_map", "pro_ele_pool", "pro_ele_dependency", "pro_element" })
					st.executeUpdate("DELETE FROM " + table + " WHERE pro_id IN (SELECT pro_id_auto FROM process WHERE pro_name = 'FLOW_TEST_PRO')");
				st.executeUpdate("DELETE FROM block_pro WHERE tmp_obj_type_id IN (SELECT pro_id_auto FROM process WHERE pro_name = 'FLOW_TEST_PRO')");
				// Rows that tie pools 9921 and 9922 to an environment are removed before CLEAN
				// runs.
				st.executeUpdate("DELETE FROM env_pool WHERE pool_id IN (9921, 9922)");
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
				// The process rows go last, after everything that refers to them.
				st.executeUpdate("DELETE FROM process WHERE pro_name = 'FLOW_TEST_PRO'");
			}
		}
	}
}
