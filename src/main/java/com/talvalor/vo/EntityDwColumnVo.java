/*
 * Value object for a warehouse column that adds role, aggregation and data type constants, four
 * built-in entity columns keyed by negative codes, and time level flags. The flags live in the
 * inherited lvlTimeFlag string, with one '0' or '1' character per level index, and the flag
 * methods read and write them. Equality rests on the column id alone.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEntityDwColumnVo;

public class EntityDwColumnVo extends AbstractEntityDwColumnVo{

	private static final long serialVersionUID = -181145344922138075L;
	public final static int DW_TYPE_DIMENSION = 1;
	public final static int DW_TYPE_MEASURE = 2;
	public final static String DW_AGG_SUM = "SUM";
	public final static String DW_AGG_AVG = "AVG";
	public final static String DW_AGG_COUNT = "COUNT";
	public final static String DW_AGG_MIN = "MIN";
	public final static String DW_AGG_MAX = "MAX";
	public final static String DW_AGG_DIST_COUNT = "DISTINCT COUNT";
	/**
	 * One-letter data type codes, also used as the types of the built-in columns.
	 */
	public final static String DW_MEASURE_DATATYPE_NUMERIC = "N";
	public final static String DW_MEASURE_DATATYPE_STRING = "S";
	public final static String DW_MEASURE_DATATYPE_INTEGER = "I";
	public final static String DW_MEASURE_DATATYPE_BOOLEAN = "B";
	public final static String DW_MEASURE_DATATYPE_DATE = "D";
	public final static String DW_MEASURE_DATATYPE_TIME = "T";
	public final static String DW_MEASURE_DATATYPE_TIMESTAMP = "P";
	
	/**
	 * Negative codes for the built-in entity columns, turned into names and types by the methods
	 * below.
	 */
	public final static int BASIC_ENT_DATA_COL_IDENT = -1;
	public final static int BASIC_ENT_DATA_COL_STATUS = -2;
	public final static int BASIC_ENT_DATA_COL_CREATE_USER = -3;
	public final static int BASIC_ENT_DATA_COL_CREATE_DATE = -4;

	public static final String BASIC_ENT_DATA_COL_IDENT_NAME = "ENT_IDENT";
	public static final String BASIC_ENT_DATA_COL_STATUS_NAME = "ENT_STATUS";
	public static final String BASIC_ENT_DATA_COL_CREATE_USER_NAME = "ENT_CREATE_USER";
	public static final String BASIC_ENT_DATA_COL_CREATE_DATE_NAME = "ENT_CREATE_DATE";
	
	/**
	 * Returns the built-in column name for a code, or an empty string for any other code; colType
	 * is unboxed for each comparison, so it must not be null.
	 */
	public static String getBasicEntDataColumnName(Integer colType){
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_IDENT)
			 return EntityDwColumnVo.BASIC_ENT_DATA_COL_IDENT_NAME;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_STATUS)
			 return EntityDwColumnVo.BASIC_ENT_DATA_COL_STATUS_NAME;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_USER)
			 return EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_USER_NAME;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_DATE)
			 return EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_DATE_NAME;
		else return "";
 }
 
	 public String getBasicEntDataColName(Integer colType){
		return EntityDwColumnVo.getBasicEntDataColumnName(colType);
	}
	
	/**
	 * The identifier is numeric, status and creating user are strings, and creation date is a
	 * date; other codes give an empty string.
	 */
	public String getBasicEntDataColType(Integer colType){
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_IDENT)
			 return EntityDwColumnVo.DW_MEASURE_DATATYPE_NUMERIC;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_STATUS)
			 return EntityDwColumnVo.DW_MEASURE_DATATYPE_STRING;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_USER)
			 return EntityDwColumnVo.DW_MEASURE_DATATYPE_STRING;
		if(colType == EntityDwColumnVo.BASIC_ENT_DATA_COL_CREATE_DATE)
			 return EntityDwColumnVo.DW_MEASURE_DATATYPE_DATE;
		else return "";
	}
	
	/**
	 * Level indexes run from year at 0 to second at 8, and each is a character position in
	 * lvlTimeFlag.
	 */
	public final static int FLAG_LVL_YEAR = 0;
	public final static int FLAG_LVL_SEMESTER = 1;
	public final static int FLAG_LVL_TRIMESTER = 2;
	public final static int FLAG_LVL_MONTH = 3;
	public final static int FLAG_LVL_WEEKDAY = 4;
	public final static int FLAG_LVL_DAY = 5;
	public final static int FLAG_LVL_HOUR = 6;
	public final static int FLAG_LVL_MIN = 7;
	public final static int FLAG_LVL_SEC = 8;

	public boolean getFlagValue(int flag){
		return getFlagValue(getLvlTimeFlag(), flag);
	}

	/**
	 * A level is on only when the string reaches the index and holds '1' there, e.g. "1010" gives
	 * true at 2 and false at 5.
	 */
	public static boolean getFlagValue(String lvlTimeFlag, int flag){
		if(lvlTimeFlag != null && lvlTimeFlag.length() >= flag + 1){
			return lvlTimeFlag.charAt(flag) == '1';
		}
		return false;
	}

	public void setFlagValue(int flag, boolean value){
		String mLvlTimeFlag = super.getLvlTimeFlag();
		String sFlag = value ? "1" : "0";
		
		if(mLvlTimeFlag == null){
			//Si no hay cadena creamos la lista de ceros correspondiente
			StringBuffer buf = new StringBuffer();
			// Makes flag + 1 zeros, e.g. index 3 gives "0000", so the splice below replaces the
			// last one.
			for(int i = 0; i <= flag; i++){
				buf.append("0");
			}
			mLvlTimeFlag = buf.toString();
		}
		else if(mLvlTimeFlag.length() < flag){
			for(;mLvlTimeFlag.length() < flag;){
				mLvlTimeFlag += "0";
			}
		}
		
		// Keeps the characters on both sides of the index and puts the new one between them; when
		// the index equals the length, nothing follows.
		mLvlTimeFlag = 	mLvlTimeFlag.substring(0, flag) + sFlag + 
			(flag >= mLvlTimeFlag.length() ? "" : mLvlTimeFlag.substring(flag + 1));
		
		setLvlTimeFlag(mLvlTimeFlag);
	}

	@Override
	public boolean equals(Object other){
		if(other == null) return false;
		if(!(other instanceof EntityDwColumnVo)) return false;
		if(other instanceof EntityDwColumnVo){
			EntityDwColumnVo that = (EntityDwColumnVo) other;
			//Comparing entityDwColumnId
			if(this.getEntityDwColumnId() != null && this.getEntityDwColumnId().equals(that.getEntityDwColumnId())){
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Extra fields outside the generated base, each null until set.
	 */
	private String attName;
	private String attLabel;
	private String attMapEntName;
	private String allMemberName;
	
	public String getAttLabel() {
		return attLabel;
	}

	public void setAttLabel(String attLabel) {
		this.attLabel = attLabel;
	}

	public String getAttMapEntName() {
		return attMapEntName;
	}

	public void setAttMapEntName(String attMapEntName) {
		this.attMapEntName = attMapEntName;
	}

	public String getAttName() {
		return this.attName;
	}
	
	public void setAttName(String attName) {
		this.attName = attName;
	}
	
	public String getAllMemberName() {
		return this.allMemberName;
	}
	
	public void setAllMemberName(String allMemberName) {
		this.allMemberName = allMemberName;
	}
	
}
