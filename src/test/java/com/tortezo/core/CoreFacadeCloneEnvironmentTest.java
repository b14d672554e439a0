package com.tortezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.EnvironmentVo;
import com.tortezo.security.SecurityFacade;

/**
 * The environments screen's clone and delete (EnvironmentsBean.confirmClone and processDelete call
 * CoreFacade.cloneEnvironment and removeEnvironments) on PostgreSQL: an environment with two users,
 * a group and a process (one version, two elements, the group on the first element) is written for
 * the test, cloned with its users, groups and profiles, and the clone deleted; the first
 * environment keeps every row of every table with an env_id. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class CoreFacadeCloneEnvironmentTest {

	private static final int SOURCE = 990001;

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private static void run(String... sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			for (String s : sql) st.execute(s);
		}
	}

	/** Rows of the environment in each table that has an env_id, tables without any left out. */
	private static Map<String, Integer> rowsOf(int envId) throws SQLException {
		Map<String, Integer> rows = new TreeMap<String, Integer>();
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("SELECT c.table_name FROM information_schema.columns c JOIN information_schema.tables t"
					+ " ON t.table_schema = c.table_schema AND t.table_name = c.table_name WHERE c.table_schema = 'public'"
					+ " AND c.column_name = 'env_id' AND t.table_type = 'BASE TABLE' ORDER BY 1")) {
				while (rs.next()) tables.add(rs.getString(1));
			}
			for (String table : tables) {
				try (ResultSet rs = st.executeQuery("SELECT count(*) FROM " + table + " WHERE env_id = " + envId)) {
					rs.next();
					if (rs.getInt(1) > 0) rows.put(table, rs.getInt(1));
				}
			}
		}
		return rows;
	}

	/** Removes the rows of the environment (and the environment) from every table that has an env_id. */
	private static void remove(int envId) throws SQLException {
		List<String> sql = new ArrayList<String>();
		for (String table : rowsOf(envId).keySet()) sql.add("DELETE FROM " + table + " WHERE env_id = " + envId);
		sql.add("DELETE FROM environment WHERE env_id_auto = " + envId);
		run(sql.toArray(new String[0]));
	}

	private static int copy;

	private static int cloneId() throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT env_id_auto FROM environment WHERE env_name = 'CLONE_TEST_COPY'")) {
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	private static void cleanUp() throws SQLException {
		if (cloneId() != 0) copy = cloneId();
		if (copy != 0) remove(copy);
		remove(SOURCE);
		run("DELETE FROM usr_pool WHERE pool_id = 990001", "DELETE FROM pool WHERE pool_id_auto = 990001",
				"DELETE FROM users WHERE usr_login = 'clone_test_user'");
	}

	@Test
	void anEnvironmentIsClonedAndTheCloneDeletedLeavingTheFirstAsItWas() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		cleanUp();
		run("INSERT INTO environment (env_id_auto, env_name, env_title, lbl_set_id, lang_id, reg_user)"
						+ " SELECT " + SOURCE + ", 'CLONE_TEST_SOURCE', 'Clone source', lbl_set_id, lang_id, 'admin' FROM environment WHERE env_id_auto = 1",
				"INSERT INTO env_parameter (env_id, env_par_name, env_par_value) VALUES (" + SOURCE + ", 'prmtEnvAlSelDcInSys', 'true')",
				"INSERT INTO users (usr_login, usr_name, reg_user) VALUES ('clone_test_user', 'Clone test user', 'admin')",
				"INSERT INTO pool (pool_id_auto, pool_name, pool_generated, pool_all_envs, reg_user) VALUES (990001, 'CLONE_TEST_POOL', '0', 0, 'admin')",
				"INSERT INTO usr_pool (usr_login, pool_id) VALUES ('clone_test_user', 990001)",
				"INSERT INTO env_user (env_id, usr_login) VALUES (" + SOURCE + ", 'admin'), (" + SOURCE + ", 'clone_test_user')",
				"INSERT INTO env_pool (env_id, pool_id) VALUES (" + SOURCE + ", 990001)",
				"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_user, reg_status)"
						+ " VALUES (" + SOURCE + ", 990001, 1, 'CLONE_TEST_PROCESS', 'Clone test process', 'C', 'admin', 0)",
				"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, reg_user, reg_status)"
						+ " VALUES (" + SOURCE + ", 990001, 1, 1, 1, 0, 'admin', 0), (" + SOURCE + ", 990001, 1, 2, 0, 1, 'admin', 0)",
				"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_user, reg_status)"
						+ " VALUES (" + SOURCE + ", 990001, 1, 1, 990001, 'admin', 0)");
		try {
			UserData userData = new UserData();
			userData.setUserId("admin");
			userData.setEnvironmentId(Integer.valueOf(1));
			userData.setLangId(Integer.valueOf(3));
			ThreadData.setUserData(userData);
			Map<String, Integer> before = rowsOf(SOURCE);

			// the clone modal: the source as loaded, its new name and title, users, groups, profiles and functionalities
			EnvironmentVo environment = CoreFacade.getInstance().getEnvironment(Integer.valueOf(SOURCE));
			environment.setEnvName("CLONE_TEST_COPY");
			environment.setEnvTitle("Clone copy");
			boolean[] clone = SecurityFacade.getCloneObjectsForEnvironment();
			clone[SecurityFacade.CLONE_ENV_USER] = true;
			clone[SecurityFacade.CLONE_ENV_POOLS] = true;
			clone[SecurityFacade.CLONE_ENV_PROFILES] = true;
			clone[SecurityFacade.CLONE_ALL_ENV_PRF_FNC] = true;
			CoreFacade.getInstance().cloneEnvironment(Integer.valueOf(SOURCE), environment, clone, userData);
			copy = environment.getEnvId().intValue();
			assertNotEquals(SOURCE, copy);
			Map<String, Integer> cloned = rowsOf(copy);
			for (String table : new String[] { "env_user", "env_pool", "process", "pro_element", "pro_ele_pool", "env_parameter" }) {
				assertEquals(before.get(table), cloned.get(table), table);
			}

			// the delete of the list
			Collection<String> notRemoved = CoreFacade.getInstance().removeEnvironments(
					Collections.singletonList(CoreFacade.getInstance().getEnvironment(Integer.valueOf(copy))), "admin");
			assertTrue(notRemoved.isEmpty());
			// the delete leaves the counter of the process's instance numbers (block_pro): none of its statements removes it
			Map<String, Integer> left = rowsOf(copy);
			left.remove("block_pro");
			assertEquals(Collections.emptyMap(), left);
			assertEquals(0, cloneId());
			assertEquals(before, rowsOf(SOURCE));
		} finally {
			cleanUp();
		}
	}
}
