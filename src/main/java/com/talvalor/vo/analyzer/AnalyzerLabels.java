/*
 * Resolves report label keys into text through LabelManager, using the label set and language id
 * fixed at construction. The public constants are the keys passed to getLabel or getToolTip.
 */
package com.talvalor.vo.analyzer;

import com.st.util.labels.LabelManager;

public class AnalyzerLabels 
{
	private Integer labelSet;
	private Integer langId;
	
	
	/**
	 * These keys are public static but not final, so any code can reassign them; LBL_ANALYZER and
	 * LBL_ANALYZER_NAME hold the same key and therefore resolve to the same text.
	 */
	public static String LBL_GENERIC_DATA = "txtAnaGenData";
	public static String LBL_DATE_ANALYZE = "txtAnaDate";
	public static String LBL_TIME_ANALYZE = "txtAnaTime";
	public static String LBL_DATE_START = "txtAnaDateFrom";
	public static String LBL_DATE_END = "txtAnaDateTo";
	public static String LBL_FILES_SEARCHED = "txtAnaFileSearch";
	public static String LBL_FILES_ANALYZED = "txtAnaFileAna";
	public static String LBL_DATES_ANALYZED = "txtAnaDatesAna";
	public static String LBL_FILE_SIZE = "txtAnaSize";
	public static String LBL_FILE_LINES = "txtAnaLines";
	public static String LBL_FILE_LINES_ANALYZED = "txtAnaLinesAna";
	public static String LBL_ANALYZE_PORCENT = "txtAnaLinesPor";
	public static String LBL_ERRORS = "txtAnaErrors";
	public static String LBL_ERROR = "txtAnaError";
	public static String LBL_FILE_DATE = "txtAnaFileDate";
	public static String LBL_ANALYZER = "txtAna";
	public static String LBL_LINE = "txtAnaLine";
	public static String LBL_ELEMENT_NUM = "txtAnaEleNum";
	public static String LBL_ELEMENT = "txtAnaEle";
	public static String LBL_CALLS = "txtAnaCall";
	public static String LBL_CALLS_OPEN = "txtAnaCallOpen";
	public static String LBL_CALLS_CLOSE = "txtAnaCallClose";
	public static String LBL_MIN = "txtMin";
	public static String LBL_MAX = "txtMax";
	public static String LBL_AVG = "txtAvg";
	public static String LBL_EXCEDED = "txtAnaExce";
	public static String LBL_EXCEDED_PORCENT = "txtAnaExcePor";
	public static String LBL_STARTED = "txtAnaStart";
	public static String LBL_SQL_SENTENCE = "txtAnaSqlSen";
	public static String LBL_ENT_SYNC = "txtAnaEntSync";
	public static String LBL_SQL = "txtAnaSql";
	public static String LBL_ANALYZER_NAME = "txtAna";
	public static String LBL_DATE = "lblDate";
	public static String LBL_ENTITY = "lblEnt";
	
	
	public AnalyzerLabels(Integer labelSet, Integer langId)
	{
		this.labelSet = labelSet;
		this.langId = langId;
	}
	
	/**
	 * Looks up the display name stored under this key for this object's label set and language.
	 */
	public String getLabel(String name)
	{
		return LabelManager.getName(labelSet , langId, name);
	}

	/**
	 * Same lookup as getLabel, but asks LabelManager for the tooltip text of the key.
	 */
	public String getToolTip(String name)
	{
		return LabelManager.getToolTip(labelSet , langId, name);
	}

}
