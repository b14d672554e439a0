/*
 * Holds the settings and shared output objects for one analysis run: label set and language, date
 * range, chosen time unit, file counters, elapsed time, a per-analyzer map of exceeded-time
 * values, and jxl fonts and cell formats for writing spreadsheet cells. The constructor fixes
 * label set and language, builds the formats, then gets the analyzers from LogAnalyzer for this
 * configuration and seeds the map with a zero entry for each one. formatTime converts millisecond
 * values to the unit chosen through setTimeFormat.
 */
package com.talvalor.vo.analyzer;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.business.labels.LogAnalyzer;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import jxl.format.Alignment;
import jxl.write.DateFormats;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

public class AnalyzerConfiguration 
{
	/**
	 * Accepted values for timeFormat, compared in formatTime; any other value, including null,
	 * leaves times in milliseconds.
	 */
	public static final String TIME_SECOND = "s";
	public static final String TIME_MINUTE = "m";
	public static final String TIME_MILISEC = "ms";
	
	private String timeFormat;
	private String beakLine;
	
	private Date dateFrom;
	private Date dateTo;
	private Date currentTime;
	
	private Integer labelSet;
	private Integer langId;
	
	private int filesSearched;
	private int filesAnalyzed;
	
	private long 	timeRequired;
	
	/**
	 * Keyed by an analyzer's simple class name; each analyzer returned at construction starts at
	 * 0.0.
	 */
	private HashMap<String, Double> excedeTimes;
	
	/**
	 * Public so report writers can use them directly; every font is Arial 8, and only fontCol and
	 * fontNumBold are made bold.
	 */
	public WritableFont fontText; 
	public WritableFont fontCol; 
	public WritableFont fontNum; 
	public WritableFont fontNumBold; 
	public WritableFont fontDte; 
	
	public WritableCellFormat textFormat;
	public WritableCellFormat text2Format;
	public WritableCellFormat colFormat;
	public WritableCellFormat numFormat;
	public WritableCellFormat numBoldFormat;
	public WritableCellFormat dteFormat;
	public WritableCellFormat dteTimeFormat;
	
	public AnalyzerConfiguration(Integer labelSet, Integer langId)
	{
		this.labelSet = labelSet;
		this.langId = langId;
		
		initFormats();
		
		// Label set, language and formats are already assigned when this object is handed to
		// LogAnalyzer, but excedeTimes is not yet created at that point.
		Collection<BasicAnalyzer> analyzers = LogAnalyzer.getAnalyzers(this);
		
		excedeTimes = new HashMap<String, Double>();
		
		for(BasicAnalyzer analyzer : analyzers)
		{
			// Keeps the text after the last dot, so com.talvalor.analyzer.BasicAnalyzer gives
			// BasicAnalyzer; a name with no dot gives lastIndexOf -1, hence index 0 and the whole
			// name. Analyzers sharing a simple name end up under one key.
			String name = analyzer.getClass().getName().substring(analyzer.getClass().getName().lastIndexOf(".")+1);
			
			excedeTimes.put(name, 0.0);
		}
	}
	
	public void initFormats()
	{
		try
		{
			fontText = new WritableFont(WritableFont.ARIAL, 8);
			fontCol = new WritableFont(WritableFont.ARIAL, 8);
			fontNum = new WritableFont(WritableFont.ARIAL, 8);
			fontNumBold = new WritableFont(WritableFont.ARIAL, 8);
			fontDte = new WritableFont(WritableFont.ARIAL, 8);
			
			fontCol.setBoldStyle(WritableFont.BOLD);
			fontNumBold.setBoldStyle(WritableFont.BOLD);
			
			// textFormat and text2Format share fontText and differ only in text2Format being
			// right-aligned.
			textFormat = new WritableCellFormat(fontText);
			text2Format = new WritableCellFormat(fontText);
			colFormat = new WritableCellFormat(fontCol);
			// Number and date formats are built from their display pattern first, then given their
			// font and alignment below.
			numFormat = new WritableCellFormat(NumberFormats.FLOAT);
			numBoldFormat = new WritableCellFormat(NumberFormats.FLOAT);
			dteFormat = new WritableCellFormat(DateFormats.FORMAT1);
			dteTimeFormat = new WritableCellFormat(DateFormats.FORMAT9);
			
			text2Format.setAlignment(Alignment.RIGHT);
			colFormat.setAlignment(Alignment.CENTRE);
			numFormat.setFont(fontNum);
			numFormat.setAlignment(Alignment.RIGHT);
			numBoldFormat.setFont(fontNumBold);
			numBoldFormat.setAlignment(Alignment.RIGHT);
			dteFormat.setFont(fontDte);
			dteFormat.setAlignment(Alignment.CENTRE);
			dteTimeFormat.setFont(fontDte);
			dteTimeFormat.setAlignment(Alignment.CENTRE);
		}
		catch(Exception w)
		{
			
		}
	}
	
	/**
	 * Treats time as milliseconds: 90000 gives 90000 for "ms", 90.0 for "s" and 1.5 for "m"; with
	 * timeFormat unset or unknown it is returned unchanged.
	 */
	public double formatTime(double time)
	{
		if(TIME_MILISEC.equals(timeFormat))
			return time;
		else if(TIME_SECOND.equals(timeFormat))
			return time / 1000.0;
		else if(TIME_MINUTE.equals(timeFormat))
			return time / 1000.0 / 60.0;
		else
			return time;
	} 

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * Returns the map itself, so changes made by callers alter this configuration.
	 */
	public HashMap<String, Double> getExcedeTimes() {
		return excedeTimes;
	}

	public void setExcedeTimes(HashMap<String, Double> excedeTimes) {
		this.excedeTimes = excedeTimes;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public String getBeakLine() {
		return beakLine;
	}

	public void setBeakLine(String beakLine) {
		this.beakLine = beakLine;
	}

	public int getFilesAnalyzed() {
		return filesAnalyzed;
	}

	public void setFilesAnalyzed(int filesAnalyzed) {
		this.filesAnalyzed = filesAnalyzed;
	}

	public int getFilesSearched() {
		return filesSearched;
	}

	public void setFilesSearched(int filesSearched) {
		this.filesSearched = filesSearched;
	}

	public long getTimeRequired() {
		return timeRequired;
	}

	public void setTimeRequired(long timeRequired) {
		this.timeRequired = timeRequired;
	}

	public Integer getLabelSet() {
		return labelSet;
	}

	public void setLabelSet(Integer labelSet) {
		this.labelSet = labelSet;
	}

	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer langId) {
		this.langId = langId;
	}
}
