/*
 * Shared constants for describing query filters: one-letter codes for the value kind (string,
 * date, number) and integer codes for the comparison operator.
 */
package com.talvalor.vo.filter;

/**
 * 
 * IQueryFilter<br>
 *
 */
public interface IQueryFilter {
	public static final String TYPE_STRING = "S";
    public static final String TYPE_DATE = "D";
    public static final String TYPE_NUMERIC = "N";
    
    /**
     * Zero sits below both operator ranges.
     */
    public static final int TYPE_DEFAULT = 0;
    
    //Constants for string filters
    public static final int STRING_TYPE_EQUAL = 1;
    /**
     * The STRING_ and NUMBER_ codes overlap numerically, so 1 means equal in both sets and a code
     * can only be read once the value kind is known.
     */
    public static final int STRING_TYPE_STARTS_WITH = 2;
    public static final int STRING_TYPE_ENDS_WITH = 3;
    public static final int STRING_TYPE_LIKE = 4;
    public static final int STRING_TYPE_NOT_EQUAL = 5;
    public static final int STRING_TYPE_NOT_STARTS_WITH = 6;
    public static final int STRING_TYPE_NOT_ENDS_WITH = 7;
    public static final int STRING_TYPE_NOT_LIKE=8;
    
    //Constants for number filters
    public static final int NUMBER_TYPE_EQUAL = 1;
    public static final int NUMBER_TYPE_LESS = 2;
    public static final int NUMBER_TYPE_MORE = 3;
    public static final int NUMBER_TYPE_DISTINCT = 4;
    public static final int NUMBER_TYPE_LESS_OR_EQUAL = 5;
    public static final int NUMBER_TYPE_MORE_OR_EQUAL = 6;
}
