/*
 * Checks the task inbox query of TasksListService against PostgreSQL. SEED builds, with id 9901, a
 * pool that admin belongs to, a process with a task element, and one element instance in status R
 * in that pool. CLEAN removes these in the reverse order, both before seeding and in the finally
 * block. The test then reads admin's first page of 20 in environment 1, once unfiltered and once
 * filtered on work mode A.
 */
package com.talvalor.business.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.TasksListVo;

/**
 * The task inbox (TasksListBean's list of ready and acquired tasks) read through TasksListService
 * from PostgreSQL: a task made ready in a pool of the administrator is in his inbox, ready.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class TasksListServiceInboxTest {

	/**
	 * The element instance is the inbox entry: status 'R', ready now, in pool 9901, pointing at
	 * element 9901 and so at task 9901.
	 */
	private static final String[] SEED = {
		"INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, reg_status) VALUES (9901, 'INBOX_TEST_POOL', 1, 0)",
		"INSERT INTO usr_pool (usr_login, pool_id, reg_status) VALUES ('admin', 9901, 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, reg_status) VALUES (1, 9901, 1, 'INBOX_TEST_PRO', 'Inbox test', 'C', 0)",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, reg_status) VALUES (1, 9901, 'INBOX_TEST_TSK', 'Inbox test task', 0)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id, reg_status) VALUES (1, 9901, 1, 9901, 9901, 0)",
		"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, pro_inst_create_user, pro_inst_create_date, pro_priority, reg_status) VALUES (1, 9901, 9901, 1, 1, 'admin', CURRENT_TIMESTAMP, 2, 0)",
		"INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pool_id, pro_id, pro_ver_id, pro_ele_id, reg_status) VALUES (1, 9901, 9901, 'R', CURRENT_TIMESTAMP, 9901, 9901, 1, 9901, 0)" };

	/**
	 * Removes the rows from the element instance up to the pool, the reverse of SEED.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_inst_id = 9901",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 9901",
		"DELETE FROM pro_element WHERE env_id = 1 AND pro_id = 9901",
		"DELETE FROM task WHERE env_id = 1 AND tsk_id_auto = 9901",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9901",
		"DELETE FROM usr_pool WHERE pool_id = 9901",
		"DELETE FROM pool WHERE pool_id_auto = 9901" };

	/**
	 * Returns null when the database cannot be reached, so the test can skip instead of failing.
	 */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			return null;
		}
	}

	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) {
				st.executeUpdate(s);
			}
		}
	}

	@Test
	void aTaskReadyInTheUsersPoolIsInHisInbox() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		try {
			// Cleaning before seeding removes rows left by a run that failed before its finally
			// block, so the inserts with fixed ids do not collide.
			run(c, CLEAN);
			run(c, SEED);
			// APP_PATH is set before Parameters is read, and the assert stops the test if the
			// parameters did not load.
			Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
			assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
			// As TasksListBean asks for the inbox: rows 1 to 20, the user, the environment
			NavigationVo page = TasksListService.getInstance().getAllTasksListPaged(Integer.valueOf(1), Integer.valueOf(20), "admin",
					Integer.valueOf(1), new TaskListFilterVo());
			// Exactly one entry is expected, so no other ready task of admin may exist in
			// environment 1 for this count to hold.
			assertEquals(Integer.valueOf(1), page.getMaxCount());
			TasksListVo task = (TasksListVo) page.getData().iterator().next();
			assertEquals("INBOX_TEST_TSK", task.getTaskName());
			assertEquals("INBOX_TEST_POOL", task.getGroupName());
			// The task instance id is the seeded element instance id 9901.
			assertEquals(Integer.valueOf(9901), task.getTaskInstId());
			// filtered on a work mode other than in process (I) or ready (R): the combined list,
			// where the ready task is not of work mode A
			TaskListFilterVo acquired = new TaskListFilterVo();
			acquired.setWorkMode("A");
			page = TasksListService.getInstance().getAllTasksListPaged(Integer.valueOf(1), Integer.valueOf(20), "admin",
					Integer.valueOf(1), acquired);
			// With work mode A, the seeded ready task is filtered out, so both the count and the
			// page are empty.
			assertEquals(Integer.valueOf(0), page.getMaxCount());
			assertTrue(page.getData().isEmpty());
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}
}
