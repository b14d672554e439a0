package com.tortezo.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * Campaigns after a restart (CampaignService.initCache reads them back from the database): a
 * campaign in production dated yesterday..tomorrow is served at its location, while a campaign in
 * testing with a date condition, in an environment with none in production, is skipped. Skipped
 * when the database of scripts/db.sh is not reachable.
 */
class CampaignServiceRestartTest {

	private static final int ID = 913051, LOC = 951;

	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	@Test
	void aDatedCampaignInProductionIsServedAfterARestart() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			c = null;
		}
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		String clean = "DELETE FROM cmp_date WHERE cmp_id = " + ID, cleanCmp = "DELETE FROM campaign WHERE cmp_id_auto = " + ID;
		try (Connection con = c) {
			run(con, clean, cleanCmp,
					// env 1, in production (flags 1 and 7: no payment limit, production), its dates condition in the AND group
					"INSERT INTO campaign (env_id, cmp_id_auto, cmp_name, cmp_flags, cmp_conditions, cmp_weight, cmp_click_amount, cmp_location) VALUES (1, " + ID + ", 'RESTART', '01000001', '1', 1, 0, " + LOC + ")",
					// an environment with a campaign in testing only
					"INSERT INTO campaign (env_id, cmp_id_auto, cmp_name, cmp_flags, cmp_conditions, cmp_weight, cmp_click_amount, cmp_location) VALUES (" + ID + ", " + ID + ", 'TESTING', '10000000', '1', 1, 0, " + LOC + ")",
					"INSERT INTO cmp_date (env_id, cmp_id, cmp_date_from, cmp_date_to) SELECT e, " + ID + ", CURRENT_DATE - 1, CURRENT_DATE + 1 FROM (VALUES (1), (" + ID + ")) v(e)");
			try {
				CampaignService.getInstance().initCache();
				assertEquals(Integer.valueOf(ID), CampaignService.getInstance().getCampaign(1, LOC, new Date(), null, null, null, null, null, null, null, null, null, null, false).getCmpId());
			} finally {
				run(con, clean, cleanCmp);
				CampaignService.getInstance().deleteCacheCampaigns(1, Arrays.asList(ID));
			}
		}
	}
}
