/*
 * Value object for one column of a process data warehouse, with constants for column type,
 * attribute source, aggregation, measure datatype and fixed basic-data column ids and names. Its
 * lvlTimeFlag string holds one '0' or '1' per position, read by getFlagValue and written by
 * setFlagValue. Equality goes by the column id only.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProcessDwColumnVo;

/**
 * <p>Vo for a column of a Process Dw.</p>
 */
public class ProcessDwColumnVo extends AbstractProcessDwColumnVo {
	
	
	private static final long serialVersionUID = 9066817879671200177L;

	public static final int DW_TYPE_DIMENSION = 1;
	public static final int DW_TYPE_MEASURE = 2;

	public static final int DW_ATT_FROM_CALCULATED_MEASURE = -3;
	public static final int DW_ATT_FROM_ENTITY_BASIC_DATA = -2;
	public static final int DW_ATT_FROM_PROCESS_BASIC_DATA = -1;
	public static final int DW_ATT_FROM_ENTITY_FORM = 1;
	public static final int DW_ATT_FROM_PROCESS_FORM = 2;
	public static final int DW_ATT_FROM_PROCESS = 3;

	
	public static final String DW_AGG_SUM ="SUM";
	public static final String DW_AGG_AVG ="AVG";
	public static final String DW_AGG_COUNT ="COUNT";
	public static final String DW_AGG_MIN ="MIN";
	public static final String DW_AGG_MAX ="MAX";
	public static final String DW_AGG_DIST_COUNT ="DISTINCT COUNT";
	

	public static final String DW_MEASURE_DATATYPE_NUMERIC = "N";
	public static final String DW_MEASURE_DATATYPE_STRING = "S";
	public static final String DW_MEASURE_DATATYPE_INTEGER = "I";
	public static final String DW_MEASURE_DATATYPE_BOOLEAN = "B";
	public static final String DW_MEASURE_DATATYPE_DATE = "D";
	public static final String DW_MEASURE_DATATYPE_TIME = "T";
	public static final String DW_MEASURE_DATATYPE_TIMESTAMP = "P";
	
	/**
	 * Negative ids for the basic process columns; getBasicProDataColumnName maps each to the
	 * matching name constant below.
	 */
	public static final int BASIC_PRO_DATA_COL_IDENT 		= -1;
	public static final int BASIC_PRO_DATA_COL_STATUS 		= -2;
	public static final int BASIC_PRO_DATA_COL_CREATE_USER 	= -3;
	public static final int BASIC_PRO_DATA_COL_CREATE_DATE 	= -4;
	public static final int BASIC_PRO_DATA_COL_ACTION 		= -5;
	public static final int BASIC_PRO_DATA_COL_PRIORITY 	= -6;
	public static final int BASIC_PRO_DATA_COL_END_DATE 	= -7; 
	
	public static final int BASIC_ENT_DATA_COL_IDENT 		= -11;
	public static final int BASIC_ENT_DATA_COL_STATUS 		= -12;
	public static final int BASIC_ENT_DATA_COL_CREATE_USER 	= -13;
	public static final int BASIC_ENT_DATA_COL_CREATE_DATE 	= -14;
	
	
	public static final String BASIC_PRO_DATA_COL_IDENT_NAME 		= "PRO_IDENT";
	public static final String BASIC_PRO_DATA_COL_STATUS_NAME 		= "PRO_STATUS";
	public static final String BASIC_PRO_DATA_COL_CREATE_USER_NAME 	= "PRO_CREATE_USER";
	public static final String BASIC_PRO_DATA_COL_CREATE_DATE_NAME 	= "PRO_CREATE_DATE";
	public static final String BASIC_PRO_DATA_COL_ACTION_NAME 		= "PRO_TYPE_ID";
	public static final String BASIC_PRO_DATA_COL_PRIORITY_NAME 	= "PRO_PRIORITY";
	public static final String BASIC_PRO_DATA_COL_END_DATE_NAME 	= "PRO_END_DATE";
	
	public static final String BASIC_ENT_DATA_COL_IDENT_NAME 		= "BUS_ENT_IDENT";
	public static final String BASIC_ENT_DATA_COL_STATUS_NAME 		= "BUS_ENT_STATUS";
	public static final String BASIC_ENT_DATA_COL_CREATE_USER_NAME 	= "BUS_ENT_CREATE_USER";
	public static final String BASIC_ENT_DATA_COL_CREATE_DATE_NAME 	= "BUS_ENT_CREATE_DATE";
	
	
	
	/**
	 * Reads one position of this column's lvlTimeFlag through the static overload.
	 */
	public boolean getFlagValue(int index) {
		return getFlagValue(getLvlTimeFlag(), index);
	}
	
	/**
	 * The Integer is unboxed for each comparison, so a null columnId throws NullPointerException.
	 * An id outside -1 to -7, including the entity ids, returns an empty string; for example, -5
	 * returns "PRO_TYPE_ID".
	 */
	public static String getBasicProDataColumnName(Integer columnId) {
		if (columnId == BASIC_PRO_DATA_COL_IDENT)
			return BASIC_PRO_DATA_COL_IDENT_NAME;	
		else if (columnId == BASIC_PRO_DATA_COL_STATUS)
			return BASIC_PRO_DATA_COL_STATUS_NAME;
		else if (columnId == BASIC_PRO_DATA_COL_CREATE_USER)
			return BASIC_PRO_DATA_COL_CREATE_USER_NAME;
		else if (columnId == BASIC_PRO_DATA_COL_CREATE_DATE)
			return BASIC_PRO_DATA_COL_CREATE_DATE_NAME;
		else if (columnId == BASIC_PRO_DATA_COL_ACTION)
			return BASIC_PRO_DATA_COL_ACTION_NAME;
		else if (columnId == BASIC_PRO_DATA_COL_PRIORITY)
			return BASIC_PRO_DATA_COL_PRIORITY_NAME;
		else if (columnId == BASIC_PRO_DATA_COL_END_DATE)
			return BASIC_PRO_DATA_COL_END_DATE_NAME;
		return "";
	}
	
	/**
	 * Null, too short or any character other than '1' gives false; for example, "0110" gives true
	 * at index 2 and false at index 4.
	 */
	public static boolean getFlagValue(String flags, int index) {		
		if (flags==null || flags.length()<index+1) 
			return false; 
		return flags.charAt(index)=='1';
	}
	
	/**
	 * Pads with '0' until the string reaches index, then replaces the character there. For null
	 * flags, index 2 and true, "000" becomes "001". For flags "1" and index 3, padding gives
	 * "100", and because index equals the length the flag is appended, giving "1001".
	 */
	public void setFlagValue(int index, boolean value) {		
		String flags = super.getLvlTimeFlag();
		String flagValue = value?"1":"0";
		if (flags==null) {
			StringBuffer sb = new StringBuffer();				
			for (int i=0; i<=index; i++) {
				sb.append("0");
			}
			flags = sb.toString();	
		} else {				
			while (flags.length()<index) {
				flags += "0";
			}	
		}
		// The null branch builds index+1 characters while the other pads only to index characters,
		// so the tail check covers both lengths.
		this.setLvlTimeFlag(flags.substring(0, index) + flagValue + (index >= flags.length()?"":flags.substring(index+1)));
	}	

	final static public int FLAG_LVL_YEAR 		   = 0;
	final static public int FLAG_LVL_SEMESTER	   = 1;
	final static public int FLAG_LVL_TRIMESTER 	   = 2;
	final static public int FLAG_LVL_MONTH 	  	   = 3;
	final static public int FLAG_LVL_WEEKDAY
	= 4;
	final static public int FLAG_LVL_DAY 		   = 5;
	final static public int FLAG_LVL_HOUR		   = 6;
	final static public int FLAG_LVL_MIN		   = 7;
	final static public int FLAG_LVL_SEC		   = 8;
	
	/**
	 * Two columns are equal when both are ProcessDwColumnVo and share a non-null id.
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj)
	{
		/* Check for null */
		if (obj == null)
			return false;

		if (!(obj instanceof ProcessDwColumnVo))
			return false;

		if (obj instanceof ProcessDwColumnVo)
		{
			ProcessDwColumnVo vo = (ProcessDwColumnVo)obj;

			/* If id is null and is comparated with a obj without id then return false,
			 * because VOs to be compared are new(because don't have an id) and then they
			 * are different.
			 */
			if (this.getProcessDwColumnId() == null)
				return false;

			// The id is non-null by this point, so the result is that id's equals against the
			// other column's id, which may itself be null.
			if (this.getProcessDwColumnId() == null || this.getProcessDwColumnId().equals(vo.getProcessDwColumnId()))
				return true;
		}
		return false;
	}
	
	private String allMemberName;

	public String getAllMemberName() {
		return allMemberName;
	}

	public void setAllMemberName(String allMemberName) {
		this.allMemberName = allMemberName;
	}


}
