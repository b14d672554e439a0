/*
 * Times INFO "SQL (" lines that lack "(-1)", pooling them all under one key while each keeps its
 * own statement text as real key. Its sheet extends the inherited sheet with a table of the
 * statements whose time went over the configured limit.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.DataExcededVo;
import com.talvalor.vo.analyzer.DataTimeVo;

import java.util.Collection;
import java.util.TreeMap;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class SqlAnalyzer extends BasicAnalyzer {

	private static SqlAnalyzer instance = new SqlAnalyzer();

	private SqlAnalyzer() {
	}

	public static BasicAnalyzer getInstance() {
		return instance;
	}

	@Override
	public boolean isValidLine(String line) {

		int infoFrom = line.indexOf("[INFO ]");
		int sqlFrom = line.indexOf("SQL (");
		int error = line.indexOf("(-1)");

		return (infoFrom != -1 && sqlFrom != -1 && infoFrom < sqlFrom && error == -1);
	}

	/**
	 * Groups all SQL sentences under a single key
	 */
	@Override
	public String getKey(String line) {
		return "Sql";
	}

	@Override
	protected String getRealKey(String line) {
		// Keeps everything after the first "]", so each distinct statement text stays
		// distinguishable even though all share the key "Sql".
		return line.substring(line.indexOf("]") + 1);
	}

	@Override
	protected double getTime(String line) {
		return Double.parseDouble(line.substring(line.indexOf("(") + 1, line.indexOf(")")));
	}

	@Override
	public int createSheet(WritableSheet s,
			AnalyzerConfiguration configuration, AnalyzerLabels labels)
			throws RowsExceededException, WriteException {

		// The inherited sheet is written first, and its returned row is where this section starts.
		int row = super.createSheet(s, configuration, labels);
		// The extra table appears only when an exceeded-time limit greater than zero is set.
		if (getExcededTime() > 0.0) {
			// Pre-incrementing leaves one blank row below the inherited content; the header's
			// first cell names the limit and time unit, e.g. " (> 2.0 s)".
			s.addCell(getLabel(0, ++row,
					labels,
					AnalyzerLabels.LBL_SQL_SENTENCE, " (> "
							+ getExcededTime() + " "
							+ configuration.getTimeFormat() + ")",
							configuration.colFormat));
			s.addCell(getLabel(1, row++,
					labels,
					AnalyzerLabels.LBL_SQL,
					configuration.colFormat));
			// The second header cell increments row afterwards, so the freeze falls directly below
			// the header line.
			s.getSettings().setVerticalFreeze(row);

			TreeMap m = this.getData();
			if (m != null) {

				// Passing null is acceptable because getKey ignores its argument and always
				// returns "Sql".
				String key = getKey(null);
				DataTimeVo vo = (DataTimeVo) m.get(key);
				Collection<DataExcededVo> cl = vo.getExceded();
				if (cl != null) {
					// Each exceeded statement takes one row: formatted time in column 0 and
					// statement text in column 1.
					for (DataExcededVo vo2 : cl) {
						s.addCell(new jxl.write.Number(0, row, configuration
								.formatTime(vo2.getRealTime()),
								configuration.numFormat));
						s.addCell(new Label(1, row++, vo2.getRealKey(),
								configuration.textFormat));
					}
				}
			}
		}

		return row;
	}

	/**
	 * Yields the simple class name, "SqlAnalyzer".
	 */
	public static String getSheetName() {
		return SqlAnalyzer.class.getName().substring(
				SqlAnalyzer.class.getName().lastIndexOf(".") + 1);
	}
}
