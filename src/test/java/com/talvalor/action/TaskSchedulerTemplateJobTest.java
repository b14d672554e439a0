/*
 * Checks that TaskSchedulerAction's saveTemplate copies one week of a scheduler into
 * tsk_sch_template. Scheduler 99181 is seeded with two slots in the week of 07/12/2026 and one
 * slot in the following week. The test then calls initTaskSch, update and saveTemplate on one
 * OldUiCall and aggregates the saved rows into a single string.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * The old UI's task scheduler screen saves the week it shows (monday) as a template of the name
 * txtTemplateName: one row per slot of the week under one id, written by the session's user.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class TaskSchedulerTemplateJobTest {

	/**
	 * The one action name used by all three calls below.
	 */
	private static final String ACTION = "administration.TaskSchedulerAction";

	@Test
	void theShownWeekIsSavedAsATemplate() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		OldUiCall call = new OldUiCall();
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			// The same deletes run before and after, so rows left by an interrupted earlier run
			// cannot change the counts.
			String clean = "DELETE FROM tsk_sch_week WHERE tsk_sch_id = 99181; DELETE FROM task_scheduler WHERE tsk_sch_id_auto = 99181;"
					+ " DELETE FROM tsk_sch_template WHERE tsk_sch_tem_name = 'TS18_TEMPLATE'";
			st.execute(clean);
			try {
				st.execute("INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, tsk_sch_all_perm) VALUES (1, 99181, 'TS18_SCH', '1111');"
						+ " INSERT INTO tsk_sch_week (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_frac)"
						+ " VALUES (1, 99181, '07/12/2026', 1, 900, 3, 60), (1, 99181, '07/12/2026', 2, 1000, 2, 60), (1, 99181, '14/12/2026', 1, 900, 5, 60)");
				call.perform(ACTION, "action", "initTaskSch");
				call.perform(ACTION, "action", "update", "tskSchId", "99181");
				// monday selects the week, and only the first two seeded rows carry that date.
				call.perform(ACTION, "action", "saveTemplate", "monday", "07/12/2026", "txtTemplateName", "TS18_TEMPLATE");
				ResultSet rs = st.executeQuery("SELECT count(*), count(DISTINCT tsk_sch_tem_id_auto), string_agg(tsk_sch_tem_day || ' ' || tsk_sch_tem_hor || ' '"
						+ " || tsk_sch_tem_disp || ' ' || tsk_sch_tem_frac || ' ' || reg_user, ',' ORDER BY tsk_sch_tem_day) FROM tsk_sch_template WHERE tsk_sch_tem_name = 'TS18_TEMPLATE'");
				rs.next();
				// Worked: 2 rows, 1 distinct template id, then days 1 and 2 in order, each with
				// its hour, disp, frac and the session's user admin.
				assertEquals("2 1 1 900 3 60 admin,2 1000 2 60 admin", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getString(3));
			} finally {
				st.execute(clean);
			}
		}
	}
}
