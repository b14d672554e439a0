/*
 * Records the timestamp of each line containing the status-reset update (matched
 * case-insensitively and lacking "(-1)"). It writes a sheet with the count, the analysis time and
 * every recorded time. Keys come from the text between "<--" and "---->". initValues clears the
 * list, and processLine rebuilds it on the next line.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class StartUpAnalyzer extends BasicAnalyzer {

	/**
	 * Holds one timestamp per processed line in arrival order; it is null after initValues until
	 * the next processLine call.
	 */
	private Collection<Date> started = new ArrayList<Date>();

	private static StartUpAnalyzer instance = new StartUpAnalyzer();

	private StartUpAnalyzer() {
	}

	public static StartUpAnalyzer getInstance() {
		return instance;
	}

	@Override
	public boolean isValidLine(String line) {

		int error = line.indexOf("(-1)");
		// Lower-casing the line lets the statement match regardless of its case in the log.
		int tab = line.toLowerCase().indexOf("update sch_bus_cla_activity set sch_act_status = 2 where sch_act_status = 1");
		
		return (error == -1 && tab != -1);
	}

	
	@Override
	protected String getKey(String line) {

		// The key is the text two characters past the last ":" between the markers; "<--A: Bname :
		// 7---->" yields "7".
		String k = line.substring(line.indexOf("<--") + 3, line.indexOf("---->"));

		return k.substring(k.lastIndexOf(":") + 2);
	}

	@Override
	protected String getRealKey(String line) {

		String k = getKey(line);

		// Ending one character before "---->" and one before the last ":" drops the trailing value
		// and the space before the colon: the line above gives "Bname", so the real key is
		// "7-Bname".
		String name = line.substring(line.indexOf("<--") + 3, line.indexOf("---->") - 1);
		int start = name.indexOf(":") + 2;
		int end = name.lastIndexOf(":") - 1;
		// without a second separator, take the text up to the end
		if (end < 0 || end < start) {
			end = name.length();
		}
		String nTxt = name.substring(start, end);

		return k + "-" + nTxt;
	}

	@Override
	protected double getTime(String line) {
		return 0;
	}

	@Override
	public void processLine(String line) {
		// A null list here means initValues ran, so a fresh one is started.
		if (started == null) {
			started = new ArrayList<Date>();
		}

		// processLine does not call isValidLine, and a line whose date cannot be parsed is skipped
		// silently.
		try {
			Date d = getDate(line);
			started.add(d);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void initValues() {
		super.initValues();
		started = null;
	}
	
	@Override
	public int createSheet(WritableSheet s, AnalyzerConfiguration configuration, AnalyzerLabels labels) throws RowsExceededException, WriteException {
		
		// The layout uses row 0 for the count, row 1 for the analysis time, a blank row 2 and the
		// header in row 3. The freeze goes below the header at row 4, where the dates start.
		int row = 0;
		
		s.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_ELEMENT_NUM), configuration.text2Format));
		s.addCell(new jxl.write.Number(1, row++, started != null ? started.size() : 0, configuration.numFormat));
		
		s.addCell(new Label(0, row, labels.getLabel(AnalyzerLabels.LBL_DATE_ANALYZE)	+ ":", 
					configuration.text2Format));
		s.addCell(new DateTime(1, row++, getConfiguration().getCurrentTime(), configuration.dteTimeFormat));
		
		row++;
		s.addCell(new Label(0, row++, labels.getLabel(AnalyzerLabels.LBL_STARTED), configuration.colFormat));
		s.getSettings().setVerticalFreeze(row);
		
		if (started != null && started.size() > 0) {
			for (Date d : started) {
				s.addCell(new DateTime(0, row++, d, configuration.dteTimeFormat));
			}
		}
		
		s.setColumnView(0, 35);
		s.setColumnView(1, 15);
		
		return row;
	}
	
	/**
	 * Returns the live list, or null if nothing was processed since initValues.
	 */
	public Collection<Date> getStarted() {
		return started;
	}

}
