/*
 * Groups entity-sync INFO lines under one fixed key, while getRealKey keeps per-line text.
 * createSheet writes the base class's table. When an exceeded-time threshold is set, it appends
 * each exceeded entry's date, time and real key.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.DataExcededVo;
import com.talvalor.vo.analyzer.DataTimeVo;

import java.util.Collection;
import java.util.TreeMap;

import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

//*** INFO  *** EntSyncMain:  Sync Entity . (0)
//*** INFO  *** EntSyncMain:  Sync Entity File_Format. (0)
//*** INFO  *** EntSyncMain:  Sync Entity Account. (0)
//*** INFO  *** EntSyncMain:  Sync Entity Clearing_Center_BT. (0)
//*** INFO  *** EntSyncMain:  Sync Entity Consumer_Bank_Acct. (0)
//*** INFO  *** EntSyncMain:  Sync Entity Corporate_ID_BT. (0)

public class EntSyncAnalyzer extends BasicAnalyzer {
	private static EntSyncAnalyzer instance = new EntSyncAnalyzer();
	
	private EntSyncAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance(){
		return instance;
	}
	
	@Override
	public boolean isValidLine(String line) {
		// Requires the literal "[INFO ]" tag before "Sync Entity".
		int posDateLevel = line.indexOf("[INFO ]");
		int posSearch = line.indexOf("Sync Entity");

		return posDateLevel != -1 && posSearch != -1 && posDateLevel < posSearch;
	}

	@Override
	public String getKey(String line) {
		// Ignores the line, which is why createSheet can call getKey(null) to reach the single
		// entry.
		return "Sync Entity";
	}

	@Override
	protected String getRealKey(String line) {
		// The -1 and +1 cancel, so the result starts at the last comma itself. With no comma, or a
		// comma at index 0, the whole line is returned.
		int posTimeStart = line.lastIndexOf(",") - 1;
		if(posTimeStart < 0)
			return line;
		return line.substring(posTimeStart + 1);
	}

	@Override
	protected double getTime(String line) {
		// Reads the first parenthesised number, so "(0)" gives 0.0.
		return Double.parseDouble(line.substring((line.indexOf("(")) + 1, line.indexOf(")")));
	}

	public int createSheet(WritableSheet sheet, AnalyzerConfiguration config, AnalyzerLabels labels) throws RowsExceededException, WriteException {
		int row = super.createSheet(sheet, config, labels);
		
		if(getExcededTime() > 0){ 
			// Leaves one blank row below the base table before the exceeded-list header.
			row++;
			sheet.addCell(getLabel(0, row, labels, AnalyzerLabels.LBL_FILE_DATE, config.colFormat));
			sheet.addCell(getLabel(1, row, labels, AnalyzerLabels.LBL_ENT_SYNC, " (> " + getExcededTime() + " " + config.getTimeFormat() + ")", config.colFormat));
			sheet.addCell(getLabel(2, row++, labels, AnalyzerLabels.LBL_ENTITY, config.colFormat));
			// Freezes everything above the first exceeded-entry row.
			sheet.getSettings().setVerticalFreeze(row);
			TreeMap<String,DataTimeVo> map = getData();
			if(map != null){
				String key = getKey(null);
				// Expects the fixed-key entry to exist whenever the map does.
				Collection<DataExcededVo> exceded = map.get(key).getExceded();
				if(exceded != null)
					for(DataExcededVo val : exceded){
						// A missing date leaves column 0 empty for that row.
						if(val.getDate() != null)
							sheet.addCell(new DateTime(0, row, val.getDate(), config.dteTimeFormat));
						sheet.addCell(new Number(1, row, config.formatTime(val.getRealTime()), config.numFormat));
						sheet.addCell(new Label(2, row++, val.getRealKey(), config.textFormat));
					}
			}
		}
		
		return row;
	}
	public static String getSheetName() {
		// Simple class name, "EntSyncAnalyzer".
		return EntSyncAnalyzer.class.getName().substring(EntSyncAnalyzer.class.getName().lastIndexOf(".") + 1);
	}
}
