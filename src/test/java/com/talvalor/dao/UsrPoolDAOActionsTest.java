/*
 * Writes three log rows for pool -84 through plain JDBC, an insert, an update and a delete within
 * one day. It then asks UsrPoolDAO.getPoolActionsInRange for that day with only the sync types 1
 * and 5. The answer must hold exactly one action of each of those two types, so the update row is
 * left out. The work is rolled back before the connection closes, and the test is skipped when no
 * PostgreSQL connection opens.
 */
package com.talvalor.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.UsrPoolVo;

/**
 * UsrPoolDAO.getPoolActionsInRange on PostgreSQL, filtered by sync types as the simulation asks.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class UsrPoolDAOActionsTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** Reads the JDBC connection under a DBConnection, as the DAOs do. */
	private static class Jdbc extends ConnectionDAO {
		static Connection of(DBConnection con) {
			return getDBConnection(con);
		}
	}

	@Test
	void insertsAndDeletesAreReturnedForCodesOneAndFive() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			try (Statement st = Jdbc.of(con).createStatement()) {
				// The rows fall at 10:00, 11:00 and 12:00, all inside the range from midnight to
				// the next midnight given below, and carry the pool id -84 that is passed to the
				// DAO.
				st.executeUpdate("INSERT INTO usr_pool_log (usr_login, pool_id, reg_status, reg_date, op_id) VALUES "
						+ "('a', -84, 0, '2020-01-01 10:00', 'I'), ('a', -84, 0, '2020-01-01 11:00', 'U'), "
						+ "('a', -84, 1, '2020-01-01 12:00', 'D')");
			}
			Date from = java.sql.Timestamp.valueOf("2020-01-01 00:00:00");
			Date to = java.sql.Timestamp.valueOf("2020-01-02 00:00:00");
			List<Integer> types = new ArrayList<Integer>();
			for (UsrPoolVo vo : UsrPoolDAO.getInstance().getPoolActionsInRange(con, -84, from, to, new int[] { 1, 5 })) {
				types.add(vo.getEntitySyncType());
			}
			// The list is sorted so the assertion does not depend on the order in which the DAO
			// returns the rows.
			types.sort(null);
			assertEquals(List.of(1, 5), types);
		} finally {
			DBManagerUtil.rollback(con);
			DBManagerUtil.close(con);
		}
	}
}
