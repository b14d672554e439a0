/*
 * Drives the old UI's SimScenarioAction through OldUiCall and checks what it stores, and exercises
 * two scenario DAOs against rows inserted by hand. The first test loads /data/simulation.sql and a
 * minimal XPDL map row. It then calls the action's steps in a user's order: init, update,
 * generator modal, process map and confirm. The same OldUiCall is reused, so its session
 * attributes, where the scenario bean dBean sits, carry from one step to the next. The stored
 * generator and element values are read back in one joined query. The other two tests wrap the raw
 * JDBC connection in a DBConnection and end with a rollback instead of deletes.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.SimScenarioBean;
import com.talvalor.dao.ProEleScenarioDAO;
import com.talvalor.dao.SimSceProcessDAO;
import com.talvalor.vo.ProEleScenarioVo;
import com.talvalor.vo.SimSceProcessVo;

/**
 * The old UI's simulation scenarios (administration.SimScenarioAction, as DogmaActionServlet names
 * it): the generator of a process and its map edited and stored with the scenario. Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class SimScenarioJobsTest {

	@Test
	void aScenariosGeneratorAndProcessMapAreEditedAndStored() throws Exception {
		// Skips rather than fails when the database cannot be reached.
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// APP_PATH is a static field, so this value stays in place for any later test in the same
		// JVM.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		OldUiCall call = new OldUiCall();
		// The whole seed script is read as UTF-8; it is kept because the finally block runs its
		// DELETE lines to undo it.
		String sql = new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), "UTF-8");
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD); Statement st = c.createStatement()) {
			// Runs the whole script in one execute call, which the PostgreSQL driver accepts as
			// several semicolon-separated statements.
			st.execute(sql);
			// the process's map, as the designer stores it (the smallest: nothing drawn)
			String map = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" Id=\"1\" Name=\"SIM_ORDER\"><WorkflowProcesses><WorkflowProcess Id=\"990001\" Name=\"SIM_ORDER\"/></WorkflowProcesses></Package>";
			// Stores the same map XML as both pro_xpdl_data and pro_xpdl_data_full, for
			// environment 1, process 990001, version 1.
			st.executeUpdate("INSERT INTO pro_xpdl_map (env_id, pro_id, pro_ver_id, pro_xpdl_data, pro_xpdl_data_full) VALUES (1, 990001, 1, '" + map + "', '" + map + "')");
			// Cleanup sits in finally so the map, access and seed rows are removed even when an
			// assertion fails.
			try {
				String scenarios = "administration.SimScenarioAction";
				// The forward of initScenario is not checked; only the later steps' forwards are
				// asserted.
				call.perform(scenarios, "action", "initScenario");
				// update edits the row whose checkbox chkSel0 is on, and hidSceId0 gives that
				// row's scenario id, 990001.
				assertEquals("/programs/administration/scenarios/update.jsp", call.perform(scenarios, "action", "update", "chkSel0", "on", "hidSceId0", "990001").url);
				assertEquals("/programs/administration/scenarios/generator.jsp", call.perform(scenarios, "action", "openGenModal", "proId", "990001").url);
				// These three generator values come back from the final query as sspro_gen_type 0,
				// sspro_gen_val1 8 and sspro_gen_val2 45.5.
				assertEquals("/programs/administration/scenarios/modalClose.jsp", call.perform(scenarios, "action", "confGenModal", "values", "0,8,45.5").url);

				assertEquals("/programs/modals/simSceProMap.jsp", call.perform(scenarios, "action", "openProcessMap", "proId", "990001").url);
				// The simulator XML is taken from the session bean so it can be sent back with one
				// value changed.
				String xml = ((SimScenarioBean) call.sessionAttributes.get("dBean")).getSimulatorXml();
				// the map's distributions: uniform (real) is 10, as the new UI gives it, not normal's 9
				assertTrue(((SimScenarioBean) call.sessionAttributes.get("dBean")).getCompTypesXml().matches("(?s).*<value value=\"10\" label=\"[^\"]*lblSceFrecDistUnifReal.*"));
				// The only edit changes compValue1 from 20 to 35, which the final query reads back
				// as pes_task_comp_val1 of element 2.
				assertEquals("/programs/administration/empty.jsp?result=OK", call.perform(scenarios, "action", "confirmProcessMap", "scenarioXml", xml.replace("compValue1=\"20\"", "compValue1=\"35\"")).url);

				// confirm saves the scenario with calendar 990001, end type 1 after 10
				// transactions, process 990001 and pool 990001 with read and modify flags; the
				// finally block deletes an obj_access row for that pool and id.
				assertEquals("/programs/administration/scenarios/list.jsp", call.perform(scenarios, "action", "confirm", "sceName", "SIM_TEN_ORDERS", "sceDesc", "Ten orders", "selCal", "990001",
						"endTypeSelected", "1", "sceEndTrans", "10", "chkProc", "990001", "hidPoolId", "990001", "hidRead", "1", "hidMod", "1").url);
				// Joins the scenario's process row to its element 2 row on scenario and process,
				// then concatenates four values with spaces.
				ResultSet rs = st.executeQuery("SELECT p.sspro_gen_type || ' ' || p.sspro_gen_val1 || ' ' || p.sspro_gen_val2 || ' ' || e.pes_task_comp_val1 FROM sim_sce_process p"
						+ " JOIN pro_ele_scenario e ON e.sim_sce_id = p.sim_sce_id AND e.pro_id = p.pro_id AND e.pro_ele_id = 2 WHERE p.sim_sce_id = 990001");
				assertTrue(rs.next());
				// Worked: "0 8 45.5" from the generator modal, then "35" from the edited map.
				assertEquals("0 8 45.5 35", rs.getString(1));
			} finally {
				// Removes the map row inserted above, which the seed script's DELETE lines do not
				// cover.
				st.executeUpdate("DELETE FROM pro_xpdl_map WHERE pro_id = 990001");
				st.executeUpdate("DELETE FROM obj_access WHERE obj_acc_id = 990001 AND pool_id = 990001");
				// Only lines beginning with DELETE are run, one at a time with their semicolon
				// stripped, so each such statement in the seed script must fit on one line.
				for (String line : sql.split("\n"))
					if (line.startsWith("DELETE")) st.executeUpdate(line.replace(";", ""));
			}
		}
	}

	/** A scenario's element, read for one version, holds the transitions into it and out of it. Rolled back. */
	@Test
	void aScenarioElementHoldsItsTransitionsInAndOut() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			try (Statement st = c.createStatement()) {
				// Element 2 of process 990011, version 1, in scenario 990012; the next insert adds
				// the transitions 1→2 and 2→3 around it.
				st.executeUpdate("INSERT INTO pro_ele_scenario (env_id, pro_id, pro_ver_id, pro_ele_id, sim_sce_id, reg_user) VALUES (1, 990011, 1, 2, 990012, 'admin')");
				st.executeUpdate("INSERT INTO pro_ele_dep_scenario (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to, sim_sce_id, peds_prob, reg_user)"
						+ " VALUES (1, 990011, 1, 1, 2, 990012, 100, 'admin'), (1, 990011, 1, 2, 3, 990012, 100, 'admin')");
				// Reads every element of scenario 990012 for environment 1, process 990011,
				// version 1; only one element row exists, hence size 1.
				Collection<ProEleScenarioVo> elements = ProEleScenarioDAO.getInstance().getAllFullProEleScenarioVo(db, 1, 990011, 1, 990012);
				assertEquals(1, elements.size());
				// The in-dependency is the 1→2 row, so its from is 1; the out-dependency is the
				// 2→3 row, so its to is 3.
				assertEquals(Integer.valueOf(1), elements.iterator().next().getInDependencies().iterator().next().getProEleIdFrom());
				assertEquals(Integer.valueOf(3), elements.iterator().next().getOutDependencies().iterator().next().getProEleIdTo());
			} finally {
				// The inserts went through this same connection, so rolling it back removes them.
				c.rollback();
			}
		}
	}

	/** A scenario's process, read with the version that the scenario uses, takes that version. Rolled back. */
	@Test
	void aScenariosProcessTakesTheVersionThatTheScenarioUses() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			try (Statement st = c.createStatement()) {
				// Both versions 1 and 2 of the process exist, but the scenario's only element row
				// below names version 2.
				st.executeUpdate("INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name) VALUES (1, 990011, 1, 'SIM_VERSIONS'), (1, 990011, 2, 'SIM_VERSIONS')");
				st.executeUpdate("INSERT INTO pro_ele_scenario (env_id, pro_id, pro_ver_id, pro_ele_id, sim_sce_id, reg_user) VALUES (1, 990011, 2, 2, 990012, 'admin')");
				SimSceProcessVo process = new SimSceProcessVo();
				process.setEnvId(1);
				process.setProId(990011);
				process.setSimSceId(990012);
				// Although 1 and 1 are passed, the version set on the value object is 2, the one
				// found in pro_ele_scenario.
				SimSceProcessDAO.getInstance().populateForVersionInScenario(db, process, 1, 1);
				assertEquals(Integer.valueOf(2), process.getProVerId());
			} finally {
				// Undoes both inserts made on this connection.
				c.rollback();
			}
		}
	}
}
