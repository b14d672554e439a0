/*
 * Checks that TskSchedulerDelete, run with a Days parameter of 30, deletes a processed number
 * dated 40 days back and keeps one dated 10 days back, and keeps an exclusion day dated 10 days
 * back. Rows are seeded and checked over a plain JDBC connection. The clean-up runs on its own
 * Apia connection. CLEAN runs both before and after the test, so each run starts and ends with no
 * rows for scheduler 9926.
 */
package com.talvalor.busClass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;

/**
 * The scheduled clean-up of the task schedulers (TskSchedulerDelete, parameter Days) removes the
 * processed numbers and exclusion days older than Days and keeps the newer ones. Skipped when the
 * database of scripts/db.sh is not reachable.
 */
class TskSchedulerDeleteTest {

	private static final String[] CLEAN = {
		"DELETE FROM tsk_sch_number WHERE env_id = 1 AND tsk_sch_id = 9926",
		"DELETE FROM tsk_sch_exclusion_day WHERE env_id = 1 AND tsk_sch_id = 9926" };

	/**
	 * Runs every statement on one Statement, in the order given, and closes it when done.
	 */
	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when the query finds no row.
	 */
	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void theCleanUpKeepsWhatIsNewerThanItsDays() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			// assumeTrue(false) aborts the test as skipped, and the return after it keeps c
			// definitely assigned for the compiler.
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		DBConnection con = null;
		try {
			run(c, CLEAN);
			// Instance 1 gets a number 40 days old and instance 2 one 10 days old, so with Days =
			// 30 only instance 1 is past the limit.
			run(c, "INSERT INTO tsk_sch_number (env_id, tsk_sch_id, pro_id, pro_ver_id, tsk_id, pro_inst_id, tsk_sch_num_hor, tsk_sch_num_day, tsk_sch_num_act_dte, tsk_sch_num_processed)"
					+ " VALUES (1, 9926, 1, 1, 1, 1, 1000, 1, CURRENT_TIMESTAMP - INTERVAL '40 days', 1), (1, 9926, 1, 1, 1, 2, 1000, 1, CURRENT_TIMESTAMP - INTERVAL '10 days', 1)",
				"INSERT INTO tsk_sch_exclusion_day (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day) VALUES (1, 9926, to_char(CURRENT_DATE - 10, 'DD/MM/YYYY'), 1)");
			// Builds the Days parameter as an integer ("I") binding with the value 30, the only
			// parameter the business class receives.
			BusClaParBindingVo days = new BusClaParBindingVo();
			days.setBusClaParType("I");
			days.setBusClaParBndValue("30");
			BusClaParameterVo parameter = new BusClaParameterVo();
			parameter.setBusClaParName("Days");
			parameter.setBusClaParType("I");
			parameter.setBusClaParBinding(days);
			Collection<BusClaParameterVo> parameters = new ArrayList<BusClaParameterVo>();
			parameters.add(parameter);
			BusClassVo busClass = new BusClassVo();
			busClass.setEnvId(1);
			busClass.setBusClaParams(parameters);
			UserData userData = new UserData();
			userData.setUserId("busClass");
			userData.setEnvironmentId(1);
			con = DBManagerUtil.getApiaConnection();
			TskSchedulerDelete delete = new TskSchedulerDelete();
			delete.setUserData(userData);
			// The same Apia connection is passed as both of init's connection arguments.
			delete.init(con, con, busClass);
			delete.executeClass();
			// string_agg joins the remaining instance ids, so "2" means the 40-day row is gone and
			// the 10-day row is still there.
			assertEquals("2", value(c, "SELECT string_agg(pro_inst_id::text, ',') FROM tsk_sch_number WHERE env_id = 1 AND tsk_sch_id = 9926"));
			// The exclusion day is 10 days old, inside the 30 days, so its single row must remain.
			assertEquals("1", value(c, "SELECT count(*) FROM tsk_sch_exclusion_day WHERE env_id = 1 AND tsk_sch_id = 9926"));
		} finally {
			// Closes con only if it was opened, then removes the seeded rows and closes the JDBC
			// connection even when an assertion failed.
			if (con != null) DBManagerUtil.close(con);
			run(c, CLEAN);
			c.close();
		}
	}
}
