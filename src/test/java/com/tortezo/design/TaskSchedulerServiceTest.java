package com.tortezo.design;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The scheduling rule: a slot takes its disponibility plus its over-assignment less what is
 * assigned, none on an excluded day or an unconfigured slot; slots are keyed by the Monday of
 * their week (dd/MM/yyyy), the day 1 (Monday) to 7 and the hour.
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
		// Sunday 21 December 2025, 15 h: day 7 of the week of Monday 15 December
		Date sunday = date(2025, Calendar.DECEMBER, 21, 15);
		assertEquals("15/12/2025_7_15", TaskSchedulerService.slotKey(sunday, 15));
		// Monday stays in its own week
		assertEquals("15/12/2025_1_9", TaskSchedulerService.slotKey(date(2025, Calendar.DECEMBER, 15, 9), 9));
		assertEquals(date(2025, Calendar.DECEMBER, 21, 15), TaskSchedulerService.slotDate("15/12/2025", 7, 15));
	}

	private static Date date(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, hour, 0, 0);
		return cal.getTime();
	}
}
