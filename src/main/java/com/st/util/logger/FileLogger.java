package com.st.util.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Logger su file. Configured by a map: "directory" (where the files go; the working directory
 * when empty), "prefix" and "suffix" of the file name, "periodicity" ("Daily": one file a day,
 * prefix + "_" + yyyyMMdd + suffix; "Monthly": one a month, yyyyMM; anything else: one file,
 * prefix + suffix) and "displayTime" ("true" puts the date and time before each line). Each
 * message is appended as one line; the file is opened for each write, so the day's file changes
 * with the date.
 */
public class FileLogger extends AbstractLogger {

	public static final String DAILY = "Daily";
	public static final String MONTHLY = "Monthly";

	private final String directory;
	private final String prefix;
	private final String suffix;
	private final String periodicity;
	private final boolean displayTime;

	public FileLogger(boolean aFlag, Map aConfiguration) {
		super(aFlag);
		this.directory = value(aConfiguration, "directory", "");
		this.prefix = value(aConfiguration, "prefix", "LOG");
		this.suffix = value(aConfiguration, "suffix", ".log");
		this.periodicity = value(aConfiguration, "periodicity", DAILY);
		this.displayTime = "true".equalsIgnoreCase(value(aConfiguration, "displayTime", "true"));
	}

	private static String value(Map aConfiguration, String aKey, String aDefault) {
		Object v = aConfiguration == null ? null : aConfiguration.get(aKey);
		return v == null ? aDefault : v.toString();
	}

	/** The file the messages of this moment go to. */
	public File getFile() {
		return getFile(new Date());
	}

	File getFile(Date aDate) {
		String name;
		if (DAILY.equalsIgnoreCase(periodicity)) {
			name = prefix + "_" + new SimpleDateFormat("yyyyMMdd").format(aDate) + suffix;
		} else if (MONTHLY.equalsIgnoreCase(periodicity)) {
			name = prefix + "_" + new SimpleDateFormat("yyyyMM").format(aDate) + suffix;
		} else {
			name = prefix + suffix;
		}
		return directory.length() == 0 ? new File(name) : new File(directory, name);
	}

	/**
	 * Appends the message as one line; when the file cannot be written the message goes to
	 * System.err (System.out when this is not the error log).
	 */
	public synchronized void log(String aMessage) {
		Date now = new Date();
		String line = displayTime ? "[" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now) + "] " + aMessage : aMessage;
		File file = getFile(now);
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
				w.write(line);
				w.write(System.lineSeparator());
			}
		} catch (IOException e) {
			if (isErrorLog()) {
				System.err.println(line);
			} else {
				System.out.println(line);
			}
		}
	}
}
