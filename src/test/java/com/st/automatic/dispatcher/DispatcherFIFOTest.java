/*
 * Checks how the Dispatcher's static job queue orders and gates its jobs. Jobs go in through
 * insertFIFO and come out through getFIFO, lowest priority value first. A second copy of a waiting
 * job is kept only once, and nothing is handed out while the system is inactive. The queue is
 * static and shared by every test, so each test switches the system on itself, and the after-each
 * hook drains what is left.
 */
package com.st.automatic.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DispatcherFIFOTest {

	/**
	 * Only the object source and the priority vary from test to test; the class name, the verifier
	 * and the thread limit are the same for every job.
	 */
	private static FIFOElement job(String source, int priority) {
		FIFOElement e = new FIFOElement();
		e.setClassName("com.talvalor.automatic.BusClassProcess");
		e.setVerifier("com.talvalor.automatic.BusClassVerifier");
		e.setMaxThread(2);
		e.setObjectSource(source);
		e.setPriority(priority);
		return e;
	}

	@AfterEach
	void stop() {
		// getFIFO answers null while the system is inactive, so the drain works only with it
		// switched on. Each call removes one job until the queue answers null.
		Dispatcher.setSystemActive(true);
		while (Dispatcher.getFIFO() != null) {
			// empty the queue
		}
		Dispatcher.setSystemActive(false);
	}

	@Test
	void lowerPriorityValuesLeaveTheQueueFirst() {
		Dispatcher.setSystemActive(true);
		FIFOElement low = job("nightly", 1000);
		FIFOElement high = job("urgent", 1);
		FIFOElement mid = job("hourly", 50);
		Dispatcher.insertFIFO(low);
		Dispatcher.insertFIFO(high);
		Dispatcher.insertFIFO(mid);
		assertSame(high, Dispatcher.getFIFO());
		assertSame(mid, Dispatcher.getFIFO());
		assertSame(low, Dispatcher.getFIFO());
		assertNull(Dispatcher.getFIFO());
	}

	@Test
	void aWaitingJobIsQueuedOnce() {
		Dispatcher.setSystemActive(true);
		Dispatcher.insertFIFO(job("nightly", 5));
		Dispatcher.insertFIFO(job("nightly", 5));
		assertEquals(1, Dispatcher.getFIFOListInfo().size());
	}

	@Test
	void nothingLeavesTheQueueWhileTheDispatcherIsStopped() {
		Dispatcher.setSystemActive(true);
		Dispatcher.insertFIFO(job("nightly", 5));
		Dispatcher.setSystemActive(false);
		assertNull(Dispatcher.getFIFO());
	}
}
