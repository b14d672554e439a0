package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.web.bean.design.TaskSchedulerBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The new UI's task scheduler editor saves the week shown (monday) as a template of the name
 * txtTemplateName, its hours as hhmm; the scheduler stored from the same week answers an
 * execution's week with those slots (9:00 is 900). Skipped when the database of scripts/db.sh is
 * not reachable.
 */
class TaskSchedulerTemplateSaveTest {

	private static final String NAME = "TS18B_SCH";

	@Test
	void theWeekShownIsSavedAsATemplateAndAnExecutionSeesItsSlots() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		ActionCall call = new ActionCall();
		String path = "/apia.design.TaskSchedulerAction";
		clean();
		try {
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "getSchedulerWeek", "weekDay", "07/12/2026", "frec", "60", "forceFrecChange", "false");
			call.call(path, "setDisponibility", "monday", "07/12/2026", "horIni", "900", "horFin", "1000", "dayIni", "1", "dayFin", "1", "disp", "3", "frec", "60");
			// the action joins no saveTemplate: the bean's, as the screen's form would call it
			TaskSchedulerBean bean = (TaskSchedulerBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
			bean.saveTemplate(new HttpServletRequestResponse(call.request(path, "monday", "07/12/2026", "txtTemplateName", NAME), call.response()));
			assertEquals("1 900 3 60 admin,1 1000 3 60 admin", first("SELECT string_agg(tsk_sch_tem_day || ' ' || tsk_sch_tem_hor || ' ' || tsk_sch_tem_disp || ' '"
					+ " || tsk_sch_tem_frac || ' ' || reg_user, ',' ORDER BY tsk_sch_tem_hor) FROM tsk_sch_template WHERE tsk_sch_tem_name = ?", NAME));

			call.call(path, "confirm", "tskSchName", NAME, "tskSchTitle", "Desk", "selFrec", "60", "txtOvrAsign", "0");
			call.call(path, "getExecutionSchedulerWeek", "schId", first("SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?", NAME), "weekDay", "07/12/2026");
			assertTrue(call.ajaxXml().contains("<day num=\"1\" excluded=\"false\"><hour num=\"900\" disp=\"3\" assigned=\"0\" free=\"3\" selected=\"false\"/><hour num=\"1000\""), call.ajaxXml());
		} finally {
			clean();
		}
	}

	private static void clean() throws Exception {
		update("DELETE FROM tsk_sch_template WHERE tsk_sch_tem_name = ?", NAME);
		update("DELETE FROM tsk_sch_week WHERE tsk_sch_id IN (SELECT tsk_sch_id_auto FROM task_scheduler WHERE tsk_sch_name = ?)", NAME);
		update("DELETE FROM task_scheduler WHERE tsk_sch_name = ?", NAME);
	}
}
