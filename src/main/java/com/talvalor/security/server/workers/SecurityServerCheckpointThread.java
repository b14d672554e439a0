package com.talvalor.security.server.workers;

import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.business.LicenceSupport;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.dao.LicenceDAO;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;

import java.io.File;

public class SecurityServerCheckpointThread implements Runnable
{
	// =======================================================================
	// ATTRIBUTES
	// =======================================================================

	/** Property holding if the thread is running */
	private boolean running = true;
	/** Property holding the time to sleep */
	private long sleepInterval;
	
	/** Property holding the directory for saving the checkpoint log*/
	private File checkpointDir;
	/** Property holding the maximun number of permaited files */
	private int maxFileCount = 5;
	/** Property holding the file id */
	private int fileIndex;
		
	// =======================================================================
	// CONSTRUCTORS
	// =======================================================================

	public SecurityServerCheckpointThread(long sleepInterval)
	{
		super();
		this.sleepInterval = sleepInterval;
		
		if ("FILE".equals(Configuration.SRV_RECOVERY_STORAGE))
		{
			// extracting the path from the file name
			String dirName = Configuration.LOG_CHECKPOINT;
			int lastIndexSlash = Math.max(dirName.lastIndexOf("/"), dirName.lastIndexOf("\\"));
			if (lastIndexSlash > 0)
			{
				dirName = dirName.substring(0, lastIndexSlash);
			}
			// creating the dir if does not exists
			this.checkpointDir = new File(dirName);
			if (! this.checkpointDir.exists())
			{
				this.checkpointDir.mkdirs();
			}
			this.fileIndex = 0;
		}
	}
	
	// =======================================================================
	// METHODS
	// =======================================================================

	// =======================================================================
	// Interface Implementation: run method
	// =======================================================================
	
	public void run() 
	{
		SecurityServerLogger.debug(Configuration.CHECKPOINT_LOGGER,"<<starting in mode " + Configuration.SRV_RECOVERY_STORAGE + ">>");
		if ("FILE".equals(Configuration.SRV_RECOVERY_STORAGE))
		{
			File[] crashes = this.checkpointDir.listFiles();
			if (crashes != null)
			{
				for (int i = 0; i < crashes.length; i++)
				{
					if (crashes[i].getName().startsWith("licence."))
					{
						crashes[i].delete();
					}
				}
			}
		}
		while (this.running)
		{
			try 
			{
				// retrieving the data from memory
				String data = LicenceSupport.getLicenceData();
				
				// storing the data in a file 
				if ("FILE".equals(Configuration.SRV_RECOVERY_STORAGE))
				{
					String file = "licence." + this.fileIndex;
					FileUtil.saveFile(data, this.checkpointDir.getAbsolutePath() + File.separator + file);
					this.fileIndex = (this.fileIndex + 1) % this.maxFileCount;
				}
				else
				{
					DBConnection dbConnection = null;
					try
					{
						// retrieving DB connection 
						dbConnection = DBManagerUtil.getApiaConnection();
						
						// executing the sentence
						LicenceDAO.getInstance(dbConnection).updateStatus("APIA", data);
						
						// commiting the transaction
						DBManagerUtil.commit(dbConnection);
					}
					finally
					{
						DBManagerUtil.close(dbConnection);
					}
				}
			}
			catch (Exception e) 
			{
				SecurityServerLogger.error(Configuration.CHECKPOINT_LOGGER, e.getMessage());
			}
			// sleepping the thread
			try 
			{
				SecurityServerLogger.debug(Configuration.CHECKPOINT_LOGGER,"<<sleeping>>");
				Thread.sleep(this.sleepInterval);
				SecurityServerLogger.debug(Configuration.CHECKPOINT_LOGGER,"<<awakening>>");
			}
			catch (InterruptedException e) 
			{
				// Ignoring the exception
			}
		}
		SecurityServerLogger.debug(Configuration.CHECKPOINT_LOGGER,"<<ending>>");
	}
}
