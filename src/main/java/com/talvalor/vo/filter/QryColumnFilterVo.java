/*
 * Holds one query-column filter: its entered values, the list of allowed values and the comparison
 * type. It turns that state into a parameterized SQL condition, a readable description and HTML
 * form controls. Values arrive as strings through setFilterValue, setFilterValues or
 * setDefaultValue, which parse them by the column's data type (string, number, date) using the
 * environment's number and date formats. They are stored by position in an ArrayList: position 0
 * holds the single value or range start, and position 1 holds the range end. buildWhereClause
 * reads them back, writes "?" placeholders and appends the bound values to the caller's list in
 * placeholder order, while getText and getHTML render the same state for display. qryColumnVo must
 * be set before nearly any other method is called, because they read its data type and flags
 * without a null check.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Positional reads and writes cast values to ArrayList, so any collection handed to setValues
 * needs to be an ArrayList for getDateValue, setValue and the others to work.
 */
public class QryColumnFilterVo extends BasicFilterVo implements IQueryFilter {
	private static final long serialVersionUID = -6699542459959853831L;

	/**
	 * Column definition that drives every branch: data type, flags, environment id, attribute and
	 * business entity id.
	 */
	private QryColumnVo qryColumnVo;

	/**
	 * Used as the HTML name of the main input, with suffixes "t" (filter type), "i" (range end),
	 * "h" and "ih" (time parts) for the related inputs.
	 */
	private String filterId;
	
	// flags telling which parts of a date range are required
	private boolean dateRequiered = false;	
	private boolean dateFromRequiered = false;
	private boolean dateToRequiered = false;
	private boolean dateNotRequiered = false;	
	
	/**
	 * Positional values: index 0 is the value or range start, index 1 the range end; string,
	 * number and list filters may hold more entries, one per selected value.
	 */
	private Collection<Object> values;
	/**
	 * Option list for combo filters; each entry pairs a stored value id with its display text.
	 */
	private Collection<CmbDataVo> possibleValues;
	/**
	 * Specifies the comparison type applied when this filter is used
	 * @see Parameters.QUERY_FILTER_DEFAULT_STRING
	 */
	private Integer filterType = 0;
	/**
	 * When true, a string filter always compares with equality, whatever the filter type, and
	 * backslashes are not doubled.
	 */
	private boolean special = false;
	/**
	 * Adds p_required to the generated inputs and drops the blank leading option from selects.
	 */
	private boolean required = false;
	/**
	 * While true, setFilterValue and setFilterValues ignore incoming request values, so the preset
	 * values stay in place.
	 */
	private boolean hidden = false;
	/**
	 * Function whose value is used instead of the user's value (current date, environment, user)
	 */
	private int function = QryColumnVo.FUNCTION_NONE;
	/**
	 * Single-letter operator code read only by generateSQLFunction; the default "T" produces an IS
	 * NOT NULL test with no bound parameter.
	 */
	private String whereTypeFilter = "T";
	/**
	 * When set, generateSQL ignores the view column name and builds attAs.table plus a
	 * value-column suffix chosen by data type.
	 */
	private String attAs;
	private String table;
	// with this mask is going to check the paramenter is valid or not.
	private String parameterMask;
	// true when the qryColumn is a business class attribute.
	private boolean fromBusClass;
	
	/**
	 * Database name passed to SQLUtil.getInstance to pick the dialect for the IS NULL and IS NOT
	 * NULL tests.
	 */
	private String database;
		
	// if view button in Result is checked.
	private boolean checkForBtnView = false;  

	/**
	 * Scans the options in order and returns the text of the first one whose value equals id; with
	 * no options or no match it returns id itself, so an unknown id is shown unchanged.
	 */
	public String getPossibleValueForId(String id) {
		if (getPossibleValues() != null) {
			Iterator<CmbDataVo> vos = getPossibleValues().iterator();
			while (vos.hasNext()) {
				CmbDataVo vo = vos.next();
				if ((vo.getValue() != null) && vo.getValue().equals(id)) {
					return vo.getText();
				}
			}
		}
		return id;
	}	
	
	public String getFilterColumnName() {
		return qryColumnVo.getQryColName();
	}
	
	/**
	 * Creates the option list on first use, so possibleValues stays null until an option is added
	 * or set.
	 */
	public void addPossibleValue(CmbDataVo vo) {
		if (possibleValues == null) {
			possibleValues = new ArrayList<CmbDataVo>(1);
		}
		possibleValues.add(vo);
	}
	
	/**
	 * Returns the element only when it is a Date; a position past the end, a null slot or a value
	 * of another type all give null.
	 */
	public Date getDateValue(int pos) {
		Object objAux = null;
		if (values != null) {
			if (values.size() > pos) {
				objAux = ((ArrayList)values).get(pos); 
				if (!(objAux instanceof Date)) {
					objAux = null;
				}
			}
		}
		return (Date)objAux;
	}
	
	/**
	 * An empty string counts as missing here, as does any non-String element.
	 */
	public String getStringValue(int pos) {
		Object objAux = null;
		if (values != null) {
			if (values.size() > pos) {
				objAux = ((ArrayList)values).get(pos); 
				if (!(objAux instanceof String)) {
					objAux = null;
				} else if ("".equals(objAux)) {
					objAux = null;
				}
			}
		}
		return (String)objAux;
	}

	/**
	 * Only Double elements pass; an Integer stored by setDefaultValue under FLAG_SHOW_AS_INTEGER
	 * gives null, which is why callers use getValue for that flag.
	 */
	public Double getDoubleValue(int pos) {
		Object objAux = null;
		if (values != null) {
			if (values.size() > pos) {
				objAux = ((ArrayList)values).get(pos); 
				if (!(objAux instanceof Double)) {
					objAux = null;
				}
			}
		}
		return (Double)objAux;
	}
	
	/**
	 * Retrieve the type filter applied by the user.
	 * @see com.talvalor.Parameters#QUERY_FILTER_DEFAULT_STRING
	 * @return Returns the type filter applied by the user to the filter
	 */
	public Integer getFilterType() {
		// Business-entity columns always report type 1, whatever is stored.
		if (qryColumnVo.getBusEntId() != null) {
			return 1;
		}
		// The default is computed only when the field is null; a stored 0 is returned as 0, and
		// the SQL and text builders map 0 to the string default themselves.
		if (filterType == null){
			if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
				if ((filterType == null) ||	(filterType == 0)) {
					filterType = Parameters.QUERY_FILTER_DEFAULT_STRING;
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
				if ((filterType == null) || (filterType == 0)) {
					filterType = 1;
				}
			} else {
				filterType = 0; 
			}
		}
		return filterType;
	}
	
	/**
	 * Converts a number formatted with the environment's settings to its plain string form
	 */
	public static String convertNumValue(Integer strEnvId, String value) {
		// The environment supplies the locale code and the separators. A missing decimal separator
		// is passed as '\0', and a thousands separator is used only when it is non-empty. The
		// result is the toString of the Double that strToDouble returns.
		String localeCode = EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtNumeric");
		char decSep = '\0';
		char decThou = '\0';
		if (EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtDeimalSep") != null) {
			decSep = EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtDeimalSep").charAt(0);
		}
		if (EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtThousSep") != null) {
			if (EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtThousSep").length() != 0) {
				decThou = EnvParameters.getEnvParameter(strEnvId, "prmtEnvFmtThousSep").charAt(0);
			}
		}
		return ApiaTranslator.strToDouble(value, localeCode, decSep, decThou).toString();
	}	

	/**
	 * Date columns always take two input columns (range start and end); other types do so only
	 * when FLAG_SHOW_2_COLUMNS is set.
	 */
	public boolean is2Column() {
		return QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType()) || qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS);
	}
	
	/**
	 * Retrieve the filters SQL in string format to be inserted into the whereClause object
	 * @param sortField if true the column name is used without the view prefix
	 * @return the SQL condition, or null if there is none
	 */
	public String generateSQL(boolean isForPreQuery, Date currentDate, Collection<Object> reqParams, Collection<Object> statementParams, boolean sortField, UserData userData){
		// The column expression is chosen first. For sorting it is the bare column name; otherwise
		// it is "vw." plus the name. When attAs is set, that is replaced by the attribute value
		// column, for example attAs "a1", table "T" and a number column give
		// "a1.T_INST_ATT_NUM_VALUE".
		String sql = null;
		String column = null;
		if (sortField) {
			column = qryColumnVo.getQryColName();
		}
		else {
			if (isForPreQuery) {
				column = "vw." + qryColumnVo.getQryColName();
			} else {
				column = "vw." + qryColumnVo.getQryColName();
			}
			if (attAs != null) {
				column = attAs + "." + table;
				if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
					column += "_INST_ATT_DTE_VALUE";
				} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
					column += "_INST_ATT_NUM_VALUE";
				} else {
					column += "_INST_ATT_STR_VALUE";
				}				
			} 
		}
		
		// business entity columns are always filtered by equality
		if (qryColumnVo.getBusEntId() != null){
			// Also stored in the field, so later getText and getHTML calls see equality for this
			// column.
			filterType = 1;
		}
		// Function filters bind their computed value into statementParams, while ordinary filters
		// bind user values into reqParams through buildWhereClause.
		if (!(function == QryColumnVo.FUNCTION_NONE)) {
			generateSQLFunction(column, currentDate, statementParams, userData);
		} else {
			sql = buildWhereClause(column, reqParams);
		}
		return sql;
	}
			
	/**
	 * This method returns the value for a filter based on the value id, searching for the text.
	 * @return Returns the attribute value for specified attribute id
	 */
	private String resolveText(Object valueAux) {
		// Stops at the first option whose value equals valueAux. When nothing matches, the value's
		// own toString is returned, or null for a null value.
		String strValAux = null;
		if (possibleValues != null) {
			Iterator<?> possValues = possibleValues.iterator();
			while (possValues.hasNext() && strValAux == null){
				CmbDataVo objVal = (CmbDataVo)possValues.next();
				if (objVal.getValue().equals(valueAux)){
					strValAux = objVal.getText();
				} 	
			}
		}
		if (strValAux == null){
			// valueId si no encuentra por ninguno.
			return (valueAux != null)?valueAux.toString():null;
		} else {			
			return strValAux;
		}
	}

	/**
	 * Joins the display texts of the stored values with " - " and skips values that resolve to
	 * null; for example, values "1" and "2" with texts "Open" and "Closed" give "Open - Closed".
	 */
	private String joinValueTexts(Collection<Object> filterValues) {
		StringBuffer buf = new StringBuffer();
		if (values != null && values.size() > 0){
			for (Object filterValue : values) {
				String strAux = resolveText(filterValue);
				if (strAux != null){
					if (buf.length() > 0) {
						buf.append(" - ");					
					}
					buf.append(strAux);
				}
			}
		}
		return buf.toString();
	}
	
	/**
	 * Overwrites position 0 with the function's current value, so values must already hold at
	 * least one element or ArrayList.set throws. Both date functions store the current instant
	 * here, time included. An environment id that arrives as a Double is narrowed to an int, and
	 * FUNCTION_NONE stores null.
	 */
	public void setFunctionValue(UserData userData){
		Object userValue = null;
		if ((function == QryColumnVo.FUNCTION_CURRENT_DATE) || (function == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR)){
			userValue = new Date();
		} else if (function == QryColumnVo.FUNCTION_ENV_ID) {
			userValue = userData.getEnvironmentId();
			if (userValue instanceof Double){
				userValue = ((Double)userValue).intValue();
			}
		} else if (function == QryColumnVo.FUNCTION_ENV_NAME) {
			userValue = userData.getEnvironmentName();
		} else if (function == QryColumnVo.FUNCTION_USER) {
			userValue = userData.getUserId();
		}
		((ArrayList)values).set(0, userValue);
	}
	
	public String generateSQLFunction(String column, Date currentDate, Collection<Object> statementParams, UserData userData){
		String aux = null;
		Object userValue = null;
		if (function == QryColumnVo.FUNCTION_CURRENT_DATE) {
			userValue = currentDate;
		} else if (function == QryColumnVo.FUNCTION_ENV_ID) {
			userValue = userData.getEnvironmentId();
			if (userValue instanceof Double){
				userValue = ((Double)userValue).intValue();
			}
		} else if (function == QryColumnVo.FUNCTION_ENV_NAME) {
			userValue = userData.getEnvironmentName();
		} else if (function == QryColumnVo.FUNCTION_USER) {
			userValue = userData.getUserId();
		} else if (function == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
			// Mutates the caller's currentDate to midnight through the deprecated Date setters, so
			// the same object seen by the caller changes too; milliseconds are not cleared.
			currentDate.setHours(0);
			currentDate.setMinutes(0);
			currentDate.setSeconds(0);
			userValue = currentDate;
		}
		// The N and T codes produce null tests with no placeholder, so they turn this off to keep
		// statementParams aligned with the "?" marks.
		boolean addVal = true;
		if (whereTypeFilter.equals("L")){
			aux = column + " < ?";
		} else if (whereTypeFilter.equals("M")){
			aux = column + " > ?";
		} else if (whereTypeFilter.equals("E")){
			aux = column + " = ?";
		} else if (whereTypeFilter.equals("D")){
			aux = column + " <> ?";
		} else if (whereTypeFilter.equals("S")){
			aux = column + " <= ?";
		} else if (whereTypeFilter.equals("O")){
			aux = column + " >= ?";
		} else if (whereTypeFilter.equals("I")){
			// Wildcards are added only to String values; a Date or numeric function value is bound
			// unchanged.
			if (userValue instanceof String) {
				userValue = "%" + (String)userValue + "%";
			}
			aux = column + " like ?";
		} else if (whereTypeFilter.equals("K")){
			if (userValue instanceof String) {
				userValue = "%" + (String)userValue + "%";
			}
			aux = column + " not like ?";
		} else if (whereTypeFilter.equals("W")){
			if (userValue instanceof String) {
				userValue = (String)userValue + "%";
			}
			aux = column + " like ?";
		} else if (whereTypeFilter.equals("N")){
            aux = SQLUtil.getInstance(database).addIsNull(column);
			addVal = false;
		} else if (whereTypeFilter.equals("T")){
            aux = SQLUtil.getInstance(database).addIsNotNull(column);
			addVal = false;
		}
		
		if (addVal){
			statementParams.add(userValue);
		}
		return aux;
	}

	/**
	 * Builds one condition per usable value and adds each bound value to reqParams in the same
	 * order as its "?" in the text. The parameter list and the SQL must stay in step, so any
	 * branch that writes a placeholder must add exactly one value.
	 */
	private String buildWhereClause(String column, Collection<Object> reqParams) {
		String sql = null;
		// Date range: position 0 is the lower bound and position 1 the upper bound, each a Date or
		// a dd/MM/yyyy string. A string that fails to parse is dropped, leaving that side of the
		// range open.
		if ((qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE))){
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Date dateFrom = null;
			Date dateTo = null;
			if ((getValues() != null) && (getValues().size() > 0) && (((ArrayList)getValues()).get(0) != null)) {
				if (((ArrayList<?>)getValues()).get(0) instanceof Date) {
					dateFrom = (Date)((ArrayList<?>)getValues()).get(0);
				} else {
					try {
						dateFrom = dateFormat.parse(((ArrayList<?>)getValues()).get(0).toString());
					} catch (ParseException e) {
						// No existe param correcteado.
					}
				}
			}
			
			if ((getValues() != null) && (getValues().size() > 1) && (((ArrayList<?>)getValues()).get(1) != null)) {
				if (((ArrayList<?>)getValues()).get(1) instanceof Date) {
					dateTo = (Date)((ArrayList<?>)getValues()).get(1);
				} else {
					try {
						dateTo = dateFormat.parse(((ArrayList<?>)getValues()).get(1).toString());
					} catch (ParseException e) {
						// No exist param correcteado.
					}
				}
			}
			// if value is without hour se pone las 00:00:00
			if ((dateFrom != null) && (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateFrom).endsWith("00:00:00"))){
				String strDate = new SimpleDateFormat("yyyy-MM-dd").format(dateFrom) + " 00:00:00.000";
				try {
					dateFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(strDate);
				} catch (ParseException e) {}
			}
			// An end date with no time is pushed to 23:59:59.000 so the whole last day is
			// included. For example, a range from day D1 to day D2, both at midnight, binds D1
			// 00:00:00.000 and D2 23:59:59.000.
			if ((dateTo != null) && (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTo).endsWith("00:00:00"))){
				String strDate = new SimpleDateFormat("yyyy-MM-dd").format(dateTo) + " 23:59:59.000";
				try {
					dateTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(strDate);
				} catch (ParseException e) {}
			}

			// add to the filter
			StringBuffer sqlBuf = new StringBuffer();
			boolean added = false;
			// The lower bound is written as "? <= column", so its value is added first; with both
			// bounds the result is "? <= col AND col <= ?". If neither bound is set, sql stays
			// null.
			if (dateFrom != null) {
				sqlBuf.append("? <= " + column);
				reqParams.add(dateFrom);
				added = true;
			}
			if (dateTo != null) {
				if (added) {
					sqlBuf.append(" AND ");
				}
				sqlBuf.append(column + " <= ?");
				reqParams.add(dateTo);
			}
			if (sqlBuf.length() > 0){
				sql = sqlBuf.toString();
			}
		} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
			// String branch: every non-empty String value adds one condition, joined with " or "
			// and wrapped in parentheses. When values exist but none is usable, the result is an
			// empty string rather than null.
			Collection<?> valuesAux = getValues();
			if (valuesAux != null && valuesAux.size() > 0) {
				StringBuffer sqlBuf = new StringBuffer();
				boolean first = true;
				String strColumn = column;
				for (Object filterValue : valuesAux) {
					String value = null;
					// Non-String elements, such as Dates or Doubles, are skipped silently.
					if (filterValue instanceof String) {
						value = (String)filterValue;
					}
					if (value != null && !"".equals(value)) {
						if (first) {
							sqlBuf.append(" ");
							first = false;
						} else {
							sqlBuf.append(" or ");
						}
					
						if (value != null) {
							// The value is bound as typed. Backslashes are doubled only for
							// LIKE comparisons on POSTGRES and MYSQL.
							String strValue = value;
							// A type of 0 is treated as the string default, both for the backslash
							// rule and for the switch below.
							int cmpType = (getFilterType() == 0) ? Parameters.QUERY_FILTER_DEFAULT_STRING : getFilterType();
							if (!special && cmpType != 1 && cmpType != 5 && (Configuration.DB_IMPLEMENTATION.equals("POSTGRES")||Configuration.DB_IMPLEMENTATION.equals("MYSQL"))) {
								strValue = StringUtil.replaceAll(strValue, "\\", "\\\\");
							}	
							// Special filters ignore the type and test equality; with
							// FLAG_USE_UPPERCASE both sides are upper-cased, so the match ignores
							// case.
							if (special) {
								if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USE_UPPERCASE)) {
									sqlBuf.append(" upper(" + strColumn + ") = ?");
									strValue = strValue.toUpperCase();
								} else {
									sqlBuf.append(strColumn + " = ?");
								}
							} else {
								if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USE_UPPERCASE)) {
									strValue = strValue.toUpperCase();
									strColumn = " upper(" + strColumn + ")";
								}
								int intType = getFilterType();
								if (intType == 0) {
									intType = Parameters.QUERY_FILTER_DEFAULT_STRING;
								}
								// Types 1 to 4 are equal, starts with, ends with and contains;
								// types 5 to 8 are their negations. For example, type 4 with "ab"
								// writes "col LIKE ?" and binds "%ab%".
								switch (intType) {
									case 1: {
										sqlBuf.append(strColumn + " = ?");
										break;
									}
									case 2: {
										sqlBuf.append(strColumn + " LIKE ?");
										strValue += "%";
										break;
									}
									case 3: {
										sqlBuf.append(strColumn + " LIKE ?");
										strValue = "%" + strValue;
										break;
									}
									case 4: {
										sqlBuf.append(strColumn + " LIKE ?");
										strValue = "%" + strValue + "%";
										break;
									}
									case 5: {
										sqlBuf.append("NOT (" + strColumn + " = ?)");
										break;
									}
									case 6: {
										sqlBuf.append("NOT (" + strColumn + " LIKE ?)");
										strValue += "%";
										break;
									}
									case 7: {
										sqlBuf.append("NOT (" + strColumn + " LIKE ?)");
										strValue = "%" + strValue;
										break;
									}
									case 8: {
										sqlBuf.append("NOT (" + strColumn + " LIKE ?)");
										strValue = "%" + strValue + "%";
										break;
									}
								}
							}
							// One bound value per condition written above, keeping reqParams
							// aligned with the placeholders.
							reqParams.add(strValue);
						}
					}
				}
				if (sqlBuf.length() > 0) {
					sql = " ( " + sqlBuf.toString() + " ) ";
				} else {
					sql = sqlBuf.toString();
				}
			}
		} else {
			Collection<?> valuesAux = getValues();
			if (valuesAux != null && valuesAux.size() > 0) {
				StringBuffer sqlBuf = new StringBuffer();
				boolean first = true;
				// Number branch, also used for any type other than date or string. A Double or
				// Integer is used as it is, and a String is parsed with Double.parseDouble (dot
				// decimal, no environment format); unparseable strings and nulls are skipped.
				for (Object filterValue : valuesAux) {
					Number value = null;
					// the value is Number
					if (filterValue != null) {
						if (filterValue instanceof Double) {
							value = (Double)filterValue;
						} else if (filterValue instanceof Integer) {
							value = (Integer)filterValue;
						} else if (filterValue instanceof String) {
							try {
								value = Double.parseDouble((String)filterValue);
							} catch (NumberFormatException e) {}
						}
					}
					// add value
					if (value != null) {
						if (first) {
							sqlBuf.append(" ");
							first = false;
						} else {
							sqlBuf.append(" or ");
						}
						if (value != null) {
							// Types 1 to 6 map to =, <, >, <>, <= and >=, and any other type falls
							// back to =. For example, values "10", "x" and 20.0 with type 6 give
							// "( col >= ? or col >= ? )" bound to 10.0 and 20.0.
							switch (getFilterType()) {
								case 1: {
									sqlBuf.append(column + " = ?");
									break;
								}
								case 2: {
									sqlBuf.append(column + " < ?");
									break;
								}
								case 3: {
									sqlBuf.append(column + " > ?");
									break;
								}
								case 4: {
									sqlBuf.append(column + " <> ?");
									break;
								}
								case 5: {
									sqlBuf.append(column + " <= ?");
									break;
								}
								case 6: {
									sqlBuf.append(column + " >= ?");
									break;
								}
								default: {
									sqlBuf.append(column + " = ?");
								}
							}
							reqParams.add(value);
						}
					}
				}
				// As in the string branch, values that are present but all unusable yield an empty
				// string, not null.
				if (sqlBuf.length() > 0) {
					sql = " ( " + sqlBuf.toString() + " ) ";
				} else {
					sql = sqlBuf.toString();
				}
			}
		}
		return sql;
	}

	/**
	 * Resolves the label-set id from country and language and delegates to the label-set version.
	 */
	public String getText(Integer userLanguage, Integer userCountry) {
		String strLablId = UserData.getStrLablSetId(userCountry, userLanguage);
		return getText(strLablId);
	}
	
	/**
	 * Builds a readable summary such as "(label) value", where the label names the comparison.
	 * Function filters always give an empty string.
	 */
	public String getText(String strLablId) {
		StringBuffer strAux = new StringBuffer("");
		
		// Combo filters show the option text for value 0; list-combo filters show every selected
		// option's text joined with " - ".
		if (function==QryColumnVo.FUNCTION_NONE) {
			// list values are shown by their text
			String value = getValueAsString(0, true);
			if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_COMBO)) {
				value = resolveText(value);
			} else if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO)) {
				value = joinValueTexts(values);
			} 
			
			// Non-date filters with no value produce nothing. Date filters go on, so a range with
			// only an end date is still described.
			if (!qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE) && (value == null || "".equals(value))) {
				return "";
			}
			String strAux2 = null;
			// Para que muestre (Nombre igual a) o (... contiene)
			if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO)) { 
				strAux.append("(" + LabelManager.getName(strLablId, "lblFilIn") + ") ");
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
				switch (getFilterType()) {
					case 1: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilEqu") + ") ");
						break;
					}
					case 2: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLikRig") + ") ");
						break;
					}
					case 3: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLikLef") + ") ");
						break;
					}
					case 4: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLik") + ") ");
						break;
					}
					case 5: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilNotEqu") + ") ");
						break;
					}
					case 6: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilNotLikRig") + ") ");
						break;
					}
					case 7: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilNotLikLef") + ") ");
						break;
					}
					case 8: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilNotLik") + ") ");
						break;
					}
					default: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLikRig") + ") ");
					}
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
				// A null type maps to -1 and so to the equality label through the default case.
				int intType = getFilterType()!=null?getFilterType().intValue():-1;
				switch (intType) {
					case 1: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilEqu") + ") ");
						break;
					}
					case 2: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLes") + ") ");
						break;
					}
					case 3: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilMor") + ") ");
						break;
					}
					case 4: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilDis") + ") ");
						break;
					}
					case 5: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilLesE") + ") ");
						break;
					}
					case 6: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilMorE") + ") ");
						break;
					}
					default: {
						strAux.append("(" + LabelManager.getName(strLablId, "lblFilEqu") + ") ");
					}
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
				// Both ends of a date range give "A - B", only the end gives "B", and only the
				// start gives "A"; with neither, the result is empty.
				String value2 = getValueAsString(1, true); 
				if (value != null && !"".equals(value) && value2 != null && !"".equals(value2)) {
					strAux2 = " - " + value2;
				} else if (value2 != null && !"".equals(value2)) {
					strAux2 = value2;
				}
			}
			if (value != null) {
				strAux.append(value);
			}
			if (strAux2 != null) {
				strAux.append(strAux2);
			}
		}		
		return strAux.toString();
	}
	
	/**
	 * Returns "" for function filters and for missing values; numberForSetDate is simply the
	 * position read.
	 */
	public String getValueAsString(int numberForSetDate, boolean useLocale) {
		String strValue = "";
		if (function==QryColumnVo.FUNCTION_NONE) {
			if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
				String objAux = getStringValue(numberForSetDate);
				if (objAux != null) {
					strValue = objAux;
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
				// Integer-flagged numbers are printed as stored, for example an id 10000 stays
				// "10000" with no locale grouping.
				if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER)) {
					if (getValue(numberForSetDate) != null) {
						strValue = getValue(numberForSetDate).toString();
					}
				} else {
					// Other numbers are formatted with the environment's locale code and
					// separators, mirroring how setDefaultValue parses them.
					Double objAux = getDoubleValue(numberForSetDate);
					if (objAux != null)	{
						String localeCode = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtNumeric");
						char decSep = '\0';
						char decThou = '\0';
						if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep") != null) {
							decSep = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep").charAt(0);
						}
						if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep") != null) {
							if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").length() != 0) {
								decThou = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").charAt(0);
							}
						}
						strValue = ApiaTranslator.getDouble(objAux, localeCode, decSep, decThou);
					}
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)){
				Date objAux = getDateValue(numberForSetDate);
				if (objAux != null) {
	                try {
						// The time is included only when useLocale is true and the column has
						// FLAG_SHOW_TIME. The HTML inputs pass false because the time goes into a
						// separate field. A DateFormatException falls back to the default format.
						strValue = DateUtil.dateToString(objAux, Parameters.DATE_SEPARATOR, useLocale && getQryColumnVo().getFlagValue(QryColumnVo.FLAG_SHOW_TIME));
					} catch (DateFormatException e) {
						strValue = DateUtil.dateToString(objAux);
					}
				}
			}
		}
		return strValue;
	}

	/**
	 * True when there are no values or the typed value the column uses is missing; a value of the
	 * wrong type counts as empty.
	 */
	public boolean isEmpty() {
		if (values != null && values.size() > 0) {
			Object objOnlyValue = null;
			// Dates check both ends, so a range with only an end date is not empty; strings and
			// numbers look only at position 0.
			if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
				objOnlyValue = getDateValue(0);
				if (objOnlyValue == null) {
					objOnlyValue = getDateValue(1);
				}
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
				objOnlyValue = getStringValue(0);
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
				if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER)) {
					objOnlyValue = getValue(0);
				} else {
					objOnlyValue = getDoubleValue(0);
				}
			}
			return (objOnlyValue == null);
		}
		return true;
	}
	
	/**
	 * Pads the list with nulls up to pos, so setValue(1, x) on a null list gives [null, x].
	 */
	public void setValue(int pos, Object valueToSet) {
		// Empty strings are stored as null so that emptiness checks treat them as missing.
		if ("".equals(valueToSet)) {valueToSet=null;}
		if (values == null) {
			values = new ArrayList<Object>();
		}
		while (values.size() <= pos) {
			values.add(null);
		}
		((ArrayList<Object>)values).set(pos, valueToSet);
	}

	/**
	 * Returns the first non-null of positions 0 and 1, or null if both are null; selects use it to
	 * mark the chosen option.
	 */
	public Object getValue() {
		if (getValue(0) != null) {
			return getValue(0);
		} else if (getValue(1) != null) {
			return getValue(1);
		}
		return getValue(0);	
	}
	
	public Object getValue(int pos) {
		if (values != null && values.size() > 0 && values.size() > pos) {
			return ((ArrayList<?>)values).get(pos);
		}
		return null;
	}
	
	/**
	 * Parses a request string into the stored type for this column and writes it at pos; a data
	 * type other than number, string or date stores nothing.
	 */
	public void setDefaultValue(int pos, String valueAux) {
		if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())) {
			if (valueAux != null && valueAux.length() > 0) {
				// if number parameter can have an internal ID for UI represent
				// it is not necesary to parse (the num to store is an id, like 10000)
				if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER)) {
					// Integer-flagged numbers are ids, so a plain Integer.valueOf is used, and a
					// value that does not parse is stored as null.
					try {
						setValue(pos, Integer.valueOf(valueAux));
					} catch (NumberFormatException e) {
						setValue(pos, null);
					}
				} else {
					// Locale-formatted numbers are parsed with the environment's locale code and
					// separators into a Double.
					String localeCode = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtNumeric");
					char decSep = '\0';
					char decThou = '\0';
					if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep") != null) {
						decSep = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep").charAt(0);
					}
					if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep") != null) {
						if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").length() != 0) {
							decThou = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").charAt(0);
						}
					}
					setValue(pos, ApiaTranslator.strToDouble(valueAux, localeCode, decSep, decThou));
				}
			} else {
				setValue(pos, null);
			}
		} else if (QryColumnVo.COLUMN_DATA_STRING.equals(qryColumnVo.getQryColDataType())) {
			// Strings are stored unchanged, except that an empty string becomes null in setValue.
			setValue(pos, valueAux);
		} else if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType())) {
			// add time if can have
			if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_TIME)) {
				// With a time part the value is first parsed with '/' and ':' separators; on a
				// DateFormatException it is parsed again with the environment's date format,
				// dropping the time.
				try {
					setValue(pos, DateUtil.stringToDate(valueAux, '/', ':', true));
				} catch (DateFormatException e) {
					setValue(pos, ApiaTranslator.strToDate(valueAux, EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDate")));
				}
			} else {
				// Without the time flag only the environment's date format is used.
				setValue(pos, ApiaTranslator.strToDate(valueAux, EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDate")));
			}
		}
	}

	/**
	 * Sets position 0, the single value or range start.
	 */
	public void setDefaultValue(String valueAux) {
		setDefaultValue(0, valueAux);
	}

	/**
	 * Returns the date's hour and minute in the JVM's default time zone; any non-Date argument
	 * gives "".
	 */
	public String getHourMinute(Object date) {
		if(date != null && date instanceof Date){
			Date dateAux = (Date)date;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateAux);
			String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
			// Both parts are zero-padded to two digits, so 9:05 becomes "09" and "05" joined by
			// TIME_SEPARATOR.
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			if (minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			return hours + Parameters.TIME_SEPARATOR + minutes;
		}
		return "";
	}
	
	/**
	 * Field names are the filter id, the id plus "i" for the range end, and "h" and "ih" for the
	 * time parts when flag 5 is set. The range-end fields are left out when selectByGroup is true.
	 * Double quotes in values become &quot;.
	 */
	private String buildInputHtml(boolean selectByGroup) {
		// The filter id is HTML-escaped because it goes into attribute values.
		String strFilterName = escapeHtml(filterId);
		String strRequeired = "";
		if (required) {
			strRequeired = " p_required=true";
		}
		String strEvent = buildOnChangeAttr();
		
		StringBuffer strAux = new StringBuffer("");
		// The value is rendered without time, since the time goes into the separate "h" input, and
		// double quotes are escaped so the attribute stays closed.
		strAux.append("<input name=\"" + strFilterName + "\" " + strRequeired + " " + strEvent + " type=\"text\" value=\"" + StringUtil.replace(getValueAsString(0, false), "\"", "&quot;") + "\" ");
		// The length limit comes from the column's attribute and is added only for string and
		// number columns when it is non-zero.
		if ((QryColumnVo.COLUMN_DATA_STRING.equals(qryColumnVo.getQryColDataType())) || (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType()))){
			if (qryColumnVo.getAttributeVo() != null){
				Integer length = qryColumnVo.getAttributeVo().getAttLength();
				if ((length != null) && (length != 0)){
					strAux.append("maxlenght=\"" + length.toString() + "\" ");
				}
			}
		}
		// Wide two-column inputs are widened to 60 characters, except for dates, which keep their
		// fixed size.
		if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS) && !QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType())) {
			strAux.append("size=\"60\" ");
		}
		if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())){
			strAux.append("p_numeric=\"true\" ");
		}
		if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType())){
			strAux.append("class=\"txtDate\" size=\"10\" p_calendar=\"true\" ");
			// The environment's date mask is used only when the column has no attribute id.
			if (qryColumnVo.getAttId() == null) {
				strAux.append("p_mask=\"" + DogmaUtil.getHTMLDateMask(qryColumnVo.getEnvId()) + "\" ");
			}
		}
		// A numeric attribute mask is turned into a JavaScript regular expression built with the
		// environment's decimal and thousands separators.
		if ((qryColumnVo.getAttributeVo() != null) && (qryColumnVo.getAttributeVo().getAttMask() != null) && (qryColumnVo.getAttributeVo().getAttMask().length() > 0)) {
			if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())) {
				strAux.append(" maskRegExp=\"");
				char decSep = '\0';
				char thouSep = '\0';
				if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep") != null) {
					decSep = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtDeimalSep").charAt(0);
				}
				if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep") != null) {
					if (EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").length() != 0) {
						thouSep = EnvParameters.getEnvParameter(qryColumnVo.getEnvId(), "prmtEnvFmtThousSep").charAt(0);
					}
				}
				strAux.append(StringUtil.calcNumericRegExpJS(qryColumnVo.getAttributeVo().getAttMask(), String.valueOf(decSep), String.valueOf(thouSep)));
				strAux.append("\" ");
			}
		}
		// getParameterMask returns the attribute mask whenever an attribute exists, so a masked
		// numeric attribute gets both maskRegExp and p_mask.
		if (getParameterMask() != null) {
			strAux.append("p_mask=\"" + getParameterMask() + "\" ");
		}
		strAux.append((qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY))?" disabled=\"true\"":"");
		strAux.append(">");
		// in the case of the date time, we need the hour filter
		if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType()) && qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_TIME)){
			// Time companion for the start date, named id plus "h" and filled with hour:minute
			// from value 0.
			strAux.append("<input type=\"text\" " + strRequeired + " name=\"" + strFilterName + "h\" maxlength=\"5\" size=5 p_mask=\"" + DogmaUtil.getHTMLTimeMask() + "\"  value=\"" + getHourMinute(getValue(0)) + "\" onblur=\"validTime(this)\"" + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
		}
		// In group selection the range-end inputs are omitted, so only the start value can be
		// entered.
		if ((!selectByGroup)){
			if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType())){
				// The range-end input uses a fixed day/month/year mask rather than the
				// environment's mask.
				strAux.append(" -   <input name=\"" + strFilterName + "i\" " + strRequeired + " " + strEvent + " type=\"text\" class=\"txtDate\" size=\"10\" p_calendar=\"true\" p_mask=\"nn'/'nn'/'nnnn\" value=\"" + StringUtil.replace(getValueAsString(1, false), "\"", "&quot;") + "\"" + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
				// in the case of the date time, we need the hour filter
				if (QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType()) && qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_TIME)){
					strAux.append("<input type=\"text\" " + strRequeired + " name=\"" + strFilterName + "ih\" maxlength=\"5\" size=5 p_mask=\"" + DogmaUtil.getHTMLTimeMask() + "\"  value=\"" + getHourMinute(getValue(1)) + "\" onblur=\"validTime(this)\"" + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
				}
			}
		}
		return strAux.toString();
	}

	/**
	 * Single-choice select whose chosen option is found by comparing getValue() with each option
	 * value after converting the option to the stored type.
	 */
	private String buildSelectHtml() {
		StringBuffer htmlAux = new StringBuffer();
		String strFilterName = escapeHtml(filterId);
		String strRequeired = "";
		if (required) {
			strRequeired = " p_required=true";
		}
		String strEvent = buildOnChangeAttr();
		htmlAux.append("<select name=\"" + strFilterName + "\" " + strRequeired + " " + strEvent + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
		// The blank first option lets an optional filter be cleared; required filters do not get
		// it.
		if (!required) {
			htmlAux.append("<option value=\"\"></option>");
		}
		if (getPossibleValues()!=null) {
			for(CmbDataVo possibleValue : getPossibleValues()){
				Object value1 = getValue();
				Object value2 = possibleValue.getValue();
				// Option strings are converted to match a stored Double or Date, so a stored 3.0
				// and the option "3" compare equal.
				if ((value1 instanceof Double) && (value2 instanceof String) && !(((String)value2).equals(""))) {
					value2 = Double.valueOf((String)value2);
				}
				if ((value1 instanceof Date) && (value2 instanceof String) && !(((String)value2).equals(""))) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					try {
						value2 = dateFormat.parse(value2.toString());
					} catch (ParseException e) {}
				}
				// The option value is quote-escaped for the attribute; selected is set on each
				// option whose converted value equals the stored value.
				htmlAux.append("<option value=\"" + StringUtil.replace(possibleValue.getValue(), "\"", "&quot;") + "\"" + (value2.equals(value1)?" selected":"") + ">" + possibleValue.getText() + "</option>");
			}
		}
		htmlAux.append("</select>");
		return htmlAux.toString();
	}
	
	/**
	 * Multi-choice select that marks every option matching any stored value.
	 */
	private String buildMultiSelectHtml() {
		StringBuffer htmlAux = new StringBuffer();
		String strFilterName = escapeHtml(filterId);
		String strRequeired = "";
		if (required) {
			strRequeired = " p_required=true";
		}
		String strEvent = buildOnChangeAttr();
		htmlAux.append("<select multiple name=\"" + strFilterName + "\" " + strRequeired + " " + strEvent + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
		if (!required) {
			htmlAux.append("<option value=\"\"></option>");
		}
		// This local copy shadows the field; a null list becomes empty, so no option is selected.
		Collection<?> values = getValues();
		if (values == null) {
			values = new ArrayList<Object>();
		}
		if (getPossibleValues()!=null) {			
			for(CmbDataVo possibleValue : getPossibleValues()){
				boolean selected = false;
				Iterator<?> iter = values.iterator();
				while (iter.hasNext()) {
					Object objValue = iter.next();
					if ((objValue != null) && (possibleValue.getValue() != null)) {
						// Stored Doubles become their integer string and Dates become dd/MM/yyyy
						// before the comparison; for example, 3.0 becomes "3" and matches option
						// "3".
						if (objValue instanceof Double) {
							objValue = String.valueOf(((Double)objValue).intValue());
						}
						if (objValue instanceof Date) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
							objValue = dateFormat.format(objValue);
						}
						// Matching ignores case, so "abc" selects the option "ABC".
						if ((objValue instanceof String) && (possibleValue.getValue().equalsIgnoreCase((String)objValue))) {
							selected = true;
						}
					}
				}
				htmlAux.append("<option value=\"" + StringUtil.replace(possibleValue.getValue(), "\"", "&quot;") + "\"" + (selected?" selected":"") + ">" + possibleValue.getText() + "</option>");
			}
		}
		htmlAux.append("</select>");
		return htmlAux.toString();
	}

	/**
	 * Returns an onchange attribute only when flag 4 of the column is set, the same flag
	 * firesEventOnChange reports, and an empty string otherwise.
	 */
	private String buildOnChangeAttr() {
		
		StringBuffer strAux = new StringBuffer();
		// The id is escaped for JavaScript first and then for HTML, because it sits in a quoted
		// JavaScript string inside an HTML attribute.
		if (getQryColumnVo().getFlagValue(4)) {
			strAux.append("onchange=\"callEventOnChange('" + escapeHtml(escapeJs(getFilterId())) + "')\"");
		}
		return strAux.toString();
	}	

	/**
	 * Null passes through as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added afterwards are not escaped again;
		// for example, "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Null passes through as null.
	 */
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		// The backslash is doubled first so the escapes added afterwards keep their single
		// backslash.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * Builds the whole filter control: an optional hidden type field, then a select, a
	 * multi-select or text inputs, then an optional type-picker button.
	 */
	public String getHTML(String style, boolean selectByGroup) {
		StringBuffer htmlAux = new StringBuffer();
		String strFilterName = escapeHtml(filterId);
		String strFilterJs = escapeHtml(escapeJs(filterId));
		// String and number filters carry their current type in a hidden field named id plus "t",
		// which the type-picker script updates.
		if (QryColumnVo.COLUMN_DATA_STRING.equals(qryColumnVo.getQryColDataType()) || QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())){
			htmlAux.append("<input type=\"hidden\" id=\"" + strFilterName + "t\" name=\"" + strFilterName + "t\" value=\"" + getFilterType().intValue() + "\">");
		}
		// The combo flag is checked before the list-combo flag, so a column with both gets the
		// single select.
		if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_COMBO)) {
			htmlAux.append(buildSelectHtml());
		} else if (qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO)) {
			htmlAux.append(buildMultiSelectHtml());
		} else {
			htmlAux.append(buildInputHtml(selectByGroup));
		}
		// The type picker appears only for free-text string or number filters, outside group
		// selection and when not hidden by FLAG_HIDDE_FILTER_TYPE_SELECTION; its click is ignored
		// while the image is disabled.
		if (!selectByGroup && 
			(!qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_COMBO)) &&
			(!qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO)) &&
			(!qryColumnVo.getFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION))) {
			if (QryColumnVo.COLUMN_DATA_STRING.equals(qryColumnVo.getQryColDataType())){
				htmlAux.append("<img style=\"cursor:hand\" src=\"" + Parameters.ROOT_PATH + "/styles/" + style + "/images/btn_mod.gif\" onclick=\"if(this.getAttribute('disabled')!='true'){stringType('" + strFilterJs + "t')}\"" + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
			}
			if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryColumnVo.getQryColDataType())){
				htmlAux.append("<img style=\"cursor:hand\" src=\"" + Parameters.ROOT_PATH + "/styles/" + style + "/images/btn_mod.gif\" onclick=\"if(this.getAttribute('disabled')!='true'){numberType('" + strFilterJs + "t')}\"" + (qryColumnVo.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?" disabled=\"true\"":"") + ">");
			}
		}
		return htmlAux.toString();
	}
	
	/**
	 * Stores the raw request strings as they are, one list entry each; a null array gives an empty
	 * list and replaces any earlier values.
	 */
	public void setFilterValues(String[] strParValue) {
		// hidden filters keep their values
		if (!isHidden()) {
			// A new list is built, so earlier values are replaced rather than merged.
			Collection<Object> values = new ArrayList<Object>();
			if (strParValue != null) {
				for (int i = 0; i < strParValue.length; i++) {
					values.add(strParValue[i]);
				}
			}	
			setValues(values);
		}
	}

	/**
	 * Takes the start date and time, the end date and time, and the filter type from the request;
	 * non-date columns use only the first value and the type.
	 */
	public void setFilterValue(String strParValue, String strParValue2, String strParValue3, String strParValue4, Integer strParType) {
		// hidden filters keep their values
		if (!isHidden()) {
			// A start date and its time are merged into one string, for example "D" and "10:30"
			// become "D 10:30:00"; with no time a trailing space remains.
			if (QryColumnVo.COLUMN_DATA_DATE.equals(getQryColumnVo().getQryColDataType())){
				if (strParValue==null) {strParValue="";} else {strParValue += " ";}
				if ((strParValue2 != null) && (strParValue2.length() > 0)) {
					strParValue += strParValue2 + ":00";
				}
			}
			setDefaultValue(0, strParValue);
			if (QryColumnVo.COLUMN_DATA_DATE.equals(getQryColumnVo().getQryColDataType())){
				// add time if can have
				if (getQryColumnVo().getFlagValue(QryColumnVo.FLAG_SHOW_TIME)) {
					// End date and time are merged the same way only when the column shows time.
					if (strParValue3==null) {strParValue3="";} else {strParValue3 += " ";}
					if ((strParValue4 != null) && (strParValue4.length() > 0)) {
						strParValue3 += strParValue4 + ":00";
					}
				}
				setDefaultValue(1, strParValue3);
			} else {
				// Non-date filters clear position 1 so that a stale range end cannot linger.
				setValue(1, null);
			}
			// The type is ignored for date columns, which filter only by range.
			if ((strParType != null)&&(!QryColumnVo.COLUMN_DATA_DATE.equals(getQryColumnVo().getQryColDataType()))) {
				setFilterType(strParType);
			}
		}
	}
	
	public boolean firesEventOnChange() {
		return getQryColumnVo().getFlagValue(4);
	}
	
	public String getAttAs() {
		return attAs;
	}
	
	public void setAttAs(String attAs) {
		this.attAs = attAs;
	}
		
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isRequiered() {
		return required;
	}
	
	public void setRequiered(boolean required) {
		this.required = required;
	}
	
	public boolean isSpecial() {
		return special;
	}
	
	public void setSpecial(boolean special) {
		this.special = special;
	}
	
	public String getTable() {
		return table;
	}
	
	public void setTable(String table) {
		this.table = table;
	}
	
	
	public int getFunction() {
		return function;
	}
	public void setFunction(int i) {
		function = i;
	}

	/**
	 * Null or 0 is replaced by the data type's default: the string default for strings, 1
	 * (equality) for numbers, and 0 otherwise.
	 */
	public void setFilterType(Integer intType) {
		filterType = intType;
		if (filterType == null || filterType == 0){
			if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)){
				filterType = Parameters.QUERY_FILTER_DEFAULT_STRING;
			} else if (qryColumnVo.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){
				filterType = 1;
			} else {
				filterType = 0; 
			}
		}
	}

	public void setWhereTypeFilter(String typeFilter) {
		this.whereTypeFilter = typeFilter;
	}
	
	public String getWhereTypeFilter() {
		return whereTypeFilter;
	}
	
	public QryColumnVo getQryColumnVo() {
		return qryColumnVo;
	}
	
	public void setQryColumnVo(QryColumnVo qryColumnVo) {
		this.qryColumnVo = qryColumnVo;
	}
	
	public Collection<Object> getValues() {
		return values;
	}
	
	public void setValues(Collection<Object> values) {
		this.values = values;
	}
	
	public Collection<CmbDataVo> getPossibleValues() {
		return possibleValues;
	}
	
	public void setPossibleValues(Collection<CmbDataVo> possibleValuesVector) {
		this.possibleValues = possibleValuesVector;
	}
	
	public String getFilterId() {
		return filterId;
	}
	
	public void setFilterId(String filterName) {
		this.filterId = filterName;
	}

	/**
	 * An attribute's mask wins whenever an attribute is present, even if that mask is null.
	 */
	public String getParameterMask() {
		if (qryColumnVo.getAttributeVo() != null) {
			return qryColumnVo.getAttributeVo().getAttMask();
		}
		return parameterMask;
	}

	public void setParameterMask(String parameterMask) {
		// The value is ignored for attribute columns and for date columns; those masks come from
		// the attribute or the environment instead.
		if ((qryColumnVo.getAttributeVo() == null) && (!QryColumnVo.COLUMN_DATA_DATE.equals(qryColumnVo.getQryColDataType()))) {
			this.parameterMask= parameterMask;
		}
	}
	
	public boolean isFromBusClass() {
		return fromBusClass;
	}
	
	public void setFromBusClass(boolean fromBusClass) {
		this.fromBusClass = fromBusClass;
	}
	
	public void setValue(Object valueToSet) {
		setValue(0, valueToSet);
	}
	
	public void setDatabase(String db){
		this.database = db;
	}
	
	// ****** QUERYFILTER IMPLEMENTATION *******
	
	@Override
	public void init(HttpServletRequest request) {}
	
	/**
	 * Sets the filter id from the "filterName" request parameter.
	 */
	@Override
	public void setFilter(HttpServletRequest request) {
        String value = getParString(request, "filterName");
        this.filterId = value;
	}

	@Override
	public void clearFilter() {
		this.filterId = null;
	}

	/**
	 * This filter's SQL comes from generateSQL; this interface method returns null.
	 */
	@Override
	public String getSQLFilter() {
		return null;
	}

	@Override
	public String getSQLOrder() {
		return null;
	}

	@Override
	public Object getFilterFieldValue(int pos) {
		return null;
	}
	

	public boolean isCheckForBtnView() {
		return checkForBtnView;
	}

	public void setCheckForBtnView(boolean checkForBtnView) {
		this.checkForBtnView = checkForBtnView;
	}
	
	/**
	 * Reports the column's FLAG_SORTED flag.
	 */
	public boolean isSorted() {
		return getQryColumnVo().getFlagValue(QryColumnVo.FLAG_SORTED);
	}

	public boolean isDateRequiered() {
		return dateRequiered;
	}

	public void setDateRequiered(boolean dateRequiered) {
		this.dateRequiered = dateRequiered;
	}

	public boolean isDateFromRequiered() {
		return dateFromRequiered;
	}

	public void setDateFromRequiered(boolean dateFromRequiered) {
		this.dateFromRequiered = dateFromRequiered;
	}

	public boolean isDateToRequiered() {
		return dateToRequiered;
	}

	public void setDateToRequiered(boolean dateToRequiered) {
		this.dateToRequiered = dateToRequiered;
	}

	public boolean isDateNotRequiered() {
		return dateNotRequiered;
	}

	public void setDateNotRequiered(boolean dateNotRequiered) {
		this.dateNotRequiered = dateNotRequiered;
	}
}
