/*
 * Builds a spreadsheet report from the debug log over a date range. analyze fills in missing range
 * bounds, resets each analyzer and gives it a time threshold, then lists the candidate files,
 * scans each one that exists, and finally writes the sheets. The AnalyzerConfiguration is both
 * input and output: analyze stores the current time, the file counts and the time taken in it, and
 * writeGeneralSheet reads them back. The analyzers come from getInstance, so each analysis works
 * on the same objects and clears them with initValues first.
 */
package com.talvalor.business.labels;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.analyzer.impl.BusClassAnalyzer;
import com.talvalor.analyzer.impl.BusClassOpenAnalyzer;
import com.talvalor.analyzer.impl.ConnectionAnalyzer;
import com.talvalor.analyzer.impl.ConnectionOpenAnalyzer;
import com.talvalor.analyzer.impl.EntSyncAnalyzer;
import com.talvalor.analyzer.impl.FormAnalyzer;
import com.talvalor.analyzer.impl.JspAnalyzer;
import com.talvalor.analyzer.impl.LoginStatsAnalyzer;
import com.talvalor.analyzer.impl.QueryAnalyzer;
import com.talvalor.analyzer.impl.SchedulerAnalyzer;
import com.talvalor.analyzer.impl.SqlAnalyzer;
import com.talvalor.analyzer.impl.SqlExecutionAnalyzer;
import com.talvalor.analyzer.impl.SqlStatsAnalyzer;
import com.talvalor.analyzer.impl.StartUpAnalyzer;
import com.talvalor.analyzer.impl.TaskUserCompleteAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.DataErrorLineVo;
import com.talvalor.vo.analyzer.DataFileVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Analyzes the debug log: reads the log files of the days in the configured range (the current
 * file and the ones rolled daily beside it, named file.yyyy-MM-dd), hands each line of the range to
 * every analyzer that accepts it, and writes the results to an Excel workbook: a sheet with the
 * general data, the files read and the lines that failed, and one sheet per analyzer with data.
 */
public class LogAnalyzer {

	/**
	 * The class has only static constants and no per-call state, so this single instance serves
	 * every caller.
	 */
	private static final LogAnalyzer instance = new LogAnalyzer();

	/** Format of the date of a log line, the second bracketed field: [LEVEL] [date] ... */
	private static final String LINE_DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";

	/**
	 * Rolled files are named by appending a dot and a day in this pattern to the path of the
	 * current log file.
	 */
	private static final String ROLLED_FILE_PATTERN = "yyyy-MM-dd";

	private LogAnalyzer() {
	}

	public static LogAnalyzer getInstance() {
		return instance;
	}

	/**
	 * The analyzers that a log analysis runs (each one a single instance), bound to the
	 * configuration.
	 */
	public static Collection<BasicAnalyzer> getAnalyzers(AnalyzerConfiguration configuration) {
		// The order of this list is the order in which each line is offered to the analyzers and
		// the order of their sheets in the workbook.
		Collection<BasicAnalyzer> analyzers = new ArrayList<BasicAnalyzer>();
		analyzers.add(StartUpAnalyzer.getInstance());
		analyzers.add(LoginStatsAnalyzer.getInstance());
		analyzers.add(ConnectionAnalyzer.getInstance());
		analyzers.add(ConnectionOpenAnalyzer.getInstance());
		analyzers.add(BusClassAnalyzer.getInstance());
		analyzers.add(BusClassOpenAnalyzer.getInstance());
		analyzers.add(FormAnalyzer.getInstance());
		analyzers.add(JspAnalyzer.getInstance());
		analyzers.add(QueryAnalyzer.getInstance());
		analyzers.add(SchedulerAnalyzer.getInstance());
		analyzers.add(EntSyncAnalyzer.getInstance());
		analyzers.add(SqlAnalyzer.getInstance());
		analyzers.add(SqlExecutionAnalyzer.getInstance());
		analyzers.add(SqlStatsAnalyzer.getInstance());
		analyzers.add(TaskUserCompleteAnalyzer.getInstance());
		for (BasicAnalyzer analyzer : analyzers) {
			analyzer.setConfiguration(configuration);
		}
		return analyzers;
	}

	/**
	 * Analyzes the log files of the configured date range and returns the path of the workbook
	 * written.
	 */
	public String analyze(AnalyzerConfiguration configuration) throws DogmaException {
		long start = System.currentTimeMillis();
		// The time is stamped before any work, and the general sheet shows it as the date of the
		// analysis.
		configuration.setCurrentTime(new Date());
		Date from = configuration.getDateFrom();
		// A missing end means now, and a missing start means midnight of the end's day, so with
		// neither bound the range covers today from 00:00 until now.
		Date to = configuration.getDateTo() != null ? configuration.getDateTo() : new Date();
		if (from == null) {
			GregorianCalendar startOfDay = new GregorianCalendar();
			startOfDay.setTime(to);
			startOfDay.set(Calendar.HOUR_OF_DAY, 0);
			startOfDay.set(Calendar.MINUTE, 0);
			startOfDay.set(Calendar.SECOND, 0);
			startOfDay.set(Calendar.MILLISECOND, 0);
			from = startOfDay.getTime();
		}

		Collection<BasicAnalyzer> analyzers = getAnalyzers(configuration);
		HashMap<String, Double> excedeTimes = configuration.getExcedeTimes();
		for (BasicAnalyzer analyzer : analyzers) {
			analyzer.initValues();
			// The threshold is looked up by analyzer name, and an analyzer without one gets 0. For
			// example, 2.5 with the TIME_SECOND unit becomes 2500 ms.
			Double excede = excedeTimes != null ? excedeTimes.get(analyzer.getName()) : null;
			analyzer.setExcededTime(excede != null ? toMillis(configuration, excede.doubleValue()) : 0);
		}

		// The candidate list includes names of days that have no file. filesSearched counts every
		// candidate, while the isFile check below leaves filesAnalyzed with only the files
		// actually read. For example, a range touching three calendar days gives three rolled
		// names plus the current file, so 4 files are searched.
		Collection<File> files = getLogFiles(from, to);
		configuration.setFilesSearched(files.size());
		Collection<DataFileVo> filesRead = new ArrayList<DataFileVo>();
		for (File file : files) {
			if (file.isFile()) {
				filesRead.add(analyzeFile(file, from, to, analyzers));
			}
		}
		configuration.setFilesAnalyzed(filesRead.size());
		// The time taken is measured before the workbook is written, so it covers only reading and
		// analysis.
		configuration.setTimeRequired(System.currentTimeMillis() - start);

		return writeWorkbook(configuration, analyzers, filesRead);
	}

	/**
	 * The log files that may hold lines of the range: the rolled file of each day of the range and
	 * the current file.
	 */
	private Collection<File> getLogFiles(Date from, Date to) {
		// A relative log file name is resolved against LOG_DIRECTORY when that is set.
		File current = new File(Configuration.DEBUG_LOG_FILE);
		if (!current.isAbsolute() && Configuration.LOG_DIRECTORY != null) {
			current = new File(Configuration.LOG_DIRECTORY, Configuration.DEBUG_LOG_FILE);
		}
		Collection<File> files = new ArrayList<File>();
		SimpleDateFormat rolled = new SimpleDateFormat(ROLLED_FILE_PATTERN);
		// Counting starts at midnight of the start day, so that day is included even when the
		// range starts late in it. The day of the end is also included, because its midnight is
		// not after the end.
		GregorianCalendar day = new GregorianCalendar();
		day.setTime(from);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		while (!day.getTime().after(to)) {
			files.add(new File(current.getPath() + "." + rolled.format(day.getTime())));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		files.add(current);
		return files;
	}

	/**
	 * Hands the lines of the file that fall in the range to the analyzers that accept them.
	 */
	private DataFileVo analyzeFile(File file, Date from, Date to, Collection<BasicAnalyzer> analyzers) throws DogmaException {
		DataFileVo data = new DataFileVo();
		data.setDate(new Date(file.lastModified()));
		data.setSize(file.length());
		HashMap<String, Collection<DataErrorLineVo>> errors = new HashMap<String, Collection<DataErrorLineVo>>();
		SimpleDateFormat lineDate = new SimpleDateFormat(LINE_DATE_PATTERN);
		// lines counts every line of the file; analyzed counts only in-range lines that at least
		// one analyzer accepted.
		int lines = 0;
		int analyzed = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lines++;
					Date date = getLineDate(lineDate, line);
					// Lines without a readable date, such as continuation lines, are counted but
					// never analyzed. Both range bounds are inclusive.
					if (date == null || date.before(from) || date.after(to)) {
						continue;
					}
					boolean used = false;
					// A line may feed several analyzers but adds one to analyzed. A failure in one
					// analyzer is recorded under its name and does not stop the other analyzers or
					// the rest of the file.
					for (BasicAnalyzer analyzer : analyzers) {
						if (analyzer.isActive() && analyzer.isValidLine(line)) {
							used = true;
							try {
								analyzer.processLine(line);
							} catch (Exception e) {
								DataErrorLineVo error = new DataErrorLineVo();
								error.setLine(line);
								error.setError(e.toString());
								Collection<DataErrorLineVo> list = errors.get(analyzer.getName());
								if (list == null) {
									list = new ArrayList<DataErrorLineVo>();
									errors.put(analyzer.getName(), list);
								}
								list.add(error);
							}
						}
					}
					if (used) {
						analyzed++;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		}
		data.setLines(lines);
		data.setAnalyzed(analyzed);
		// A file in which no line failed keeps no error map.
		if (!errors.isEmpty()) {
			data.setErrors(errors);
		}
		return data;
	}

	/**
	 * The date of a log line, or null when the line has none (a continuation line).
	 */
	private static Date getLineDate(SimpleDateFormat format, String line) {
		// The search for '[' starts after the first ']' so that the second bracketed field is
		// taken. When the line has no ']', indexOf gives -1, and the search starts at 0.
		int open = line.indexOf('[', line.indexOf(']') + 1);
		int close = open >= 0 ? line.indexOf(']', open) : -1;
		if (open < 0 || close < 0) {
			return null;
		}
		try {
			return format.parse(line.substring(open + 1, close));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A time given in the configured unit, in milliseconds.
	 */
	private static double toMillis(AnalyzerConfiguration configuration, double time) {
		// Any unit other than seconds or minutes is taken as already in milliseconds.
		if (AnalyzerConfiguration.TIME_SECOND.equals(configuration.getTimeFormat())) {
			return time * 1000.0;
		}
		if (AnalyzerConfiguration.TIME_MINUTE.equals(configuration.getTimeFormat())) {
			return time * 60000.0;
		}
		return time;
	}

	private String writeWorkbook(AnalyzerConfiguration conf, Collection<BasicAnalyzer> analyzers, Collection<DataFileVo> files) throws DogmaException {
		AnalyzerLabels labels = new AnalyzerLabels(conf.getLabelSet(), conf.getLangId());
		try {
			// createTempFile picks a fresh name, so successive analyses do not overwrite each
			// other's workbooks.
			File dir = new File(Configuration.TMP_FILE_STORAGE != null ? Configuration.TMP_FILE_STORAGE : System.getProperty("java.io.tmpdir"));
			dir.mkdirs();
			File output = File.createTempFile("LogAnalyzer", ".xls", dir);
			WritableWorkbook workbook = Workbook.createWorkbook(output);
			try {
				int sheetIndex = 0;
				// The general sheet is always the first. Analyzer sheets follow, named after the
				// analyzer, and only for analyzers that report information.
				writeGeneralSheet(workbook.createSheet(labels.getLabel(AnalyzerLabels.LBL_GENERIC_DATA), sheetIndex++), conf, labels, files);
				for (BasicAnalyzer analyzer : analyzers) {
					if (analyzer.hasInformation()) {
						analyzer.createSheet(workbook.createSheet(analyzer.getName(), sheetIndex++), conf, labels);
					}
				}
				workbook.write();
			} finally {
				// Closing in finally releases the file even when writing fails. The path is
				// returned only after a successful write.
				workbook.close();
			}
			return output.getAbsolutePath();
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (WriteException e) {
			throw new DogmaException(e);
		}
	}

	private void writeGeneralSheet(WritableSheet sheet, AnalyzerConfiguration conf, AnalyzerLabels labels, Collection<DataFileVo> files) throws WriteException {
		int row = 0;
		sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_DATE_ANALYZE) + ":", conf.text2Format));
		sheet.addCell(new DateTime(1, row++, conf.getCurrentTime(), conf.dteTimeFormat));
		sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_TIME_ANALYZE) + " (" + conf.getTimeFormat() + "):", conf.text2Format));
		// The time required is held in milliseconds; formatTime turns it into the configured unit
		// that the label names.
		sheet.addCell(new jxl.write.Number(1, row++, conf.formatTime(conf.getTimeRequired()), conf.numFormat));
		// The start and end rows appear only for bounds the user gave, not for the defaults that
		// analyze filled in.
		if (conf.getDateFrom() != null) {
			sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_DATE_START) + ":", conf.text2Format));
			sheet.addCell(new DateTime(1, row++, conf.getDateFrom(), conf.dteTimeFormat));
		}
		if (conf.getDateTo() != null) {
			sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_DATE_END) + ":", conf.text2Format));
			sheet.addCell(new DateTime(1, row++, conf.getDateTo(), conf.dteTimeFormat));
		}
		sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_FILES_SEARCHED) + ":", conf.text2Format));
		sheet.addCell(new jxl.write.Number(1, row++, conf.getFilesSearched(), conf.numFormat));
		sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_FILES_ANALYZED) + ":", conf.text2Format));
		sheet.addCell(new jxl.write.Number(1, row++, conf.getFilesAnalyzed(), conf.numFormat));

		// A blank row separates the summary from the per-file table.
		row++;
		sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_FILE_DATE), conf.colFormat));
		sheet.addCell(new Label(1, row, labels.getLabel(AnalyzerLabels.LBL_FILE_SIZE), conf.colFormat));
		sheet.addCell(new Label(2, row, labels.getLabel(AnalyzerLabels.LBL_FILE_LINES), conf.colFormat));
		sheet.addCell(new Label(3, row, labels.getLabel(AnalyzerLabels.LBL_FILE_LINES_ANALYZED), conf.colFormat));
		sheet.addCell(new Label(4, row, labels.getLabel(AnalyzerLabels.LBL_ANALYZE_PORCENT), conf.colFormat));
		sheet.addCell(new Label(5, row++, labels.getLabel(AnalyzerLabels.LBL_ERRORS), conf.colFormat));
		Collection<DataFileVo> withErrors = new ArrayList<DataFileVo>();
		for (DataFileVo file : files) {
			int errorCount = 0;
			if (file.hasErrors()) {
				withErrors.add(file);
				for (Collection<DataErrorLineVo> errors : file.getErrors().values()) {
					errorCount += errors.size();
				}
			}
			sheet.addCell(new DateTime(0, row, file.getDate(), conf.dteTimeFormat));
			sheet.addCell(new jxl.write.Number(1, row, file.getSize(), conf.numFormat));
			sheet.addCell(new jxl.write.Number(2, row, file.getLines(), conf.numFormat));
			sheet.addCell(new jxl.write.Number(3, row, file.getAnalyzed(), conf.numFormat));
			// Gives the percentage of lines analyzed, for example 50 of 200 lines gives 25.0. A
			// file with no lines shows 0 instead of dividing by zero.
			sheet.addCell(new jxl.write.Number(4, row, file.getLines() > 0 ? 100.0 * file.getAnalyzed() / file.getLines() : 0, conf.numFormat));
			// Error counts above zero are shown in bold so that failing files stand out.
			sheet.addCell(new jxl.write.Number(5, row++, errorCount, errorCount > 0 ? conf.numBoldFormat : conf.numFormat));
		}

		// The detail table appears only when some file had failures. Each row names its file only
		// by the file's modification date.
		if (!withErrors.isEmpty()) {
			row++;
			sheet.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_FILE_DATE), conf.colFormat));
			sheet.addCell(new Label(1, row, labels.getLabel(AnalyzerLabels.LBL_ANALYZER), conf.colFormat));
			sheet.addCell(new Label(2, row, labels.getLabel(AnalyzerLabels.LBL_ERROR), conf.colFormat));
			sheet.addCell(new Label(3, row++, labels.getLabel(AnalyzerLabels.LBL_LINE), conf.colFormat));
			for (DataFileVo file : withErrors) {
				for (String analyzer : file.getErrors().keySet()) {
					for (DataErrorLineVo error : file.getErrors().get(analyzer)) {
						sheet.addCell(new DateTime(0, row, file.getDate(), conf.dteTimeFormat));
						sheet.addCell(new Label(1, row, analyzer, conf.textFormat));
						sheet.addCell(new Label(2, row, error.getError(), conf.textFormat));
						sheet.addCell(new Label(3, row++, error.getLine(), conf.textFormat));
					}
				}
			}
		}
		// Column widths are in characters: the date column is wider, and the five numeric columns
		// share one width.
		sheet.setColumnView(0, 25);
		for (int column = 1; column < 6; column++) {
			sheet.setColumnView(column, 18);
		}
	}
}
