/*
 * Background thread that keeps callers apart from log4j: log queues a LogMessage, run drains the
 * queue every pollInterval milliseconds, and dispatch writes each entry to the logger and also
 * sends errors to the monitor when it is enabled. A pair of water marks throttles input: once 400
 * entries are queued, everything except errors is dropped until the queue falls below 300. After
 * stopExecution, log writes entries at once instead of queueing them, and drainLock orders that
 * against the final drain.
 */
package com.st.util.log;

import com.welsaren.agent.logging.MonitorLogger;
import com.talvalor.Configuration;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public class LogWithDelay extends Thread {

	private static long pollInterval = 10;

	private static int highWaterMark = 400;
	private static int lowWaterMark = 300;

	private Queue<LogMessage> queue = new ConcurrentLinkedQueue<LogMessage>();

	private volatile boolean running;

	private final Object drainLock = new Object();

	private Logger logger;
	private MonitorLogger monitorLogger;

	private boolean throttled = false;

	LogWithDelay(Logger logger, MonitorLogger monitorLogger) {
		this.logger = logger;
		this.monitorLogger = monitorLogger;
	}

	@Override
	public void start() {
		running = true;
		super.start();
	}

	@Override
	public void run() {
		while (running) {

			while (!queue.isEmpty()) {
				dispatch(queue.poll());
			}

			try {
				Thread.sleep(pollInterval);
			} catch (InterruptedException ex) {

			}
		}

		// log checks running under this same lock, so no entry can be queued once the final drain
		// has started.
		synchronized (drainLock) {
			while (!queue.isEmpty()) {
				dispatch(queue.poll());
			}
		}
	}

	private void dispatch(LogMessage msg) {
		if (msg != null) {
			if (Configuration.LOG_TO_CONSOLE) {
				System.out.println(msg.toString());
			}
			switch (msg.getType()) {
			case LogMessage.TYPE_ERROR:
				logger.error(msg.getMessage());
				if (!Configuration.DISABLE_WELSAREN && monitorLogger != null) {
					// topic 201001, monitor level 1
					monitorLogger.single(201001, null, 1, msg.getMessage());
				}
				break;
			case LogMessage.TYPE_WARNING:
				logger.warn(msg.getMessage());
				break;
			case LogMessage.TYPE_NOTICE:
				logger.info(msg.getMessage());
				break;
			case LogMessage.TYPE_PHASE:
				logger.info(msg.getMessage());
				break;
			case LogMessage.TYPE_TRACE:
				logger.debug(msg.getMessage());
				break;
			case LogMessage.TYPE_DEBUG:
				logger.debug(msg.getMessage());
				break;
			case LogMessage.TYPE_PANIC:
				logger.fatal(msg.getMessage());
				break;
			}
		}
	}

	public void changeLogger(Logger logger) {
		this.logger = logger;
	}

	public void stopExecution() {
		running = false;
	}

	public void log(int type, String msg) {
		// With 400 entries queued, a debug call sets throttled, queues one warning and drops its
		// own message; while 300 or more stay queued, only errors get through.
		if (throttled) {
			if (queue.size() < lowWaterMark) {
				throttled = false;
				log(LogMessage.TYPE_WARNING, "LOG RESTORE TO NORMAL BEHAVIOUR");
			} else {
				if (LogMessage.TYPE_ERROR != type) {
					return;
				}
			}
		} else {
			if (queue.size() >= highWaterMark) {
				throttled = true;
				LogMessage warningMsg = new LogMessage(LogMessage.TYPE_WARNING,
						"LOG TEMPORARILY DISABLED DUE TO BIG AMOUNT OF INFORMATION TO SAVE");
				synchronized (drainLock) {
					if (running) {
						queue.add(warningMsg);
					} else {
						dispatch(warningMsg);
					}
				}
				return;
			}
		}

		LogMessage newMsg = new LogMessage(type, msg);
		synchronized (drainLock) {
			if (running) {
				queue.add(newMsg);
			} else {
				dispatch(newMsg);
			}
		}
	}

}
