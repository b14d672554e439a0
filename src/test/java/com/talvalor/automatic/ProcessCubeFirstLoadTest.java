/*
 * Three database tests seed one process (id 9971) with one attribute, one cube column and one
 * ended instance (id 9972). Each test then switches BI on, drives the cube code, and reads the
 * resulting PostgreSQL table through a plain JDBC connection. Each test first probes the database
 * and is skipped if it cannot connect. It saves the BI flags it touches and restores them in a
 * finally block. It runs CLEAN both before seeding and at the end, so leftovers of an earlier
 * failed run cannot collide with the fixed ids.
 */
package com.talvalor.automatic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ProcessDwColumnVo;
import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;

/**
 * A process cube's first load (BIFacade.loadSchemaProcessCubeDataByFirstTime, as BIEngine runs it for
 * a process's first cube): the process's ended instances (DwProcessDAO SQL_FIND_DWPROCESSVO, by
 * environment and process) get their attribute values in the cube's table.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class ProcessCubeFirstLoadTest {

	/**
	 * Drops the cube table first, then deletes the seeded rows by their fixed ids (9971 for
	 * attribute, process and column, 9972 for the instance). Every statement matches by id, so
	 * running it on an empty database is harmless.
	 */
	private static final String CLEAN = "DROP TABLE IF EXISTS dw_process_atts_9971_1; DELETE FROM dw_process WHERE dw_pro_id = 9971;"
			+ "DELETE FROM pro_inst_attribute WHERE pro_inst_id = 9972; DELETE FROM pro_instance WHERE pro_inst_id_auto = 9972;"
			+ "DELETE FROM process_dw_column WHERE process_id = 9971; DELETE FROM process WHERE pro_id_auto = 9971; DELETE FROM attribute WHERE att_id_auto = 9971";

	/**
	 * Seeds string attribute 9971 ('S'), process 9971 and cube column 'ATT_1_9971_DIM' (dw_type 1)
	 * for that attribute. It also adds instance 9972, whose end date is set and whose status is
	 * 'C', with the value 'HIGH' for the attribute. The date test rewrites this text with
	 * String.replace, so the literal fragments there must stay identical to these.
	 */
	private static final String SEED = "INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_user) VALUES (1, 9971, 'DW_PRIORITY', 'Priority', 'S', 'admin');"
			+ "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_flags, reg_user) VALUES (1, 9971, 1, 'DW_TICKET', 'Ticket', 'P', '0000000000', 'admin');"
			+ "INSERT INTO process_dw_column (process_dw_column_id_auto, process_id, att_id, att_type, dw_type, dw_name, env_id, reg_user) VALUES (9971, 9971, 9971, 'S', 1, 'ATT_1_9971_DIM', 1, 'admin');"
			+ "INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_end_date, pro_inst_status, reg_user)"
			+ " VALUES (1, 9972, 'TCK', 1, 9971, 1, 'admin', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'C', 'admin');"
			+ "INSERT INTO pro_inst_attribute (env_id, pro_inst_id, att_id, att_index_id, pro_inst_att_str_value, att_row_id_auto) VALUES (1, 9972, 9971, 0, 'HIGH', 9971)";

	/**
	 * Opens a separate connection with the application's configured URL and credentials; the
	 * assertions read through it, outside the connections DBManagerUtil hands out.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	@Test
	void theFirstLoadFillsTheCubeTableFromTheEndedInstances() throws Exception {
		// Opens a connection only to prove the database answers and closes it at once;
		// assumeTrue(false) marks the test skipped instead of failed.
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		// The BI calls below rely on the application's parameters having been loaded; without them
		// the test fails here rather than deep in the cube code.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Saved before the test overwrites BI_INSTALLED and runs biConfigVerifier, so the finally
		// block can put all three back for later tests in the same JVM.
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(CLEAN);
			st.execute(SEED);
			// BI installed on the PostgreSQL of the application (BIDb settings)
			Parameters.BI_INSTALLED = true;
			// Runs after BI_INSTALLED is set to true, so the verifier sees BI as installed before
			// any cube call.
			BIEngine.biConfigVerifier();
			try {
				UserData userData = new UserData();
				userData.setUserId("admin");
				DBConnection con = DBManagerUtil.getApiaConnection();
				DBConnection bi = DBManagerUtil.getBiConnection();
				try {
					// The cube's columns are read through the BI connection for process 9971 in
					// environment 1. The same collection feeds both the table creation and the
					// first load.
					Collection<ProcessDwColumnVo> columns = DesignFacade.getInstance().getProcessDwColumns(bi, 9971, 1);
					// The table is made first so the first load has a table to fill.
					BIFacade.getInstance().createSchemaDwProcessTable(con, bi, 9971, columns, 1, "admin");
					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, bi, 9971, columns, 1, userData);
					// Both connections are committed before closing, so the plain JDBC connection
					// used for the check can see the created table and its row.
					DBManagerUtil.commit(con, bi);
				} finally {
					DBManagerUtil.close(con, bi);
				}
				// With one ended instance holding 'HIGH', the dimension column of the only row
				// should read 'HIGH'.
				try (ResultSet rs = st.executeQuery("SELECT att_1_9971_dim FROM dw_process_atts_9971_1")) {
					assertTrue(rs.next(), "the cube's table has no row");
					assertEquals("HIGH", rs.getString(1));
				}
			} finally {
				// Runs even when an assertion fails: restores the saved flags and removes the
				// seeded data and the cube table.
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				st.execute(CLEAN);
			}
		}
	}

	@Test
	void theRebuildMakesTheTableOfTheProcessInItsEnvironment() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(CLEAN);
			st.execute(SEED);
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			try {
				DBConnection con = DBManagerUtil.getApiaConnection();
				DBConnection bi = DBManagerUtil.getBiConnection();
				try {
					// as SchemaService.processCubeRebuild calls it: environment, then process
					assertEquals(0, BIEngine.processCubeRebuild(con, bi, 1, 9971, "admin"));
					DBManagerUtil.commit(con, bi);
				} finally {
					DBManagerUtil.close(con, bi);
				}
				// Counts the column 'att_1_9971_dim' of table 'dw_process_atts_9971_1' in
				// information_schema. A count of 1 means the table exists with the expected
				// dimension column.
				try (ResultSet rs = st.executeQuery("SELECT count(*) FROM information_schema.columns WHERE table_name = 'dw_process_atts_9971_1' AND column_name = 'att_1_9971_dim'")) {
					rs.next();
					assertEquals(1, rs.getInt(1), "the process's cube table was not made");
				}
			} finally {
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				// Besides CLEAN, the table name with the ids in the other order is dropped too, so
				// neither name survives the test.
				st.execute(CLEAN + "; DROP TABLE IF EXISTS dw_process_atts_1_9971");
			}
		}
	}

	@Test
	void theFirstLoadKeepsTheHourOfADateAttribute() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		// a date attribute as a dimension with the hour level (flag position 6), ended at 15:45
		String seed = SEED.replace("(1, 9971, 'DW_PRIORITY', 'Priority', 'S', 'admin')", "(1, 9971, 'DW_CLOSED', 'Closed', 'D', 'admin')")
				.replace("(9971, 9971, 9971, 'S', 1, 'ATT_1_9971_DIM', 1, 'admin')", "(9971, 9971, 9971, 'D', 1, 'ATT_1_9971', 1, 'admin')")
				.replace("pro_inst_att_str_value, att_row_id_auto) VALUES (1, 9972, 9971, 0, 'HIGH', 9971)", "pro_inst_att_dte_value, att_row_id_auto) VALUES (1, 9972, 9971, 0, '2026-03-04 15:45:10', 9971)")
				+ "; UPDATE process_dw_column SET lvl_time_flag = '0000001' WHERE process_dw_column_id_auto = 9971";
		// Same flow as the first test, but with the date seed. The stored value 2026-03-04
		// 15:45:10 should give 15 in the hour column.
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(CLEAN);
			st.execute(seed);
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			try {
				UserData userData = new UserData();
				userData.setUserId("admin");
				DBConnection con = DBManagerUtil.getApiaConnection();
				DBConnection bi = DBManagerUtil.getBiConnection();
				try {
					Collection<ProcessDwColumnVo> columns = DesignFacade.getInstance().getProcessDwColumns(bi, 9971, 1);
					BIFacade.getInstance().createSchemaDwProcessTable(con, bi, 9971, columns, 1, "admin");
					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(con, bi, 9971, columns, 1, userData);
					DBManagerUtil.commit(con, bi);
				} finally {
					DBManagerUtil.close(con, bi);
				}
				// Reads the hour level column; the minutes and seconds of 15:45:10 are not
				// expected here, only the hour 15.
				try (ResultSet rs = st.executeQuery("SELECT att_1_9971_hour FROM dw_process_atts_9971_1")) {
					assertTrue(rs.next(), "the cube's table has no row");
					assertEquals(15, rs.getInt(1));
				}
			} finally {
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				st.execute(CLEAN);
			}
		}
	}
}
