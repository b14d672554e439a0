/*
 * Describes one filter condition on an entity listing: a String, Double or Date value, the index
 * of the filtered column, and a one-letter operator code such as the constants below. The value is
 * stored as Object, so readers of getValue must check its runtime type themselves.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;

import java.util.Date;

public class EntityFilter extends BusClaObject {

	private Object value;
	private int index;
	private String filterType;

	/**
	 * Operator codes meant for filterType; the constructors accept any string and do not check it
	 * against this list.
	 */
	public static final String COLUMN_FILTER_LESS = "L";
	public static final String COLUMN_FILTER_MORE = "M";
	public static final String COLUMN_FILTER_EQUAL = "E";
	public static final String COLUMN_FILTER_DISTINCT = "D";
	public static final String COLUMN_FILTER_LESS_EQUAL = "S";
	public static final String COLUMN_FILTER_MORE_EQUAL = "O";
	public static final String COLUMN_FILTER_LIKE = "I";
	public static final String COLUMN_FILTER_NOT_LIKE = "K";
	public static final String COLUMN_FILTER_START_WITH = "W";
	public static final String COLUMN_FILTER_NULL = "N";
	public static final String COLUMN_FILTER_NOT_NULL = "T";

	/**
	 * Each typed constructor overload stores its value in the same Object field; only the accepted
	 * parameter type differs.
	 */
	public EntityFilter(String value, int indexFilteredColumn, String filterType, UserData ud) {
		super(ud);
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	public EntityFilter(Double value, int indexFilteredColumn, String filterType, UserData ud) {
		super(ud);
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	public EntityFilter(Date value, int indexFilteredColumn, String filterType, UserData ud) {
		super(ud);
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	/**
	 * These three overloads take no UserData and pass null to the superclass.
	 */
	public EntityFilter(String value, int indexFilteredColumn, String filterType) {
		super(null);
		setUserData(getUserData());
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	public EntityFilter(Double value, int indexFilteredColumn, String filterType) {
		super(null);
		setUserData(getUserData());
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	public EntityFilter(Date value, int indexFilteredColumn, String filterType) {
		super(null);
		setUserData(getUserData());
		this.value = value;
		this.index = indexFilteredColumn;
		this.filterType = filterType;
	}

	public String getFilterType() { return this.filterType; }

	public int getIndex() { return this.index; }

	public Object getValue() { return this.value; }
}
