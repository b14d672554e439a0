/*
 * Drives the task scheduler editor through ActionCall requests and reads back the week grid it
 * answers. Dates are day/month/year, and 07/12/2026 is a Monday. Any day of that week therefore
 * maps to it, and 14/12 and 21/12 are the next two weeks.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

/**
 * The new UI's task scheduler editor answers getSchedulerWeek with the grid of the week asked for:
 * the hours (hhmm) that the scheduler being edited holds for that week, with their disponibility.
 * Nothing is stored. Skipped when the database of scripts/db.sh is not reachable.
 */
class TaskSchedulerWeekGridTest {

	@Test
	void theWeekAskedForIsAnsweredWithItsSlots() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		ActionCall call = new ActionCall();
		String path = "/apia.design.TaskSchedulerAction";
		call.call(path, "init");
		call.call(path, "create");
		// The first grid request opens the week of 07/12, which setDisponibility then fills.
		call.call(path, "getSchedulerWeek", "weekDay", "07/12/2026", "frec", "60", "forceFrecChange", "false");
		// Sets day 2 from 900 to 1000, every 60 minutes, with disponibility 3, which gives the
		// hours 900 and 1000.
		call.call(path, "setDisponibility", "monday", "07/12/2026", "horIni", "900", "horFin", "1000", "dayIni", "2", "dayFin", "2", "disp", "3", "frec", "60");
		// Wednesday 09/12 is asked for, and the answer must be the configured grid of Monday
		// 07/12.
		call.call(path, "getSchedulerWeek", "weekDay", "09/12/2026", "frec", "60", "forceFrecChange", "false");
		String xml = call.ajaxXml();
		assertTrue(xml.contains("mondayWeek=\"07/12/2026\"") && xml.contains("weekNotConfigured=\"false\""), xml);
		assertTrue(xml.contains("<tskSchDay day=\"2\" disabled=\"false\"><tskSchHour hour=\"900\" value=\"3\" type=\"laboral\"/><tskSchHour hour=\"1000\""), xml);
		// The next week was never set, so it comes back unconfigured.
		call.call(path, "getSchedulerWeek", "weekDay", "14/12/2026", "frec", "60", "forceFrecChange", "false");
		assertTrue(call.ajaxXml().contains("mondayWeek=\"14/12/2026\"") && call.ajaxXml().contains("weekNotConfigured=\"true\""), call.ajaxXml());
	}

	@Test
	void aWeekAppliedToTheNextMonthsKeepsItsOwnOverassignWhenAnotherOfThoseWeeksChanges() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		ActionCall call = new ActionCall();
		String path = "/apia.design.TaskSchedulerAction";
		call.call(path, "init");
		call.call(path, "create");
		call.call(path, "getSchedulerWeek", "weekDay", "07/12/2026", "frec", "60", "forceFrecChange", "false");
		call.call(path, "setDisponibility", "monday", "07/12/2026", "horIni", "900", "horFin", "1000", "dayIni", "2", "dayFin", "2", "disp", "3", "frec", "60");
		// Copies the configured week onto the weeks of the next month, 14/12 and 21/12 among them.
		call.call(path, "applyWeekConf", "monday", "07/12/2026", "months", "1", "disp", "3", "frec", "60");
		call.call(path, "setWeekOverassign", "monday", "14/12/2026", "overassign", "5");
		call.call(path, "getSchedulerWeek", "weekDay", "14/12/2026", "frec", "60", "forceFrecChange", "false");
		assertTrue(call.ajaxXml().contains("overassign=\"5\""), call.ajaxXml());
		call.call(path, "getSchedulerWeek", "weekDay", "21/12/2026", "frec", "60", "forceFrecChange", "false");
		// 21/12, another copy of the same week, keeps overassign 0 after 14/12 was set to 5.
		assertTrue(call.ajaxXml().contains("mondayWeek=\"21/12/2026\"") && call.ajaxXml().contains("overassign=\"0\""), call.ajaxXml());
	}
}
