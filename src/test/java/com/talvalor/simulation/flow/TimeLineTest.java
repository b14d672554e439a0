package com.talvalor.simulation.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeLineTest {

	@Test
	void overlappingWorkedPeriodsAreCountedOnce() {
		TimeLine timeLine = new TimeLine();
		timeLine.addPeriod(0, 1);
		timeLine.addPeriod(5, 10);
		// overlaps (5,10), the second period of the list
		timeLine.addPeriod(7, 12);
		timeLine.addPeriod(20, 30);
		// overlaps (20,30) from before its start
		timeLine.addPeriod(18, 22);
		// lies inside (18,30)
		timeLine.addPeriod(25, 26);

		// (0,1) + (5,12) + (18,30)
		assertEquals(1 + 7 + 12, timeLine.calculateTime(), 1e-9);
	}
}
