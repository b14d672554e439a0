package com.talvalor.vo.filter;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class contains filters used by a task list filter and is stored inside
 * cookie
 * 
 */
public class TasksListFilterVo extends BasicVo {

	private static final long serialVersionUID = -7870505409535582888L;

	private Collection<Filter> conditions = new ArrayList<Filter>();

	/**
	 * Separators used to create cookie
	 */
	private static String filterSeparator = "^";

	private static String logicOpSeparator = "=";

	private static String columnSeparator = "-";

	private static String relationOpSeparator = "*";

	/**
	 * Adds a filter
	 * 
	 * @param logicOp
	 * @param column
	 * @param relationOp
	 * @param value
	 */
	public void addFilter(String logicOp, int column, String relationOp, String value) {
		Filter filter = new Filter();
		filter.setLogicOp(logicOp);
		filter.setColumn(column);
		filter.setRelationOp(relationOp);
		filter.setValue(value);
		conditions.add(filter);
	}

	/**
	 * Removes a filter
	 * 
	 * @param filterNum
	 */
	public void removeFilter(String filterNum) {
		ArrayList<Filter> originalConditions = (ArrayList<Filter>) conditions;
		if (originalConditions != null) {
			originalConditions.remove(Integer.parseInt(filterNum));
		}

		conditions = new ArrayList<Filter>(originalConditions);

		// Unset logical AND operator in first condition
		if (conditions.size() > 0) {
			(conditions.iterator().next()).setLogicOp("");
		}
	}

	public void removeAllFilters() {
		conditions = new ArrayList<Filter>();
	}

	/**
	 * Gets the values of filters (removing separators if any in a value)
	 * 
	 * @return
	 */
	public String getCookieValue() {

		if (Parameters.FORGET_TASK_LIST_COOKIE_FILTERS) {
			return "";
		}

		StringBuffer cookieValuesBuff = new StringBuffer();
		Iterator<Filter> iterFilter = conditions.iterator();
		int i = 1;
		while (iterFilter.hasNext()) {
			Filter filter = iterFilter.next();
			cookieValuesBuff.append(filter.getLogicOp());
			cookieValuesBuff.append(logicOpSeparator);
			cookieValuesBuff.append(filter.getColumn());
			cookieValuesBuff.append(columnSeparator);
			cookieValuesBuff.append(filter.getRelationOp());
			cookieValuesBuff.append(relationOpSeparator);
			cookieValuesBuff.append(StringUtil.escapeCookie(filter.getValue()));
			if (iterFilter.hasNext()) {
				cookieValuesBuff.append(filterSeparator);
			}
			i++;
		}
		return cookieValuesBuff.toString();
	}

	/**
	 * Parses and adds to the filter a cookied value
	 */
	public void addFilter(String cookiedFilter) {
		if (cookiedFilter == null)
			return;

		int indexLogicOpSeparator = cookiedFilter.indexOf(logicOpSeparator);
		int indexColumnSeparator = cookiedFilter.indexOf(columnSeparator);
		int indexRelationOpSeparator = cookiedFilter.indexOf(relationOpSeparator);
		if ((indexLogicOpSeparator == -1) || (indexColumnSeparator == -1) || (indexRelationOpSeparator == -1))
			return;

		String logicOp = cookiedFilter.substring(0, indexLogicOpSeparator);
		Integer column = Integer.valueOf(cookiedFilter.substring(indexLogicOpSeparator + 1, indexColumnSeparator));
		String relationOp = cookiedFilter.substring(indexColumnSeparator + 1, indexRelationOpSeparator);
		String value = cookiedFilter.substring(indexRelationOpSeparator + 1);

		addFilter(logicOp, column.intValue(), relationOp, value);
	}

	/**
	 * Sets the filters field from a cookie encoded value
	 * 
	 * @param cookiedValue
	 */
	public void setFromCookieValue(String cookiedValue) {
		if (Parameters.FORGET_TASK_LIST_COOKIE_FILTERS) {
			return;
		}
		if (cookiedValue.trim().equals("")) {
			return;
		}

		boolean continueWhile = true;
		// Take every filter from cookie and add to this filter object
		while (continueWhile) {
			int indexFilterSeparator = cookiedValue.indexOf(filterSeparator);
			// No more filter separators to add just one filter
			if (indexFilterSeparator == -1) {
				addFilter(StringUtil.unEscapeCookie(cookiedValue));
				continueWhile = false;
			} else {
				addFilter(StringUtil.unEscapeCookie(cookiedValue.substring(0, indexFilterSeparator)));
				cookiedValue = StringUtil.unEscapeCookie(cookiedValue.substring(indexFilterSeparator + 1));
			}
		}

	}

	public class Filter {

		private String logicOp;

		private int column;

		private String relationOp;

		private String value;

		public int getColumn() {
			return column;
		}

		public String getLogicOp() {
			return logicOp;
		}

		public String getRelationOp() {
			return relationOp;
		}

		public String getValue() {
			return value;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public void setLogicOp(String logicOp) {
			this.logicOp = logicOp;
		}

		public void setRelationOp(String relationOp) {
			this.relationOp = relationOp;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public Collection<Filter> getConditions() {
		return conditions;
	}

}
