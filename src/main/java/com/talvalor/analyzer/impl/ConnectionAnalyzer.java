/*
 * Tracks database connection use per pool name from DEBUG "[CONNECTION]" lines and writes one
 * sheet row per pool. "Retrieve from pool" lines only raise the open count. "Closed (Time: …)"
 * lines raise the close count and then pass to the base class's processLine. Other lines are
 * ignored. ConnectionDataTimeVo entries are created the first time a pool name is seen.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.ConnectionDataTimeVo;
import com.talvalor.vo.analyzer.DataTimeVo;

import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

//*** DEBUG *** [   main] [CONNECTION] Retrieve from pool   [jdbc/SampleDB] (com.example.connection.db.SamplePostProcessor.   getDataBaseConnection) (cod. conn.: 00005)
//*** DEBUG *** [   main] [CONNECTION] Closed (Time: 8ms)  [jdbc/SampleDB] (com.example.connection.db.SamplePostProcessor.   getDataBaseConnection) (cod. conn.: 00005)


public class ConnectionAnalyzer extends BasicAnalyzer {
	private static ConnectionAnalyzer instance = new ConnectionAnalyzer();
	
	private ConnectionAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance() {
		return instance;
	}
	
	/**
	 * Both tests need "DEBUG", "[CONNECTION]" and the marker text in that order, judged by first
	 * occurrences.
	 */
	private boolean isPoolRetrieveLine(String line){
		int posDateLevel = line.indexOf("DEBUG");
		int posSearch = line.indexOf("[CONNECTION]");
		int posEndSearch = line.indexOf("Retrieve from pool");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}
	private boolean isClosedLine(String line){
		int posDateLevel = line.indexOf("DEBUG");
		int posSearch = line.indexOf("[CONNECTION]");
		int posEndSearch = line.indexOf("Closed (Time:");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}

	@Override
	public boolean isValidLine(String line) {
		return isPoolRetrieveLine(line)  || isClosedLine(line);
	}

	@Override
	protected String getKey(String line) {
		// The pool name must be the last bracketed text on the line: the sample lines give
		// "jdbc/SampleDB".
		return line.substring(line.lastIndexOf("[") + 1, line.lastIndexOf("]"));
	}
	
	@Override
	protected String getRealKey(String line) {
		return getKey(line);
	}

	@Override
	protected double getTime(String line) {
		double time = 0;
		
		// Retrieve lines keep 0. Cutting the line at "(Time: " makes the next ")" the one closing
		// the time, so "(Time: 8ms)" gives "8ms", then "8", then 8.0. A value without "ms" is
		// parsed as it stands.
		if(isClosedLine(line)){
			String endSearch = "(Time: ";
			int posEndSearch = line.indexOf(endSearch);
			line = line.substring(posEndSearch);
			posEndSearch = line.indexOf(endSearch) + endSearch.length();
			String value = line.substring(posEndSearch, line.indexOf(")")).trim();
			if(value.endsWith("ms")){
				value = value.substring(0, value.length() - 2).trim();
			}
			time = Double.parseDouble(value);
		}
		return time;
	}

	@Override
	protected DataTimeVo getFromData(String key) {
		ConnectionDataTimeVo out =  null;
		
		if(getData() != null){
			out = (ConnectionDataTimeVo)getData().get(key);
		}
		
		if(out == null){
			out = new ConnectionDataTimeVo();
			addToData(key, out);
		}
		
		return out;
	}

	@Override
	public void processLine(String line) throws Exception{
		// Lines failing isValidLine stop here instead of reaching the base class. Only close
		// lines, the ones carrying a time, reach super.processLine.
		if(isValidLine(line)){
			if(isPoolRetrieveLine(line)){
				ConnectionDataTimeVo dt = (ConnectionDataTimeVo)getFromData(getKey(line));
				dt.incOpenCalls();
			}else if(isClosedLine(line)){
				ConnectionDataTimeVo dt = (ConnectionDataTimeVo)getFromData(getKey(line));
				dt.incCloseCalls();
				super.processLine(line);
			}
		}
	}
	
	public int createSheet(WritableSheet sheet, AnalyzerConfiguration config, AnalyzerLabels labels) throws RowsExceededException, WriteException {
		int row = 0;
		
		sheet.addCell(getLabel(0, row, labels, AnalyzerLabels.LBL_ELEMENT_NUM, ":", config.text2Format));
		// Row 0 holds the pool count, or 0 without data. Row 1 stays blank and the headers go on
		// row 2, frozen above the data.
		sheet.addCell(new Number(1, row++, getData() != null ? getData().size() : 0, config.numFormat));
		
		row++;
		sheet.addCell(getLabel(0, row, labels, AnalyzerLabels.LBL_ELEMENT, config.colFormat));
		sheet.addCell(getLabel(1, row, labels, AnalyzerLabels.LBL_CALLS, config.colFormat));
		sheet.addCell(getLabel(2, row, labels, AnalyzerLabels.LBL_CALLS_OPEN, config.colFormat));
		sheet.addCell(getLabel(3, row, labels, AnalyzerLabels.LBL_CALLS_CLOSE, config.colFormat));
		sheet.addCell(getLabel(4, row, labels, AnalyzerLabels.LBL_MIN, " (" + config.getTimeFormat() + ")", config.colFormat));
		sheet.addCell(getLabel(5, row, labels, AnalyzerLabels.LBL_MAX, " (" + config.getTimeFormat() + ")", config.colFormat));
		sheet.addCell(getLabel(6, row, labels, AnalyzerLabels.LBL_AVG, " (" + config.getTimeFormat() + ")", config.colFormat));
		if(getExcededTime() > 0){
			sheet.addCell(getLabel(7, row, labels, AnalyzerLabels.LBL_EXCEDED, " (" + config.formatTime(getExcededTime()) + " " + config.getTimeFormat() + ")", config.colFormat));
			sheet.addCell(getLabel(8, row, labels, AnalyzerLabels.LBL_EXCEDED_PORCENT, " (" + config.formatTime(getExcededTime()) + " " + config.getTimeFormat() + ")", config.colFormat));
		}
		row++;
		
		sheet.getSettings().setVerticalFreeze(row);
		if(getData() != null){
			for(String key : getData().keySet()){
				ConnectionDataTimeVo val = (ConnectionDataTimeVo)getData().get(key);
				sheet.addCell(new Label(0, row, key, config.textFormat));
				// Bold counts mark pools whose retrieves and closes differ.
				sheet.addCell(new Number(1, row, val.getCount(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new Number(2, row, val.getOpenCalls(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new Number(3, row, val.getCloseCalls(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new Number(4, row, config.formatTime(val.getMin()), config.numFormat));
				sheet.addCell(new Number(5, row, config.formatTime(val.getMax()), config.numFormat));
				sheet.addCell(new Number(6, row, config.formatTime(val.getAvg()), config.numFormat));
				if(getExcededTime() > 0){
					sheet.addCell(new Number(7, row, val.getExcededCount(), val.getExcededCount() > 0 ? config.numBoldFormat : config.numFormat));
					// Formula rows are one-based, so data row index 4 writes "H5/B5", the exceeded
					// count over the total count.
					sheet.addCell(new Formula(8, row, "H" + (row + 1) + "/" + "B" + (row + 1), val.getExcededCount() > 0 ? config.numBoldFormat : config.numFormat));
				}
				row++;
			}
		}
		
		sheet.setColumnView(0, 35);
		sheet.setColumnView(1, 10);
		sheet.setColumnView(2, 10);
		sheet.setColumnView(3, 10);
		sheet.setColumnView(4, 11);
		sheet.setColumnView(5, 12);
		sheet.setColumnView(6, 13);
		if(getExcededTime() > 0){
			sheet.setColumnView(7, 20);
			sheet.setColumnView(8, 22);
		}
		
		// Next free row index, 3 when no pools were seen.
		return row;		
	}
}
