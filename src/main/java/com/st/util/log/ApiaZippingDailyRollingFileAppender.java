package com.st.util.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Daily rolling file appender that Log and LogShellCommands name when Configuration.ZIP_LOGS is on:
 * it rolls the file as DailyRollingFileAppender does, then packs the file just rolled (the log
 * file name plus the date of its period) into a zip of the same name plus ".zip" and removes it.
 */
public class ApiaZippingDailyRollingFileAppender extends DailyRollingFileAppender {

	/** The name the current file gets when it is rolled, as DailyRollingFileAppender forms it. */
	private String scheduledFilename;

	public void activateOptions() {
		super.activateOptions();
		if (getFile() != null && getDatePattern() != null) {
			scheduledFilename = getFile() + new SimpleDateFormat(getDatePattern()).format(new Date(new File(getFile()).lastModified()));
		}
	}

	protected void subAppend(LoggingEvent event) {
		super.subAppend(event);
		if (scheduledFilename == null) {
			return;
		}
		String datedFilename = getFile() + new SimpleDateFormat(getDatePattern()).format(new Date());
		if (!datedFilename.equals(scheduledFilename)) {
			// The period changed, so the file of the last period was renamed to scheduledFilename.
			File rolled = new File(scheduledFilename);
			scheduledFilename = datedFilename;
			if (rolled.exists()) {
				zip(rolled);
			}
		}
	}

	/**
	 * The original stays when the zip cannot be written.
	 */
	private static void zip(File file) {
		File target = new File(file.getPath() + ".zip");
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
			try {
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			} finally {
				out.close();
			}
			if (!file.delete()) {
				LogLog.warn("Could not delete " + file + " after zipping it.");
			}
		} catch (IOException e) {
			LogLog.error("Could not zip " + file + ".", e);
			target.delete();
		}
	}
}
