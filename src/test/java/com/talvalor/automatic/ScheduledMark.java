package com.talvalor.automatic;

import java.util.concurrent.CountDownLatch;

import com.talvalor.busClass.ApiaAbstractClass;

/** The business class of data/scheduler.sql: counts down when the scheduler runs it. */
public class ScheduledMark extends ApiaAbstractClass {

	static final CountDownLatch RAN = new CountDownLatch(1);

	@Override
	protected void executeClass() {
		RAN.countDown();
	}
}
