package com.tortezo.design;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The scheduling rule: a slot takes its disponibility plus its over-assignment less what is
 * assigned, none on an excluded day or an unconfigured slot; slots are keyed by the Monday of
 * their week (dd/MM/yyyy), the day 1 (Monday) to 7 and the hour as hhmm, as the editors store it.
 */
class TaskSchedulerServiceTest {

	@Test
	void aSlotTakesItsDisponibilityPlusOverAssignmentLessWhatIsAssigned() {
		assertEquals(3, TaskSchedulerService.freeSlots(3, null, 0, false));
		assertEquals(1, TaskSchedulerService.freeSlots(3, 1, 3, false));
		assertEquals(0, TaskSchedulerService.freeSlots(2, 0, 5, false));
		assertEquals(0, TaskSchedulerService.freeSlots(3, 1, 0, true));
		assertEquals(0, TaskSchedulerService.freeSlots(null, 2, 0, false));
	}

	@Test
	void aDateFallsInTheSlotOfTheMondayOfItsWeek() throws Exception {
		// Sunday 21 December 2025, 15:30: day 7 of the week of Monday 15 December
		Date sunday = date(2025, Calendar.DECEMBER, 21, 15, 30);
		assertEquals("15/12/2025_7_1530", TaskSchedulerService.slotKey(sunday, 1530));
		// Monday stays in its own week
		assertEquals("15/12/2025_1_900", TaskSchedulerService.slotKey(date(2025, Calendar.DECEMBER, 15, 9, 0), 900));
		assertEquals(sunday, TaskSchedulerService.slotDate("15/12/2025", 7, 1530));
	}

	private static Date date(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, hour, minute, 0);
		return cal.getTime();
	}
}
