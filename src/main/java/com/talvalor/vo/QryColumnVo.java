/*
 * Describes one query column. Its stored fields come from the superclass, and this class adds code
 * tables for column kinds, filter operators, data types, sort order and export formats, plus
 * helpers over them. Boolean options live in the flag string as one '0' or '1' character per
 * position: getFlagValue reads a position, and setFlagValue pads and rewrites the string through
 * setQryColFlags. getColumnName turns the column into a qualified SQL column reference, and the
 * form it builds depends on whether the column carries an attribute id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryColumnVo;

/**
 * Value object class.
 */
public class QryColumnVo extends AbstractQryColumnVo {

	/** Serial version. */
	private static final long serialVersionUID = 503743885717261762L;

	public static String DB_TYPE_COLUMN     = "C";
	public static String DB_TYPE_ATTRIBUTE  = "A";
	public static String DB_TYPE_PARAMETER  = "P";
	public static String DB_TYPE_NONE       = "N";

	public static final String COLUMN_TYPE_SHOW = "S";
	public static final String COLUMN_TYPE_FILTER = "F";
	public static final String COLUMN_TYPE_USER_FILTER = "U";
	public static final String COLUMN_TYPE_HIDDEN = "H";		
	public static final String COLUMN_TYPE_FUNCTION = "T";
	public static final String COLUMN_TYPE_REMAPING  = "R";
	

	/** Less than '<' */
	public static final String COLUMN_FILTER_LESS                     = "L";
	
	/** More than '>' */
	public static final String COLUMN_FILTER_MORE                     = "M";
	
	/** Equals '=' */
	public static final String COLUMN_FILTER_EQUAL                    = "E";
	
	/** Distinct '<>' */
	public static final String COLUMN_FILTER_DISTINCT                 = "D";
	
	/** Less than or equal '<=' */
	public static final String COLUMN_FILTER_LESS_EQUAL               = "S";
	
	/** More than or equal '>=' */
	public static final String COLUMN_FILTER_MORE_EQUAL               = "O";
	
	/** Like 'LIKE' */
	public static final String COLUMN_FILTER_LIKE                     = "I";
	
	/** Not like 'NOT LIKE' */
	public static final String COLUMN_FILTER_NOT_LIKE                 = "K";
	
	/** Starts by '%' */
	public static final String COLUMN_FILTER_START_WITH               = "W";
	
	/** Null 'NULL' */
	public static final String COLUMN_FILTER_NULL                     = "N";
	
	/** Not null 'NOT NULL' */
	public static final String COLUMN_FILTER_NOT_NULL                 = "T"; 
	/** Data 'S' (String), 'N' (Numeric) ,'D' (Date) */
	public static final String COLUMN_DATA_STRING                     = "S";
	/**
	 * Data type codes compared with getQryColDataType in getColumnName and equalsDb. "D" is also
	 * COLUMN_ORDER_DESC and "S" is also COLUMN_FILTER_LESS_EQUAL, so compare codes only within one
	 * table.
	 */
	public static final String COLUMN_DATA_DATE                       = "D";	
	public static final String COLUMN_DATA_NUMBER                     = "N";
	
	public static final String COLUMN_ORDER_ASC                       = "A";
	public static final String COLUMN_ORDER_DESC                      = "D";
	/**
	 * Suffixes for attribute value columns. getColumnName writes the same text as literals, so a
	 * change here must be repeated there.
	 */
	public static final String INST_ATT_DTE_VALE     = "_INST_ATT_DTE_VALUE";	
	public static final String INST_ATT_STR_VALUE    = "_INST_ATT_STR_VALUE";
	public static final String INST_ATT_NUM_VALUE    = "_INST_ATT_NUM_VALUE";                  
	
	public static final String OFF_LINE_SAVE_AS_HTML = "H";
	public static final String OFF_LINE_SAVE_AS_PDF  = "P";
	public static final String OFF_LINE_SAVE_AS_CSV  = "C";
	public static final String OFF_LINE_SAVE_AS_EXCEL  = "E";
	
	
	/**
	 * Flag positions are character indexes into the qryColFlags string, read by getFlagValue and
	 * written by setFlagValue.
	 */
	public static final int FLAG_IS_HIDDEN 					= 0;
	public static final int FLAG_IS_REQUIERED 				= 1;
	public static final int FLAG_IS_ENT_ATTRIBUTE 			= 2;
	public static final int FLAG_IS_COMBO 					= 3;
	public static final int FLAG_EXECUTE_ONCHANGE 			= 4;
    public static final int FLAG_SHOW_TIME           		= 5;
    public static final int FLAG_SHOW_2_COLUMNS         	= 6;
    public static final int FLAG_DONT_EXPORT        		= 7;
    public static final int FLAG_USE_UPPERCASE        		= 8;
    public static final int FLAG_WHERE_OR_OPERATOR    		= 9;
    public static final int FLAG_IS_LISTCOMBO          		= 10;
    public static final int FLAG_IS_HTML          			= 11;
    public static final int FLAG_USER_FILTER_IS_READONLY        	= 12;
    public static final int FLAG_HIDDE_FILTER_TYPE_SELECTION    	= 13;
    public static final int FLAG_DONT_USE_AS_AUTOFILTER				= 14;
    /**
     * Shares position 4 with FLAG_EXECUTE_ONCHANGE, so both names read and write the same
     * character.
     */
    public static final int FLAG_JOING_ATT_VALUES_INDEX 			= 4;
	public static final int FLAG_SHOW_AS_MORE_INFO 					= 15;
	public static final int FLAG_SHOW_AS_INTEGER 					= 16;
	public static final int FLAG_SORTED 							= 17;
	public static final int FLAG_IS_DOCUMENT 						= 18;
	public static final int FLAG_SHOW_AS_ADDITIONAL_FILTER 			= 19;
	public static final int FLAG_DONT_SHOW_IN_PANEL  				= 20;
	public static final int FLAG_IS_REQUIERED_DATE  				= 21;
	public static final int FLAG_NOT_REQUIERED_DATE  				= 22;
	public static final int FLAG_IS_REQUIERED_FROM_DATE 			= 23;
	public static final int FLAG_IS_REQUIERED_TO_DATE 				= 24;
	
	/**
	 * Position 19 is also FLAG_SHOW_AS_ADDITIONAL_FILTER, and 21 is also FLAG_IS_REQUIERED_DATE.
	 * Each pair maps to one character of the flag string.
	 */
	public static final int FLAG_AUTO_FIT_WIDTH_TO_TITLE    		= 19;
	public static final int FLAG_IS_ENT_STATE    					= 21;
	
	
	
    public static int FUNCTION_NONE				                    = 0;    
    public static int FUNCTION_USER					                = 1;
    public static int FUNCTION_CURRENT_DATE							= 2;
    public static int FUNCTION_ENV_ID								= 3;
    public static int FUNCTION_ENV_NAME				                = 4;
    public static int FUNCTION_CURRENT_DATE_WITHOUT_HOUR                = 5;
    
    private AttributeVo attributeVo;
    private String qryName;
    private Integer language;
	/**
	 * Kept apart from the flag string: setEntState does not change the FLAG_IS_ENT_STATE
	 * character.
	 */
	private boolean entState;

	/**
	 * Constructor.
	 */
	public QryColumnVo() {
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	// ========================================================================
	// Business methods
	// ========================================================================

	public boolean equalsAtt(Object rhs) {
		if (rhs==null)return false;
		else{
			// Only the attribute ids are compared. This column's attribute id must be non-null, or
			// the equals call throws NullPointerException; a null id on rhs just gives false.
			if (rhs instanceof QryColumnVo){
				 return 
				 this.getAttId().equals(((QryColumnVo) rhs).getAttId());
				
			}else return false;
		}
	}

	public boolean equalsDb(QryColumnVo rhs) {
		if (rhs==null)return false;
		
		// Only the data type (exact match) and the name (ignoring case) count, so "amount" and
		// "AMOUNT" of type "N" match. rhs must have both values set.
		if (!rhs.getQryColDataType().equals(this.getQryColDataType())) return false;
		if (!rhs.getQryColName().equalsIgnoreCase(this.getQryColName()))return false;
		
		return true;
	}
	
	/**
	 * Retrieves if this column represents one attribute or not. 
	 * @return The isAtt flag.
	 */
	public boolean isAtt() {
		return this.getAttId()!=null;
	}
	
	public boolean getFlagValue(int flagPos) {
		return getFlagValue(this.getQryColFlags(),flagPos);
	}

	/**
	 * A null string, or a position past its end, reads as false, and any character other than '1'
	 * is false. For "0101", position 1 is true and position 7 is false.
	 */
	public static boolean getFlagValue(String flags,int flagPos) {
		if (flags == null || flags.length() < (flagPos + 1))
			return false;
		else {
			return (flags.charAt(flagPos)=='1');
		}
	}

	public void setFlagValue(int flagPos, boolean value) {
		String charFlags = super.getQryColFlags();
		String charValue = value?"1":"0";
		int i;

		// A missing string becomes flagPos+1 zeros, e.g. position 3 gives "0000", which becomes
		// "0001" after setting it true.
		if (charFlags == null) {
			StringBuffer sb = new StringBuffer();
			for (i = 0; i <= flagPos; i++)
				sb.append("0");
			charFlags = sb.toString();
		} else {
			// Padding stops at length flagPos, so the target index can equal the length. The
			// ternary then adds nothing after charValue, e.g. "10" with position 4 set true
			// becomes "10001".
			while (charFlags.length() < flagPos)
				charFlags += "0";
		}
		// Replaces exactly the character at flagPos and keeps the rest, e.g. "10110" with position
		// 2 set false gives "10010".
		setQryColFlags(charFlags.substring(0, flagPos) + charValue + (flagPos >= charFlags.length()?"":charFlags.substring(flagPos + 1)));
	}

	public String getColumnName(String owner, String attEntAlias, String alias){
		// Attribute columns ignore owner and read the value column named by the alias plus a
		// data-type suffix. attEntAlias "E1", alias "A3" and type "N" give
		// "E1.A3_INST_ATT_NUM_VALUE"; an unknown data type gives an empty string.
		if (this.getAttId()!=null){
			if (QryColumnVo.COLUMN_DATA_DATE.equals(this.getQryColDataType()))return attEntAlias+"."+alias+"_INST_ATT_DTE_VALUE";
			else if (QryColumnVo.COLUMN_DATA_STRING.equals(this.getQryColDataType()))return attEntAlias+"."+alias+"_INST_ATT_STR_VALUE";
			else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(this.getQryColDataType()))return attEntAlias+"."+alias+"_INST_ATT_NUM_VALUE";
			else return "";			
		}else{
			// Plain columns ignore both aliases: owner "T" and column name AMOUNT give "T.AMOUNT".
			return owner+"."+this.getQryColName();
		}
	}
	
	/**
	 * Retrieves the attributeVo.
	 * @return AttributeVo
	 */
	public AttributeVo getAttributeVo() {
		return attributeVo;
	}

	/**
	 * Sets the attributeVo.
	 * @param attributeVo The attributeVo to set.
	 */
	public void setAttributeVo(AttributeVo attributeVo) {
		this.attributeVo = attributeVo;
	}
	
	/**
	 * Retrieves the qryName.
	 * @return String
	 */
	public String getQryName() {
		return qryName;
	}

	/**
	 * Sets the qryName.
	 * @param qryName The qryName to set.
	 */
	public void setQryName(String qryName) {
		this.qryName = qryName;
	}

	@Override
	public String toString(){
		// Formats as "query name - column name"; StringBuffer appends null parts as the text
		// "null".
		StringBuffer buff = new StringBuffer();
		buff.append(getQryName());
		buff.append(" - ");
		buff.append(this.getQryColName());
		return buff.toString();
	}
	
	@Override
	public String getLblDeps(){
		// Returns a fixed key for this type in place of the superclass value.
		return "sbtDepConQryCol";
	}

	public void setEntState(boolean entState) {
		this.entState = entState;
	}

	public boolean isEntState() {
		return entState;
	}
	
}
