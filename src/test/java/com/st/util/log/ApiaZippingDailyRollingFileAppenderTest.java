/*
 * Checks the daily roll of ApiaZippingDailyRollingFileAppender on a log file last modified
 * yesterday. After one appended event, yesterday's content must sit in a zip named with
 * yesterday's date, and no unzipped dated copy may remain. The new event must be written to the
 * plain log file.
 */
package com.st.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApiaZippingDailyRollingFileAppenderTest {

	@Test
	void theFileOfAnEndedDayIsRolledIntoAZip(@TempDir Path dir) throws Exception {
		File log = dir.resolve("debug.log").toFile();
		Files.write(log.toPath(), "old day\n".getBytes(StandardCharsets.UTF_8));
		long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
		// Moving the modification time one day back places the old content in yesterday's period.
		// The expected rolled name below is built from that same instant.
		log.setLastModified(yesterday);

		ApiaZippingDailyRollingFileAppender appender = new ApiaZippingDailyRollingFileAppender();
		appender.setFile(log.getPath());
		appender.setDatePattern("'.'yyyy-MM-dd");
		appender.setLayout(new SimpleLayout());
		appender.activateOptions();
		appender.append(new LoggingEvent(Logger.class.getName(), Logger.getLogger("test"), Level.INFO, "new day", null));
		appender.close();

		// The name is the log path followed by '.' and yesterday's year, month and day, formatted
		// with the same pattern the appender was given.
		String rolled = log.getPath() + new SimpleDateFormat("'.'yyyy-MM-dd").format(new Date(yesterday));
		assertFalse(new File(rolled).exists());
		try (ZipFile zip = new ZipFile(rolled + ".zip")) {
			// The entry inside the zip is named after the rolled file without its folder, and it
			// must hold the old content byte for byte.
			assertEquals("old day\n", new String(zip.getInputStream(zip.getEntry(new File(rolled).getName())).readAllBytes(), StandardCharsets.UTF_8));
		}
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("new day"));
	}
}
