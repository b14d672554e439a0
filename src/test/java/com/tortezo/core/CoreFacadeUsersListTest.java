package com.tortezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.UserVo;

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
		filter.setGlobal(false);
		filter.setEnvId(Integer.valueOf(1));
		NavigationVo page = CoreFacade.getInstance().getUsersList(Integer.valueOf(1), Integer.valueOf(20), filter);
		assertEquals(Integer.valueOf(1), page.getMaxCount());
		assertEquals("admin", ((UserVo) page.getData().iterator().next()).getUsrLogin());
	}
}
