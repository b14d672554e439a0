/*
 * Periodically scans all sessions held by LicenceSupport and removes those whose last update is at
 * least SRV_SESSION_TIMEOUT milliseconds old. Each cycle first collects the expired entries,
 * removes them in one call, then sleeps for the configured interval. Errors and interrupts do not
 * stop the loop, which repeats while running is true.
 */
package com.talvalor.security.server.workers;

import com.talvalor.security.business.LicenceSupport;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.util.SecurityServerLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

public class SecurityServerTimeoutThread implements Runnable
{
	// =======================================================================
	// ATTRIBUTES
	// =======================================================================

	/** Property holding if the thread is running */
	private boolean running = true;
	/** Property holding the time to sleep */
	private long sleepInterval;

	// =======================================================================
	// CONSTRUCTORS
	// =======================================================================

	public SecurityServerTimeoutThread(long sleepInterval)
	{
		super();
		this.sleepInterval = sleepInterval;
	}

	// =======================================================================
	// METHODS
	// =======================================================================

	// =======================================================================
	// Interface Implementation: run method
	// =======================================================================

	public void run() 
	{
		SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,"<<starting>>");
		while (this.running)
		{
			try 
			{
				// Null filters and port -1 are passed for every criterion of the session lookup.
				Collection sessions = LicenceSupport.getSessions(null,null,-1,null,null);
				Collection toRemove = new ArrayList();
				if (sessions != null && sessions.size() > 0)
				{
					Iterator it = sessions.iterator();
					SessionEntry entry;
					while (it.hasNext())
					{
						entry = (SessionEntry) it.next();
						// Sessions without a last-update time are never expired by this thread.
						if (entry.getLastUpdate() != null)
						{
							long lastUpdateLong = entry.getLastUpdate().getTime();
							// The test uses >=, so with a 60000 ms timeout a session last updated
							// exactly 60000 ms ago is removed, while one updated 59999 ms ago is
							// kept.
							if (Calendar.getInstance().getTimeInMillis() - lastUpdateLong >= Configuration.SRV_SESSION_TIMEOUT)
							{
								SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,"Tagging session with key (" + entry.getSessionKey() + ") for removal");
								// the session is tagged for removal
								toRemove.add(entry);
							}
						}
					}
				}
				// Called every cycle, even with an empty list. Removal happens only after the
				// scan, so the collection being iterated is not changed during the walk.
				LicenceSupport.removeSessions(toRemove);
			}
			catch (Exception e) 
			{
				// Failures are logged only at debug level, and the next cycle runs as usual.
				SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,e.getMessage());
			}
			// sleepping the thread
			try 
			{
				SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,"<<sleeping>>");
				// An interrupt only cuts this sleep short; the loop carries on.
				Thread.sleep(this.sleepInterval);
				SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,"<<awakening>>");
			}
			catch (InterruptedException e) 
			{
				// Ignoring the exception
			}
		}
		SecurityServerLogger.debug(Configuration.TIMEOUT_LOGGER,"<<ending>>");
	}
}
