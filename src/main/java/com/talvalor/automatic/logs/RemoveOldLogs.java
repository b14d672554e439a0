package com.talvalor.automatic.logs;

import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.busClass.object.Parameter;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.File;
import java.util.Date;

/**
 * Class for deleting old logs. Based on the execution parameters files older than the parameter passed in will be deleted.
 * The following parameters are required:
 * - maxAge: number of hours (integer)
 * - ProcessSubdirs: true for subdirectories inside the base logs directory.
 * - DeleteEmptyDirs: true for deleting empty directories inside the base logs directory.
 *
 */
public class RemoveOldLogs extends DepecreatedApiaAbstractClass {
	/**
	 * Reads maxAge in hours, defaulting to 720 (30 days); a non-numeric value keeps the default.
	 * ProcessSubdirs and DeleteEmptyDirs are on only when their text is "true" in any letter case.
	 */
	@Override
	protected void executeClass() throws BusClassException {
		/*********************************************************************
		 * Initialice and retrieve parameters
		 *********************************************************************/
		// Initialice maxAge to default value (720 hours = 30 days)
		int maxAge = 720;
		// ProcessSubdirs set to false
		boolean bProcessSubdirs = false;
		// DeleteEmptyDirs set to false
		boolean bDeleteEmptyDirs = false;

		// Get parameters
		Parameter pmtMaxAge = getParameter("maxAge");
		Parameter pmtProcessSub = getParameter("ProcessSubdirs");
		Parameter pmtDeleteEmptyDirs = getParameter("DeleteEmptyDirs");

		// Set parameter values
		if (pmtMaxAge!=null && pmtMaxAge.getValueAsString()!=null){
			try{
				// For example "48" deletes files last modified 48 or more hours ago. A negative
				// value puts the cutoff in the future, so every file qualifies.
				maxAge = Integer.parseInt(pmtMaxAge.getValueAsString());
			}catch (NumberFormatException e){
				// maxAge keeps its default value
			}
		}

		if ("true".equalsIgnoreCase(pmtProcessSub.getValueAsString())){
			bProcessSubdirs = true;
		}

		if ("true".equalsIgnoreCase(pmtDeleteEmptyDirs.getValueAsString())){
			bDeleteEmptyDirs = true;
		}

		/*********************************************************************
		 * Do Work
		 *********************************************************************/
		deleteOldLogs(maxAge, bProcessSubdirs, bDeleteEmptyDirs);
	}

	/**
	 * Delete old files from the configured logs directory.
	 * Based on the maxAge in hours passed in, compute a minimum date in which to consider
	 * the files for elimination.
	 * @param maxAge Maximum age in hours for elimination of files.
	 */
	private void deleteOldLogs(int maxAge, boolean bProcessSubdirs, boolean bDeleteEmptyDirs){
		// Any exception is logged and swallowed, so the scheduled run never fails because of this
		// cleanup.
		try{
			File dirEntryFiles[] = null;

			// Get minimum age allowed for logs using maxAge
			Date minLogDateAccepted = DateUtil.addHour(new Date(), (-1)*maxAge);

			// Get logs directory from configuration
			File dirLogDirectory = new File(Parameters.LOG_DIRECTORY);
			if (dirLogDirectory.isDirectory()){
				File dirContent[] = dirLogDirectory.listFiles();
				if (dirContent.length > 0){
					for (int i=0; i<dirContent.length; i++){
						// Iterate over every file. If it is a directory ignore, otherwise if lastModifiedDate is earlier than minimum allowed, delete
						File f = dirContent[i];
						// The comparison uses "<=", so a file modified exactly at the cutoff is
						// also deleted. A failed delete is ignored.
						if (!f.isDirectory() && f.lastModified()<=minLogDateAccepted.getTime()){
							f.delete();
						}
						if (bProcessSubdirs && f.isDirectory()){
							// Only one level below the base directory is visited. Entries inside
							// it are deleted by age whether they are files or directories.
							File dir = new File(Parameters.LOG_DIRECTORY + File.separator + f.getName());
							File[] fTmp = dir.listFiles();
							if(fTmp!=null){
								for(File fSub : fTmp){
									if (fSub.lastModified()<=minLogDateAccepted.getTime()){
										fSub.delete();
									}
								}
							}
							// Once all files in the directory have been deleted, verify if the directory empty
							// If so, remove it
							File[] fSubFiles = dir.listFiles();
							// listFiles returns null when the path cannot be listed, and that case
							// is treated as an empty directory.
							if (bDeleteEmptyDirs && (fSubFiles==null || fSubFiles!=null && fSubFiles.length==0)){
								dir.delete();
							}
						}
					}
				}
			}
		}catch (Exception e){
			Log.error(StringUtil.toString(e));
		}
	}
}
