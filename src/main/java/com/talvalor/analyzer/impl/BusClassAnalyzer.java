/*
 * Aggregates business-class execution log lines into one BusClassDataTimeVo per key and writes
 * them to a spreadsheet sheet. INFO lines containing "BC," go to the base class's processLine.
 * DEBUG "<--EXECUTE CLASS" and "<--END EXECUTE CLASS" markers only raise per-key open and close
 * counters. getFromData creates entries on demand, so entries with the same key share counters.
 * createSheet lists one row per key.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.BusClassDataTimeVo;
import com.talvalor.vo.analyzer.DataTimeVo;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

//*** INFO  *** BC, com.example.business.SampleBusinessClass (76)

public class BusClassAnalyzer extends BasicAnalyzer {
	/**
	 * Created eagerly, and the constructor is private, so every caller of getInstance feeds and
	 * reads the same accumulated data.
	 */
	private static BusClassAnalyzer instance = new BusClassAnalyzer();
	
	private BusClassAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance(){
		return instance;
	}
	
	/**
	 * Needs "[DEBUG]", "<--EXECUTE CLASS" and "---->" in that order, judged by their first
	 * occurrences.
	 */
	private boolean isOpenLine(String line){
		int posDateLevel = line.indexOf("[DEBUG]");
		int posSearch = line.indexOf("<--EXECUTE CLASS");
		int posEndSearch = line.indexOf("---->");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}
	
	/**
	 * A close marker fails isOpenLine because its "<--" is followed by "END", so processLine can
	 * test open before close.
	 */
	private boolean isCloseLine(String line){
		int posDateLevel = line.indexOf("[DEBUG]");
		int posSearch = line.indexOf("<--END EXECUTE CLASS ");
		int posEndSearch = line.indexOf("---->");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}
	
	/**
	 * && binds tighter than ||, so this reads: INFO before "BC,", or an open marker, or a close
	 * marker.
	 */
	public boolean isValidLine(String line) {
		int posDateLevel = line.indexOf("INFO");
		int posSearch = line.indexOf("BC,");

		return posDateLevel != -1 && posSearch != -1 && posDateLevel < posSearch || isOpenLine(line) || isCloseLine(line);
	}
	
	protected String getKey(String line) {
		String key = null;
		if(isOpenLine(line) || isCloseLine(line)){
			// Takes the text between "<--" and "---->", then starts two characters after its last
			// colon; "<--EXECUTE CLASS Batch: run---->" gives "run".
			key = line.substring(line.indexOf("<--") + 3, line.indexOf("---->"));
			key = key.substring(key.lastIndexOf(":") + 2);
		}else{
			int posBC = line.indexOf("BC,");
			// lastIndexOf(",") + 1 is never below 0, so only posBC decides. The key is the trimmed
			// text after the last comma, up to the parenthesised duration.
			int posFirstComa = line.lastIndexOf(",") + 1;
			
			if(posFirstComa != -1 && posBC != -1){
				// For "*** INFO  *** BC, com.example.Foo (76)" this takes the text after the comma
				// up to "(" and trims it, giving "com.example.Foo". Without a "(", the rest of the
				// line is used.
				int posParen = line.indexOf("(", posFirstComa);
				key = (posParen != -1 ? line.substring(posFirstComa, posParen) : line.substring(posFirstComa)).trim();
			}
		}
		
		return key;
	}

	@Override
	protected String getRealKey(String line) {
		return getKey(line);
	}

	protected double getTime(String line) {
		// Parses the text between the first "(" and the first ")", so "(76)" gives 76.0.
		// Non-numeric text throws NumberFormatException.
		return Double.parseDouble(line.substring(line.indexOf("(") + 1, line.indexOf(")")));
	}

	@Override
	protected DataTimeVo getFromData(String key) {
		BusClassDataTimeVo out =  null;
		
		if(getData() != null){
			out = (BusClassDataTimeVo)getData().get(key);
		}
		
		if(out == null){
			out = new BusClassDataTimeVo();
			addToData(key, out);
		}
		
		return out;
	}
	
	public void processLine(String line) throws Exception{
		// Marker lines only move counters and never reach super.processLine.
		if(isOpenLine(line)){
			BusClassDataTimeVo dt = (BusClassDataTimeVo)getFromData(getKey(line));
			dt.incOpenCalls();
		}else if(isCloseLine(line)){
			BusClassDataTimeVo dt = (BusClassDataTimeVo)getFromData(getKey(line));
			dt.incCloseCalls();
		}else{
			super.processLine(line);
		}
	}
	
	public int createSheet(WritableSheet sheet, AnalyzerConfiguration config, AnalyzerLabels labels) throws RowsExceededException, WriteException {
		int row = 0;
		
		sheet.addCell(getLabel(0, row, labels, AnalyzerLabels.LBL_ELEMENT_NUM, ":", config.text2Format));
		// The post-increment after the count, plus the next row++, leaves row 1 blank and puts the
		// headers on row 2.
		sheet.addCell(new jxl.write.Number(1, row++, getData() != null ? getData().size() : 0, config.numFormat));
		
		row++;
		sheet.addCell(getLabel(0, row, labels, AnalyzerLabels.LBL_ELEMENT, config.colFormat));
		sheet.addCell(getLabel(1, row, labels, AnalyzerLabels.LBL_CALLS, config.colFormat));
		sheet.addCell(getLabel(2, row, labels, AnalyzerLabels.LBL_CALLS_OPEN, config.colFormat));
		sheet.addCell(getLabel(3, row, labels, AnalyzerLabels.LBL_CALLS_CLOSE, config.colFormat));
		sheet.addCell(getLabel(4, row, labels, AnalyzerLabels.LBL_MIN, " (" + config.getTimeFormat() + ")", config.colFormat));
		sheet.addCell(getLabel(5, row, labels, AnalyzerLabels.LBL_MAX, " (" + config.getTimeFormat() + ")", config.colFormat));
		sheet.addCell(getLabel(6, row, labels, AnalyzerLabels.LBL_AVG, " (" + config.getTimeFormat() + ")", config.colFormat));
		// The same positive-threshold test guards the header, the data cells and the column
		// widths, which keeps columns 7 and 8 aligned.
		if(getExcededTime() > 0){
			sheet.addCell(getLabel(7, row, labels, AnalyzerLabels.LBL_EXCEDED, " (" + config.formatTime(getExcededTime()) + " " + config.getTimeFormat() + ")", config.colFormat));
			sheet.addCell(getLabel(8, row, labels, AnalyzerLabels.LBL_EXCEDED_PORCENT, " (" + config.formatTime(getExcededTime()) + " " + config.getTimeFormat() + ")", config.colFormat));
		}
		row++;
		
		sheet.getSettings().setVerticalFreeze(row);
		if(getData() != null){
			for(String key : getData().keySet()){
				BusClassDataTimeVo val = (BusClassDataTimeVo)getData().get(key);
				sheet.addCell(new jxl.write.Label(0, row, key, config.textFormat));
				// All three count cells turn bold when opens and closes differ, flagging an
				// unbalanced key.
				sheet.addCell(new jxl.write.Number(1, row, val.getCount(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new jxl.write.Number(2, row, val.getOpenCalls(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new jxl.write.Number(3, row, val.getCloseCalls(), val.getOpenCalls() != val.getCloseCalls() ? config.numBoldFormat : config.numFormat));
				sheet.addCell(new jxl.write.Number(4, row, config.formatTime(val.getMin()), config.numFormat));
				sheet.addCell(new jxl.write.Number(5, row, config.formatTime(val.getMax()), config.numFormat));
				sheet.addCell(new jxl.write.Number(6, row, config.formatTime(val.getAvg()), config.numFormat));
				if(getExcededTime() > 0){
					sheet.addCell(new jxl.write.Number(7, row, val.getExcededCount(), val.getExcededCount() > 0 ? config.numBoldFormat : config.numFormat));
					// jxl rows are zero-based but formula references are one-based. The first data
					// row, index 3, therefore gets "H4/B4": the exceeded count over the total
					// calls.
					sheet.addCell(new jxl.write.Formula(8, row, "H" + (row + 1) + "/" + "B" + (row + 1), val.getExcededCount() > 0 ? config.numBoldFormat : config.numFormat));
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
		
		// Index of the first row after the table, which is 3 when there is no data.
		return row;
	}
}
