package com.talvalor.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.vo.WidgetVo;

/**
 * The widget that a scheduler computes is found by environment and scheduler, in the order in
 * which its callers (SchedulerService, WidgetService) pass them, and not the widget of the same
 * scheduler id in another environment. Runs in a transaction that is rolled back. Skipped without
 * PostgreSQL.
 */
class WidgetDAOTest {

	@Test
	void findsTheWidgetOfASchedulerInItsEnvironment() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		try {
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			try (Statement st = c.createStatement()) {
				st.executeUpdate("INSERT INTO widget (env_id, wid_id_auto, wid_name, sch_bus_cla_id, reg_user) VALUES "
						+ "(990001, 990001, 'W1', 990002, 'admin'), (990002, 990002, 'W2', 990001, 'admin')");
				WidgetVo w = WidgetDAO.getInstance().getWidgetBySchedulerId(db, Integer.valueOf(990001), Integer.valueOf(990002));
				assertNotNull(w);
				assertEquals("W1", w.getWidName());
			}
		} finally {
			c.rollback();
			c.close();
		}
	}

	/** The widget's test run answers the value of a query whose first column is a date or a decimal. */
	@Test
	void theTestRunOfAWidgetQueryAnswersADateOrADecimal() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		try {
			DBConnection db = new DBConnection(c, "apia", Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD, true);
			assertEquals("OK-2026-01-02", WidgetDAO.getInstance().testWidSql(db, "SELECT DATE '2026-01-02'", false));
			assertEquals("OK-2.5", WidgetDAO.getInstance().testWidSql(db, "SELECT CAST(2.5 AS double precision)", false));
		} finally {
			c.rollback();
			c.close();
		}
	}
}
