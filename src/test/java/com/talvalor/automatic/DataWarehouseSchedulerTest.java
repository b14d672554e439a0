/*
 * Runs business classes through the real scheduler and checks the data-warehouse tables they fill.
 * Each scheduler test seeds its rows with raw SQL, turns BI flags on in Parameters and calls
 * BIEngine.biConfigVerifier. In finally, it restores those flags and the BIConstants values
 * through BIEngine setters before deleting its rows. runNow is the shared driver: it marks a
 * schedule to run now, starts a ControlProcess with the dispatcher active and polls a caller's
 * condition. It then stops the control process and waits for it. The last test calls BIFacade
 * directly, without the scheduler.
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
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.security.SecurityFacade;

/**
 * The data-warehouse update (com.talvalor.automatic.export.DataWarehouseUpdate) as a scheduled
 * business class, run from the scheduler screen's "run now" (SecurityFacade.runSchedulerNow): the
 * scheduler's control process starts BusClassProcess, which runs the class, and the class writes
 * the finished process instances, with and without an entity instance, into the data warehouse
 * (dw_process, first load). Skipped when the
 * database of scripts/db.sh is not reachable.
 */
public class DataWarehouseSchedulerTest {

	/**
	 * Deletes child rows before the rows they reference. The dw rows go for all of environment 1,
	 * and every dataware_update row goes, not only the seeded ones, so the run starts from an
	 * empty data warehouse for that environment.
	 */
	private static final String CLEAN = "DELETE FROM dw_pro_tsk_history WHERE env_id = 1; DELETE FROM dw_pro_task WHERE env_id = 1; DELETE FROM dw_process WHERE env_id = 1;"
			+ "DELETE FROM dataware_update; DELETE FROM cod_process WHERE pro_id = 9951;"
			+ "DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 9951; DELETE FROM bus_cla_par_binding WHERE bus_cla_id = 9951;"
			+ "DELETE FROM bus_cla_parameter WHERE bus_cla_id = 9951; DELETE FROM bus_class WHERE bus_cla_id_auto = 9951;"
			+ "DELETE FROM pro_ele_inst_history WHERE pro_inst_id = 9951; DELETE FROM pro_ele_instance WHERE pro_inst_id = 9951; DELETE FROM pro_element WHERE pro_id = 9951;"
			+ "DELETE FROM pro_instance WHERE pro_inst_id_auto IN (9951, 9952, 9953); DELETE FROM process WHERE pro_id_auto = 9951;"
			+ "DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto = 9951; DELETE FROM bus_entity WHERE bus_ent_id_auto = 9951";

	/**
	 * Seeds one entity instance and one process with three instances: 9951 completed with entity
	 * instance 9951, 9952 completed with none, and 9953 running with no end date. Times are
	 * relative to CURRENT_TIMESTAMP, so the completed ones ended an hour before the run. The
	 * schedule's first_execution is a day ahead; the run in the test comes from runNow.
	 */
	private static final String SEED = "INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_flags, reg_user) VALUES (1, 9951, 'DW_CUSTOMER', 'Customer', '0000000000', 'admin');"
			+ "INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_pre, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_user)"
			+ " VALUES (1, 9951, 9951, 'CUS', 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', 'admin');"
			+ "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_flags, pro_max_duration, reg_user) VALUES (1, 9951, 1, 'DW_ORDER', 'Order', 'P', '0000000000', 60, 'admin');"
			+ "INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, bus_ent_inst_id, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_end_date, pro_inst_status, reg_user)"
			+ " VALUES (1, 9951, 'ORD', 1, 9951, 9951, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', CURRENT_TIMESTAMP - INTERVAL '1 hour', 'C', 'admin'),"
			// and one without an entity instance
			+ " (1, 9952, 'ORD', 2, NULL, 9951, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', CURRENT_TIMESTAMP - INTERVAL '1 hour', 'C', 'admin'),"
			// and a running one without an entity instance
			+ " (1, 9953, 'ORD', 3, NULL, 9951, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', NULL, 'R', 'admin');"
			// a completed task of the first instance, with its history (ready, then completed)
			+ "INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id) VALUES (1, 9951, 1, 9951, 9951);"
			+ "INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pro_ele_inst_date_end, pro_id, pro_ver_id, pro_ele_id)"
			+ " VALUES (1, 9951, 9951, 'C', CURRENT_TIMESTAMP - INTERVAL '2 hours', CURRENT_TIMESTAMP - INTERVAL '1 hour', 9951, 1, 9951);"
			+ "INSERT INTO pro_ele_inst_history (env_id, pro_inst_id, pro_ele_inst_id, hty_date, hty_event, usr_login) VALUES"
			+ " (1, 9951, 9951, CURRENT_TIMESTAMP - INTERVAL '2 hours', 'R', 'admin'), (1, 9951, 9951, CURRENT_TIMESTAMP - INTERVAL '1 hour', 'C', 'admin');"
			// the class as the business classes screen registers it: its four parameters (delete all, all environments, commit count, hour limit)
			+ "INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)"
			+ " VALUES (1, 9951, 'DW_UPDATE', 'Data warehouse update', 'P', 'com.talvalor.automatic.export.DataWarehouseUpdate', '0000000000', 'admin');"
			+ "INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index, bus_cla_par_type, bus_cla_par_in_out, reg_user) VALUES"
			+ " (1, 9951, 1, 'DELETE_ALL', 1, 'S', 'I', 'admin'), (1, 9951, 2, 'LOAD_ALL_ENV', 2, 'S', 'I', 'admin'), (1, 9951, 3, 'COMMIT_COUNT', 3, 'S', 'I', 'admin'), (1, 9951, 4, 'MAX_HOUR', 4, 'S', 'I', 'admin');"
			+ "INSERT INTO bus_cla_par_binding (env_id, bus_cla_id, bus_cla_par_id, bus_cla_par_bnd_id, bus_cla_par_bnd_type, bus_cla_par_bnd_value, reg_user) VALUES"
			+ " (1, 9951, 1, 9951, 'V', 'true', 'admin'), (1, 9951, 2, 9951, 'V', 'false', 'admin'), (1, 9951, 3, 9951, 'V', '10', 'admin'), (1, 9951, 4, 9951, 'V', '2400', 'admin');"
			+ "INSERT INTO sch_bus_cla_activity (env_id, sch_bus_cla_id_auto, sch_name, bus_cla_id, bus_cla_par_bnd_id, periodicity, first_execution, sch_act_status, sch_flags, sch_bus_cla_priority, reg_user)"
			+ " VALUES (1, 9951, 'DW_UPDATE_DAILY', 9951, 9951, 'daily', CURRENT_TIMESTAMP + INTERVAL '1 day', 0, '0000000000', 1, 'admin')";

	/**
	 * Each call opens a new connection from Configuration, and the caller owns and closes it.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	/**
	 * Runs on its own connection and returns the first column of the first row, or null when there
	 * is no row. This way, polling sees what the scheduler's threads have committed.
	 */
	private static Object value(String sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** Runs the schedule now, as the scheduler screen does, and lets the control process start it until done holds or a minute passes. */
	public static boolean runNow(int schId, Callable<Boolean> done) throws Exception {
		// The run-now request is written and its connection closed before the control process
		// starts.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().runSchedulerNow(con, 1, schId);
		} finally {
			DBManagerUtil.close(con);
		}
		// The dispatcher is switched back off in finally, so later tests do not find it active.
		Dispatcher.setSystemActive(true);
		ControlProcess control = new ControlProcess(100);
		control.start();
		try {
			// Polls every 200 ms for up to 60 000 ms; false means the condition never held in that
			// time.
			long until = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < until) {
				if (done.call()) return true;
				Thread.sleep(200);
			}
			return false;
		} finally {
			control.close();
			control.join();
			while (!ControlProcess.getListProcesses().isEmpty() && ControlProcess.getListProcesses().iterator().next().isAlive()) Thread.sleep(100);
			Dispatcher.setSystemActive(false);
		}
	}

	@Test
	void runNowLoadsAFinishedInstanceIntoTheDataWarehouse() throws Exception {
		// Opening and closing a connection is the reachability check; any SQLException turns into
		// a skipped test.
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// The three Parameters flags and two BIConstants values are static and shared, so they are
		// saved here and put back in finally.
		boolean general = Parameters.BI_GENERAL_UPDATE, process = Parameters.BI_PROCESS_UPDATE, installed = Parameters.BI_INSTALLED;
		boolean correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(CLEAN);
			st.execute(SEED);
			// BI installed on the PostgreSQL of the application (BIDb settings); prmtBIGeneralUpdate and
			// prmtBIProcessUpdate: the update runs only when both are on
			Parameters.BI_INSTALLED = true;
			// Runs after BI_INSTALLED is set; it may change the BIConstants values saved above,
			// which finally restores through BIEngine's setters.
			BIEngine.biConfigVerifier();
			Parameters.BI_GENERAL_UPDATE = true;
			Parameters.BI_PROCESS_UPDATE = true;
			// Database time taken before the run; finally uses it to delete only the dimension
			// rows registered from then on.
			Object start = value("SELECT CURRENT_TIMESTAMP");
			try {
				// the schedule's status: 3 finished, 4 failed
				assertTrue(runNow(9951, () -> Integer.valueOf(3).equals(value("SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 9951"))
						|| Integer.valueOf(4).equals(value("SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 9951"))));
				assertTrue(Integer.valueOf(3).equals(value("SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 9951")), "the schedule failed");
				// Checks both completed instances; count(*) comes back as a Long, hence the Long
				// comparison.
				assertTrue(Long.valueOf(2).equals(value("SELECT count(*) FROM dw_process WHERE env_id = 1 AND pro_inst_id IN (9951, 9952)")), "the instances are not in dw_process");
				// the task and its history, the last action marked last
				assertEquals("R0,C1", value("SELECT string_agg(tsk_act_id || tsk_his_last, ',' ORDER BY act_date) FROM dw_pro_tsk_history WHERE pro_inst_id = 9951"));
				// no date, no semester
				assertEquals("1 null null", value("SELECT count(*) || ' ' || coalesce(max(pro_end_sem), 'null') || ' ' || coalesce(max(bus_ent_create_sem), 'null') FROM dw_process WHERE pro_inst_id = 9953"));
			} finally {
				Parameters.BI_GENERAL_UPDATE = general;
				Parameters.BI_PROCESS_UPDATE = process;
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				st.execute(CLEAN);
				// the dimensions that the first load copied
				st.execute("DELETE FROM cod_pool WHERE reg_date >= '" + start + "'; DELETE FROM cod_user WHERE reg_date >= '" + start + "'; DELETE FROM cod_task WHERE reg_date >= '" + start + "'");
			}
		}
	}

	/**
	 * Drops the cube table that the test creates. The class-602 bindings are deleted before the
	 * schedule row because the binding delete finds its ids through that schedule's name.
	 */
	private static final String FACT_CLEAN = "DROP TABLE IF EXISTS dw_process_atts_9961_1; DELETE FROM dw_process WHERE pro_id = 9961;"
			+ "DELETE FROM pro_inst_attribute WHERE pro_inst_id IN (9961, 9962); DELETE FROM pro_instance WHERE pro_inst_id_auto IN (9961, 9962);"
			+ "DELETE FROM bus_cla_par_binding WHERE bus_cla_id = 602 AND bus_cla_par_bnd_id IN (SELECT bus_cla_par_bnd_id FROM sch_bus_cla_activity WHERE sch_name = 'BI PROCESS LOADER ADMIN');"
			+ "DELETE FROM sch_bus_cla_activity WHERE sch_name = 'BI PROCESS LOADER ADMIN'; DELETE FROM process_dw_column WHERE process_id = 9961;"
			+ "DELETE FROM process WHERE pro_id_auto = 9961; DELETE FROM attribute WHERE att_id_auto = 9961";

	/**
	 * Attribute 9961 becomes the string dimension column ATT_1_9961_DIM of process 9961, and two
	 * completed instances hold LOW and HIGH for it.
	 */
	private static final String FACT_SEED = "INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_user) VALUES (1, 9961, 'DW_LEVEL', 'Level', 'S', 'admin');"
			+ "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_flags, reg_user) VALUES (1, 9961, 1, 'DW_CLAIM', 'Claim', 'P', '0000000000', 'admin');"
			// the process's cube column: the attribute as a dimension
			+ "INSERT INTO process_dw_column (process_dw_column_id_auto, process_id, att_id, att_type, dw_type, dw_name, env_id, reg_user) VALUES (9961, 9961, 9961, 'S', 1, 'ATT_1_9961_DIM', 1, 'admin');"
			// two ended instances of the process with a value of the attribute
			+ "INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_end_date, pro_inst_status, reg_user)"
			+ " VALUES (1, 9961, 'CLM', 1, 9961, 1, 'admin', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'C', 'admin'), (1, 9962, 'CLM', 2, 9961, 1, 'admin', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'C', 'admin');"
			+ "INSERT INTO pro_inst_attribute (env_id, pro_inst_id, att_id, att_index_id, pro_inst_att_str_value, att_row_id_auto) VALUES (1, 9961, 9961, 0, 'LOW', 9961), (1, 9962, 9961, 0, 'HIGH', 9962)";

	/**
	 * The system class 602 (seed.sql) from the schedule that SchedulerService makes for a process
	 * cube: it finds the cube's table and the process, deletes the process's rows of dw_process
	 * (SchemaDAO.removeAllProcessData) and loads the process's ended instances into the cube's table.
	 */
	@Test
	void theProcessFactTableLoaderRunsFromItsSchedule() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Saves the static BI flag and BIConstants values changed below, for restoring in finally.
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(FACT_CLEAN);
			st.execute(FACT_SEED);
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			try {
				// the cube's table, and the loader's schedule of system class 602, as BIEngine.createProcessCube makes them
				UserData userData = new UserData();
				userData.setUserId("admin");
				userData.setEnvironmentId(1);
				DBConnection con = DBManagerUtil.getApiaConnection();
				DBConnection bi = DBManagerUtil.getBiConnection();
				try {
					// Creates the cube table from the process's dw columns, which are read through
					// the BI connection as well.
					BIFacade.getInstance().createSchemaDwProcessTable(con, bi, 9961, DesignFacade.getInstance().getProcessDwColumns(bi, 9961, 1), 1, "admin");
					ProDefinitionVo process = new ProDefinitionVo();
					process.setProId(9961);
					process.setEnvId(1);
					// Returns true on success; the schedule it makes is found below by its name,
					// 'BI PROCESS LOADER ADMIN'.
					assertTrue(SecurityFacade.getInstance().createSchedForLoadProcessCube(con, process, new java.util.Date(), "admin", userData));
					// Both connections are committed before closing, so runNow and value, on their
					// own connections, see the table and the schedule.
					DBManagerUtil.commit(con, bi);
				} finally {
					DBManagerUtil.close(con, bi);
				}
				// The schedule's id is generated, so it is read back by name.
				int sch = ((Number) value("SELECT sch_bus_cla_id_auto FROM sch_bus_cla_activity WHERE sch_name = 'BI PROCESS LOADER ADMIN'")).intValue();
				String schStatus = "SELECT sch_act_status FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = " + sch;
				assertTrue(runNow(sch, () -> Integer.valueOf(3).equals(value(schStatus)) || Integer.valueOf(4).equals(value(schStatus))));
				assertTrue(Integer.valueOf(3).equals(value(schStatus)), "the loader failed");
				// Both instances' values reach the cube's column; sorting gives HIGH before LOW.
				assertEquals("HIGH,LOW", value("SELECT string_agg(att_1_9961_dim, ',' ORDER BY att_1_9961_dim) FROM dw_process_atts_9961_1"));
			} finally {
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				st.execute(FACT_CLEAN);
			}
		}
	}

	/**
	 * The process fact-table loader's first step (LoadProcessFactTable, BIFacade.removeSchemaAllProcessData):
	 * the process's instances leave dw_process together with their task history.
	 */
	@Test
	void removingAProcessDataAlsoRemovesItsTaskHistory() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		// Saves the static BI values changed below so finally can restore them.
		boolean installed = Parameters.BI_INSTALLED, correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		// The same deletes run before and after, for both tables.
		String clean = "DELETE FROM dw_pro_tsk_history WHERE pro_inst_id = 9971; DELETE FROM dw_process WHERE pro_id = 9971";
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(clean);
			// One dw_process row and one task-history row for instance 9971, inserted directly;
			// the history row is given only its instance id.
			st.execute("INSERT INTO dw_process (dw_pro_id, env_id, pro_id, pro_inst_id) VALUES (9971, 1, 9971, 9971);"
					+ "INSERT INTO dw_pro_tsk_history (dw_pro_tsk_his_id, env_id, pro_inst_id, tsk_act_id) VALUES (9971, 1, 9971, 'C')");
			Parameters.BI_INSTALLED = true;
			BIEngine.biConfigVerifier();
			try {
				DBConnection bi = DBManagerUtil.getBiConnection();
				try {
					// Removes the data for environment 1, process 9971; the commit follows because
					// value reads through a separate connection.
					BIFacade.getInstance().removeSchemaAllProcessData(bi, 1, 9971);
					DBManagerUtil.commit(bi);
				} finally {
					DBManagerUtil.close(bi);
				}
				// "0 0" means both the process row and its history row are gone.
				assertEquals("0 0", value("SELECT (SELECT count(*) FROM dw_process WHERE pro_id = 9971) || ' ' || (SELECT count(*) FROM dw_pro_tsk_history WHERE pro_inst_id = 9971)"));
			} finally {
				Parameters.BI_INSTALLED = installed;
				BIEngine.setBIParamCorrectlyInstalled(correctly);
				BIEngine.setBIParamStatus(status);
				st.execute(clean);
			}
		}
	}
}
