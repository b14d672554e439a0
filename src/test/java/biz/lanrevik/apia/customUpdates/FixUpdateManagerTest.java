package biz.lanrevik.apia.customUpdates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The custom fixes that UpdateManagerStarter runs at start-up: a pending fix of custom_fixes
 * (FIX_0048, which writes a users-modal script for each environment but the default one) runs,
 * its status and date are recorded, and the next start-up does not run it again. Skipped when the
 * database of scripts/db.sh is not reachable.
 */
class FixUpdateManagerTest {

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	private static boolean databaseReachable() {
		try (Connection c = connect()) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private static Object[] fix() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT cus_fix_status, cus_fix_date FROM custom_fixes WHERE cus_fix_name = 'FIX_0048'")) {
			rs.next();
			return new Object[] { rs.getString(1), rs.getTimestamp(2) };
		}
	}

	@Test
	void pendingFixRunsOnceAndRecordsItsStatus() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute("DELETE FROM custom_fixes WHERE cus_fix_name = 'FIX_0048'; INSERT INTO custom_fixes (cus_fix_name, cus_fix_status) VALUES ('FIX_0048', 'NO_EXEC')");
		}
		try {
			FixUpdateManager.runUpdates();
			Object[] ran = fix();
			assertEquals(CustomFix.FixResult.STATUS_EXEC_OK, ran[0]);
			assertTrue(ran[1] instanceof Timestamp);
			assertTrue(Parameters.CUSTOM_FIXES_LOADED_CORRECTLY);

			FixUpdateManager.runUpdates();
			assertEquals(ran[1], fix()[1]);
		} finally {
			try (Connection c = connect(); Statement st = c.createStatement()) {
				st.execute("DELETE FROM custom_fixes WHERE cus_fix_name = 'FIX_0048'");
			}
		}
	}
}
