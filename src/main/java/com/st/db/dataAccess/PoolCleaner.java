/*
 * Runs as a background thread that, while enabled, walks every DBManager in the map given by
 * setMap, clearing timed-out connections and renewing connections, then sleeps for the configured
 * interval.
 */
package com.st.db.dataAccess;

import com.talvalor.Configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PoolCleaner extends Thread
{
	private HashMap<String, DBManager>  managers 			= null;
	private boolean                 	enabled				= true;

	public PoolCleaner()
	{
		super();
	}

	public void run()
	{
		while(enabled)
		{
			maintainPools();
			try
			{
				
				Thread.sleep(Configuration.DB_POOL_CLEANER);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void maintainPools()
	{
		if(this.managers != null)
		{
			Collection<DBManager> managers = this.managers.values();
			Iterator<DBManager> managerIterator  = managers.iterator();
			while ( managerIterator.hasNext())
			{
				DBManager manager = managerIterator.next();
				manager.clearTimedOut();
				manager.renewConnections();
			}
		}
	}

	public void setMap(HashMap<String, DBManager> map)
	{
		this.managers = map;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
