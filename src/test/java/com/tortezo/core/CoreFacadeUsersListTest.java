/*
 * Two tests run against the seeded PostgreSQL database. The first reads the first page of
 * environment 1's users through CoreFacade.getUsersList and expects the administrator alone. The
 * second reuses the rows that RunTimeProcessFlowTest's CLEAN and SEED statements write and adds an
 * instance and an acquired task element. It then asks UserDAO.getUsersWithAcqTask directly which
 * users hold that task, over the test's own connection wrapped in a DBConnection.
 */
package com.tortezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.UserVo;

import biz.lanrevik.apia.web.action.RunTimeProcessFlowTest;

/**
 * The users list of the administration (UsersBean's page of an environment's users) read
 * through CoreFacade from the seeded database: the default environment holds the administrator.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class CoreFacadeUsersListTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void theFirstPageOfTheEnvironmentsUsersHoldsTheAdministrator() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserFilterVo filter = new UserFilterVo();
		// Not global, so the list is limited to the users of the environment set next.
		filter.setGlobal(false);
		filter.setEnvId(Integer.valueOf(1));
		NavigationVo page = CoreFacade.getInstance().getUsersList(Integer.valueOf(1), Integer.valueOf(20), filter);
		// Holds only while environment 1 has no user but admin; a user left in it by another test
		// would raise the count and fail this one.
		assertEquals(Integer.valueOf(1), page.getMaxCount());
		assertEquals("admin", ((UserVo) page.getData().iterator().next()).getUsrLogin());
	}

	@Test
	void theUsersWithATaskAcquiredInAnInstanceAreTheOnesWhoAcquiredIt() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			// CLEAN runs before SEED so rows left by an earlier or interrupted run don't collide
			// with the inserts.
			for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			for (String s : RunTimeProcessFlowTest.SEED) st.executeUpdate(s);
			try {
				// task B (9922) of the instance 9925 of process 9921, acquired by flowuser
				st.executeUpdate("INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id) VALUES (1, 9925, 9921, 1)");
				// The element instance names flowuser in pro_ele_inst_user_acquired and carries
				// the same numbers that the DAO call below passes, so that call has exactly this
				// row to find.
				st.executeUpdate("INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_user_acquired, pool_id, pro_id, pro_ver_id, pro_ele_id)"
						+ " VALUES (1, 9925, 9925, 'A', 'flowuser', 9922, 9921, 1, 3)");
				// Wraps the test's own open connection, so the DAO reads through the same session
				// that made the inserts.
				DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
				Collection<UserVo> users = UserDAO.getInstance().getUsersWithAcqTask(db, 9921, 9925, 9922, 1);
				assertEquals(1, users.size());
				assertEquals("flowuser", users.iterator().next().getUsrLogin());
			} finally {
				// Runs CLEAN again even when an assertion fails, so the seeded rows don't outlast
				// the test.
				for (String s : RunTimeProcessFlowTest.CLEAN) st.executeUpdate(s);
			}
		}
	}
}
