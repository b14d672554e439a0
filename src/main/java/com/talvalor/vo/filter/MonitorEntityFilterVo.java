/*
 * Holds the search criteria for business entity instances on a monitoring page and turns them into
 * SQL condition and ordering text. setFilter reads request parameters into the fields and init
 * supplies the environment id. getSQLFilter then joins a condition for each criterion that is set,
 * and folds the user and date criteria on the instance log into one IN subquery on
 * bus_ent_instance_log. getSQLOrder maps the inherited order code to columns, and
 * getFilterFieldValue returns each criterion by its FILTER_ code. A separate pair of fields tracks
 * the sort column and direction of the history view.
 */
package com.talvalor.vo.filter;

import com.talvalor.util.SQLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * <b>File: </b>MonitorEntityFilterVo.java<br><br>
 * <b>Description: </b> Value Object Filter to search monitor entities<br><br>
 */
public class MonitorEntityFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 603964287341751230L;
	// DO NOT FORGET TO MOFIFY THE <getSQLOrder()> METHOD IF MODIFY THIS VALUES
	public final static int ORDER_ID = 0;
	/**
	 * Each ORDER_ code is matched against getOrderBy() in getSQLOrder. A code with no case there
	 * falls back to ordering by bus_ent_id.
	 */
	public final static int ORDER_TYPE = 1;
	public final static int ORDER_BUS_ENT_ID = 3;
	public final static int ORDER_ATT_1 = 4;
	public final static int ORDER_ATT_2 = 5;
	public final static int ORDER_ATT_3 = 6;
	public final static int ORDER_ATT_4 = 7;
	public final static int ORDER_ATT_5 = 8;
	public final static int ORDER_ATT_6 = 9;
	public final static int ORDER_ATT_7 = 10;
	public final static int ORDER_ATT_8 = 11;
	public final static int ORDER_ATT_9 = 12;
	public final static int ORDER_ATT_10 = 13;
	public final static int ORDER_ATT_NUM_1 = 14;
	public final static int ORDER_ATT_NUM_2 = 15;
	public final static int ORDER_ATT_NUM_3 = 16;
	public final static int ORDER_ATT_NUM_4 = 17;
	public final static int ORDER_ATT_NUM_5 = 18;
	public final static int ORDER_ATT_NUM_6 = 19;
	public final static int ORDER_ATT_NUM_7 = 20;
	public final static int ORDER_ATT_NUM_8 = 21;
	public final static int ORDER_ATT_DTE_1 = 22;
	public final static int ORDER_ATT_DTE_2 = 23;
	public final static int ORDER_ATT_DTE_3 = 24;
	public final static int ORDER_ATT_DTE_4 = 25;
	public final static int ORDER_ATT_DTE_5 = 26;
	public final static int ORDER_ATT_DTE_6 = 27;
	public final static int ORDER_CREATE_DATE = 28;
	public final static int ORDER_CREATE_USER = 29;

	// History order by options
	public static final int HISTORY_ORDER_BY_DATE = 0;
	/**
	 * Codes read by setHistoryOrderBy from the request's orderBy parameter. They are kept apart
	 * from the ORDER_ codes and never pass through getSQLOrder.
	 */
	public static final int HISTORY_ORDER_BY_ACTION = 1;
	public static final int HISTORY_ORDER_BY_ATTRIBUTE = 2;

	// DO NOT FORGET TO MOFIFY THE <getFilterFieldValue(int)> METHOD IF MODIFY THIS VALUES
	public final static int FILTER_ID = 0;
	/**
	 * Codes accepted by getFilterFieldValue. Any code without a case there, such as FILTER_ID,
	 * yields null.
	 */
	public final static int FILTER_TYPE = 1;
	public final static int FILTER_BUS_ENT_ID = 3;
	public final static int FILTER_ATT_1 = 4;
	public final static int FILTER_ATT_2 = 5;
	public final static int FILTER_ATT_3 = 6;
	public final static int FILTER_ATT_4 = 7;
	public final static int FILTER_ATT_5 = 8;
	public final static int FILTER_ATT_6 = 9;
	public final static int FILTER_ATT_7 = 10;
	public final static int FILTER_ATT_8 = 11;
	public final static int FILTER_ATT_9 = 12;
	public final static int FILTER_ATT_10 = 13;
	public final static int FILTER_ATT_NUM_1 = 14;
	public final static int FILTER_ATT_NUM_2 = 15;
	public final static int FILTER_ATT_NUM_3 = 16;
	public final static int FILTER_ATT_NUM_4 = 17;
	public final static int FILTER_ATT_NUM_5 = 18;
	public final static int FILTER_ATT_NUM_6 = 19;
	public final static int FILTER_ATT_NUM_7 = 20;
	public final static int FILTER_ATT_NUM_8 = 21;
	/**
	 * Each date attribute has a pair of codes. In getSQLFilter the _I field becomes a lower bound
	 * (>=) and the _F field an upper bound (<=), and either bound may be set alone.
	 */
	public final static int FILTER_ATT_DTE_1_I = 22;
	public final static int FILTER_ATT_DTE_1_F = 23;
	public final static int FILTER_ATT_DTE_2_I = 24;
	public final static int FILTER_ATT_DTE_2_F = 25;
	public final static int FILTER_ATT_DTE_3_I = 26;
	public final static int FILTER_ATT_DTE_3_F = 27;
	public final static int FILTER_ATT_DTE_4_I = 28;
	public final static int FILTER_ATT_DTE_4_F = 29;
	public final static int FILTER_ATT_DTE_5_I = 30;
	public final static int FILTER_ATT_DTE_5_F = 31;
	public final static int FILTER_ATT_DTE_6_I = 32;
	public final static int FILTER_ATT_DTE_6_F = 33;
	public final static int FILTER_CREATE_DATE_I = 34;
	public final static int FILTER_CREATE_DATE_F = 35;
	public final static int FILTER_MODIF_DATE_I = 36;
	public final static int FILTER_MODIF_DATE_F = 37;
	public final static int FILTER_CREATE_USER = 38;
	public final static int FILTER_USER_LOGIN = 39;
	public final static int FILTER_ENT_NRO_REG = 40;

	// Environment ID
	private Integer envId;
	// Register user login
	private String usrLogin;
	// Search date from-to
	private Date dateFrom;
	/**
	 * dateFrom and dateTo do not filter the instance row itself. getSQLFilter compares them with
	 * reg_date inside the subquery on bus_ent_instance_log, so an instance matches if any of its
	 * log rows falls in the range.
	 */
	private Date dateTo;
	// Business entity ID
	private Integer busEntId;
	// Identification prefix
	private String identPre;
	// Identification post
	private String identPost;
	// Identification number
	private Integer identNum;
	// Dates Created From-To
	private Date dateCreatedFrom;
	/**
	 * Bounds on bus_ent_inst_create_data, compared as dates after timeStampToDate converts the
	 * column.
	 */
	private Date dateCreatedTo;
	// Created user login
	private String usrLoginCreated;
	// Attributes values options
	private String attValue1;
	/**
	 * The ten text attribute values are matched through SQLUtil.addLike. Null and empty strings
	 * both add no condition.
	 */
	private String attValue2;
	private String attValue3;
	private String attValue4;
	private String attValue5;
	private String attValue6;
	private String attValue7;
	private String attValue8;
	private String attValue9;
	private String attValue10;
	/**
	 * Numeric attribute values are matched with plain equality on att_value_num_N.
	 */
	private Integer attValueNum1;
	private Integer attValueNum2;
	private Integer attValueNum3;
	private Integer attValueNum4;
	private Integer attValueNum5;
	private Integer attValueNum6;
	private Integer attValueNum7;
	private Integer attValueNum8;
	/**
	 * Date attribute bounds, paired as start (I) and end (F) for each of the six date columns.
	 */
	private Date attValueDte1I;
	private Date attValueDte1F;
	private Date attValueDte2I;
	private Date attValueDte2F;
	private Date attValueDte3I;
	private Date attValueDte3F;
	private Date attValueDte4I;
	private Date attValueDte4F;
	private Date attValueDte5I;
	private Date attValueDte5F;
	private Date attValueDte6I;
	private Date attValueDte6F;
	// Entity Number
	private String entNum;
	// Attributes identifications
	private Collection<Integer> attIds;
	// Indicate if the page contains all entities or one
	private boolean global;
	// Order by Parameters for History
	private int historyOrderBy = HISTORY_ORDER_BY_DATE;
	/**
	 * True when the history list is shown in the opposite direction. Only setHistoryOrderBy flips
	 * it, and resetHistoryOrderBy clears it.
	 */
	private boolean historyOrderByInvert = false;

	@Override
	public Object getFilterFieldValue(int fieldId) {
		// Maps a FILTER_ code to the field holding that criterion's current value. The returned
		// object is the field itself, typed as String, Integer or Date depending on the criterion.
		switch (fieldId) {
			case FILTER_CREATE_DATE_I:
				return dateCreatedFrom;
			case FILTER_CREATE_DATE_F:
				return dateCreatedTo;
			case FILTER_MODIF_DATE_I:
				return dateFrom;
			case FILTER_MODIF_DATE_F:
				return dateTo;
			case FILTER_BUS_ENT_ID:
				return busEntId;
			case FILTER_TYPE:
				return entNum;
			case FILTER_CREATE_USER:
				return usrLoginCreated;
			case FILTER_ENT_NRO_REG:
				return entNum;
			case FILTER_USER_LOGIN:
				return usrLogin;
			case FILTER_ATT_1:
				return attValue1;
			case FILTER_ATT_2:
				return attValue2;
			case FILTER_ATT_3:
				return attValue3;
			case FILTER_ATT_4:
				return attValue4;
			case FILTER_ATT_5:
				return attValue5;
			case FILTER_ATT_6:
				return attValue6;
			case FILTER_ATT_7:
				return attValue7;
			case FILTER_ATT_8:
				return attValue8;
			case FILTER_ATT_9:
				return attValue9;
			case FILTER_ATT_10:
				return attValue10;
			case FILTER_ATT_NUM_1:
				return attValueNum1;
			case FILTER_ATT_NUM_2:
				return attValueNum2;
			case FILTER_ATT_NUM_3:
				return attValueNum3;
			case FILTER_ATT_NUM_4:
				return attValueNum4;
			case FILTER_ATT_NUM_5:
				return attValueNum5;
			case FILTER_ATT_NUM_6:
				return attValueNum6;
			case FILTER_ATT_NUM_7:
				return attValueNum7;
			case FILTER_ATT_NUM_8:
				return attValueNum8;
			case FILTER_ATT_DTE_1_I:
				return attValueDte1I;
			case FILTER_ATT_DTE_1_F:
				return attValueDte1F;
			case FILTER_ATT_DTE_2_I:
				return attValueDte2I;
			case FILTER_ATT_DTE_2_F:
				return attValueDte2F;
			case FILTER_ATT_DTE_3_I:
				return attValueDte3I;
			case FILTER_ATT_DTE_3_F:
				return attValueDte3F;
			case FILTER_ATT_DTE_4_I:
				return attValueDte4I;
			case FILTER_ATT_DTE_4_F:
				return attValueDte4F;
			case FILTER_ATT_DTE_5_I:
				return attValueDte5I;
			case FILTER_ATT_DTE_5_F:
				return attValueDte5F;
			case FILTER_ATT_DTE_6_I:
				return attValueDte6I;
			case FILTER_ATT_DTE_6_F:
				return attValueDte6F;
		}
		// Reached for FILTER_ID and for any other code not listed above.
		return null;
	}

	/**
	 * The global flag decides whether setFilter and clearFilter may change busEntId. With global
	 * false, the busEntId given here survives every request and every clear.
	 */
	public MonitorEntityFilterVo(boolean global, Integer busEntId) {
		super();
		this.global = global;
		this.busEntId = busEntId;
	}

	@Override
	public String getSQLFilter() {
		// Conditions are added only for criteria that are non-null. For text attributes they are
		// also added only when the string is non-empty. With nothing set, the result is an empty
		// string.
		StringBuffer filter = new StringBuffer();
		if (envId != null)
			addToBuffer(filter, " env_id = " + envId.toString());
		// User and log-date criteria are collected separately because they apply to the log table
		// and must share one subquery.
		StringBuffer logFilter = new StringBuffer();
		if (usrLogin != null)
			// Add it to global filter (log table)
			logFilter.append(" reg_user "
					+ SQLUtil.getInstance().addLike(usrLogin));
		// An AND is inserted only when logFilter already holds a condition. For example, usrLogin
		// plus dateFrom gives "reg_user <like> AND <reg_date> >= <date>", while dateFrom alone
		// gives just the date condition.
		if (dateFrom != null) {
			// Add it to global filter (log table)
			if (logFilter.length() > 0)
				logFilter.append(" AND");
			// Search from this date
			logFilter.append(" " + SQLUtil.getInstance().timeStampToDate("reg_date") + " >= "
					+ SQLUtil.getInstance().getSQLDate(dateFrom, true));
		}
		if (dateTo != null) {
			// Add it to global filter (log table)
			if (logFilter.length() > 0)
				logFilter.append(" AND");
			// Search until this date
			logFilter.append(" " + SQLUtil.getInstance().timeStampToDate("reg_date") + " <= "
					+ SQLUtil.getInstance().getSQLDate(dateTo, true));
		}
		// The collected log conditions become "bus_ent_inst_id_auto in (select
		// bus_ent_inst_id_auto from bus_ent_instance_log where ...)". This keeps the outer query
		// on instance rows, and an instance with several matching log rows still appears once.
		if (logFilter.length() > 0) {
			filter.append(" and bus_ent_inst_id_auto in " +
					"(select bus_ent_inst_id_auto from bus_ent_instance_log where ");
			filter.append(logFilter);
			filter.append(") ");
		}
		// In a non-global filter busEntId always holds the constructor value, so this condition
		// restricts the results to that entity type.
		if (busEntId != null)
			addToAndBuffer(filter, " bus_ent_id = " + busEntId.toString());
		// The identification prefix and suffix go through addLike, and the number uses equality.
		// These three fields are only null-checked, so an empty prefix string still adds a
		// condition.
		if (identPre != null)
			addToAndBuffer(filter, " bus_ent_inst_name_pre "
					+ SQLUtil.getInstance().addLike(identPre));
		if (identNum != null)
			addToAndBuffer(filter, " bus_ent_inst_name_num = "
					+ identNum.toString());
		if (identPost != null)
			addToAndBuffer(filter, " bus_ent_inst_name_pos "
					+ SQLUtil.getInstance().addLike(identPost));
		if (usrLoginCreated != null)
			addToAndBuffer(filter, " bus_ent_inst_create_user "
					+ SQLUtil.getInstance().addLike(usrLoginCreated));
		// Both creation-date bounds are compared against the date part that timeStampToDate gives
		// for bus_ent_inst_create_data.
		if (dateCreatedFrom != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("bus_ent_inst_create_data")
					+ " >= " + SQLUtil.getInstance().getSQLDate(dateCreatedFrom));
		if (dateCreatedTo != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("bus_ent_inst_create_data")
					+ " <= " + SQLUtil.getInstance().getSQLDate(dateCreatedTo));
		// String attributes need the extra length check because setFilter may store an empty
		// request value.
		if (attValue1 != null && attValue1.length() > 0)
			addToAndBuffer(filter, " att_value_1 "
					+ SQLUtil.getInstance().addLike(attValue1));
		if (attValue2 != null && attValue2.length() > 0)
			addToAndBuffer(filter, " att_value_2 "
					+ SQLUtil.getInstance().addLike(attValue2));
		if (attValue3 != null && attValue3.length() > 0)
			addToAndBuffer(filter, " att_value_3 "
					+ SQLUtil.getInstance().addLike(attValue3));
		if (attValue4 != null && attValue4.length() > 0)
			addToAndBuffer(filter, " att_value_4 "
					+ SQLUtil.getInstance().addLike(attValue4));
		if (attValue5 != null && attValue5.length() > 0)
			addToAndBuffer(filter, " att_value_5 "
					+ SQLUtil.getInstance().addLike(attValue5));
		if (attValue6 != null && attValue6.length() > 0)
			addToAndBuffer(filter, " att_value_6 "
					+ SQLUtil.getInstance().addLike(attValue6));
		if (attValue7 != null && attValue7.length() > 0)
			addToAndBuffer(filter, " att_value_7 "
					+ SQLUtil.getInstance().addLike(attValue7));
		if (attValue8 != null && attValue8.length() > 0)
			addToAndBuffer(filter, " att_value_8 "
					+ SQLUtil.getInstance().addLike(attValue8));
		if (attValue9 != null && attValue9.length() > 0)
			addToAndBuffer(filter, " att_value_9 "
					+ SQLUtil.getInstance().addLike(attValue9));
		if (attValue10 != null && attValue10.length() > 0)
			addToAndBuffer(filter, " att_value_10 "
					+ SQLUtil.getInstance().addLike(attValue10));
		// Numeric attribute values are written into the SQL through Integer.toString.
		if (attValueNum1 != null)
			addToAndBuffer(filter, " att_value_num_1 = "
					+ attValueNum1.toString());
		if (attValueNum2 != null)
			addToAndBuffer(filter, " att_value_num_2 = "
					+ attValueNum2.toString());
		if (attValueNum3 != null)
			addToAndBuffer(filter, " att_value_num_3 = "
					+ attValueNum3.toString());
		if (attValueNum4 != null)
			addToAndBuffer(filter, " att_value_num_4 = "
					+ attValueNum4.toString());
		if (attValueNum5 != null)
			addToAndBuffer(filter, " att_value_num_5 = "
					+ attValueNum5.toString());
		if (attValueNum6 != null)
			addToAndBuffer(filter, " att_value_num_6 = "
					+ attValueNum6.toString());
		if (attValueNum7 != null)
			addToAndBuffer(filter, " att_value_num_7 = "
					+ attValueNum7.toString());
		if (attValueNum8 != null)
			addToAndBuffer(filter, " att_value_num_8 = "
					+ attValueNum8.toString());
		// Each date bound is applied independently, so setting only attValueDte1I yields an
		// open-ended ">=" range.
		if (attValueDte1I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_1")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte1I));
		if (attValueDte1F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_1")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte1F));
		if (attValueDte2I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_2")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte2I));
		if (attValueDte2F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_2")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte2F));
		if (attValueDte3I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_3")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte3I));
		if (attValueDte3F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_3")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte3F));
		if (attValueDte4I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_4")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte4I));
		if (attValueDte4F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_4")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte4F));
		if (attValueDte5I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_5")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte5I));
		if (attValueDte5F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_5")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte5F));
		if (attValueDte6I != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_6")
					+ " >= " + SQLUtil.getInstance().getSQLDate(attValueDte6I));
		if (attValueDte6F != null)
			addToAndBuffer(filter, " " + SQLUtil.getInstance().timeStampToDate("att_value_dte_6")
					+ " <= " + SQLUtil.getInstance().getSQLDate(attValueDte6F));
		// The text is built without a leading WHERE.
		return filter.toString();
	}

	@Override
	public String getSQLOrder() {
		// Every result starts with a space and appends the inherited orderType after the sort
		// column. ORDER_ID sorts by environment first and then by the three identification parts.
		switch (getOrderBy()) {
			case ORDER_ATT_1:
				return " att_value_1 " + orderType;
			case ORDER_ATT_2:
				return " att_value_2 " + orderType;
			case ORDER_ATT_3:
				return " att_value_3 " + orderType;
			case ORDER_ATT_4:
				return " att_value_4 " + orderType;
			case ORDER_ATT_5:
				return " att_value_5 " + orderType;
			case ORDER_ATT_6:
				return " att_value_6 " + orderType;
			case ORDER_ATT_7:
				return " att_value_7 " + orderType;
			case ORDER_ATT_8:
				return " att_value_8 " + orderType;
			case ORDER_ATT_9:
				return " att_value_9 " + orderType;
			case ORDER_ATT_10:
				return " att_value_10 " + orderType;
			case ORDER_ATT_NUM_1:
				return " att_value_num_1 " + orderType;
			case ORDER_ATT_NUM_2:
				return " att_value_num_2 " + orderType;
			case ORDER_ATT_NUM_3:
				return " att_value_num_3 " + orderType;
			case ORDER_ATT_NUM_4:
				return " att_value_num_4 " + orderType;
			case ORDER_ATT_NUM_5:
				return " att_value_num_5 " + orderType;
			case ORDER_ATT_NUM_6:
				return " att_value_num_6 " + orderType;
			case ORDER_ATT_NUM_7:
				return " att_value_num_7 " + orderType;
			case ORDER_ATT_NUM_8:
				return " att_value_num_8 " + orderType;
			case ORDER_ATT_DTE_1:
				return " att_value_dte_1 " + orderType;
			case ORDER_ATT_DTE_2:
				return " att_value_dte_2 " + orderType;
			case ORDER_ATT_DTE_3:
				return " att_value_dte_3 " + orderType;
			case ORDER_ATT_DTE_4:
				return " att_value_dte_4 " + orderType;
			case ORDER_ATT_DTE_5:
				return " att_value_dte_5 " + orderType;
			case ORDER_ATT_DTE_6:
				return " att_value_dte_6 " + orderType;
			case ORDER_CREATE_DATE:
				return " bus_ent_inst_create_data " + orderType;
			case ORDER_CREATE_USER:
				return " bus_ent_inst_create_user " + orderType;
			case ORDER_BUS_ENT_ID:
				return " bus_ent_id " + orderType;
			case ORDER_TYPE:
				return " bus_ent_id " + orderType;
			case ORDER_ID:
				// env_id gets no direction and so uses the database default, while each name part
				// takes orderType. With orderType "desc" this returns " env_id,
				// bus_ent_inst_name_pre desc, bus_ent_inst_name_num desc, bus_ent_inst_name_pos
				// desc".
				return " env_id, bus_ent_inst_name_pre " + orderType + ", bus_ent_inst_name_num " + orderType + ", bus_ent_inst_name_pos "
						+ orderType;
		}
		// Fallback for any order code without a case, including codes that are not defined.
		return " bus_ent_id " + orderType;
	}

	@Override
	public void setFilter(HttpServletRequest request) {
		// Set Request Parameters to Filter object
		setUsrLogin(getParString(request, "usrLogin"));
		// Every listed field is overwritten, so a parameter absent from the request clears that
		// criterion rather than keeping its previous value.
		setDateFrom(getParDate(request, "dateFrom"));
		setDateTo(getParDate(request, "dateTo"));
		// busEntId is read from the request only on global pages. Otherwise it keeps its
		// constructor value.
		if (isGlobal())
			setBusEntId(getParInt(request, "busEntId"));
		setIdentPre(getParString(request, "identPre"));
		setIdentNum(getParInt(request, "identNum"));
		setIdentPost(getParString(request, "identPost"));
		setDateCreatedFrom(getParDate(request, "dateCreatedFrom"));
		setDateCreatedTo(getParDate(request, "dateCreatedTo"));
		setUsrLoginCreated(getParString(request, "usrLoginCreated"));
		setAttValue1(getParString(request, "txtFilAttVal1"));
		setAttValue2(getParString(request, "txtFilAttVal2"));
		setAttValue3(getParString(request, "txtFilAttVal3"));
		setAttValue4(getParString(request, "txtFilAttVal4"));
		setAttValue5(getParString(request, "txtFilAttVal5"));
		setAttValue6(getParString(request, "txtFilAttVal6"));
		setAttValue7(getParString(request, "txtFilAttVal7"));
		setAttValue8(getParString(request, "txtFilAttVal8"));
		setAttValue9(getParString(request, "txtFilAttVal9"));
		setAttValue10(getParString(request, "txtFilAttVal10"));
		setAttValueNum1(getParInt(request, "txtFilAttValNum1"));
		setAttValueNum2(getParInt(request, "txtFilAttValNum2"));
		setAttValueNum3(getParInt(request, "txtFilAttValNum3"));
		setAttValueNum4(getParInt(request, "txtFilAttValNum4"));
		setAttValueNum5(getParInt(request, "txtFilAttValNum5"));
		setAttValueNum6(getParInt(request, "txtFilAttValNum6"));
		setAttValueNum7(getParInt(request, "txtFilAttValNum7"));
		setAttValueNum8(getParInt(request, "txtFilAttValNum8"));
		// All six start dates are set first and then all six end dates. The two groups are
		// independent, so this order has no effect on the result.
		setAttValueDte1I(getParDate(request, "txtFilAttValDte1I"));
		setAttValueDte2I(getParDate(request, "txtFilAttValDte2I"));
		setAttValueDte3I(getParDate(request, "txtFilAttValDte3I"));
		setAttValueDte4I(getParDate(request, "txtFilAttValDte4I"));
		setAttValueDte5I(getParDate(request, "txtFilAttValDte5I"));
		setAttValueDte6I(getParDate(request, "txtFilAttValDte6I"));
		setAttValueDte1F(getParDate(request, "txtFilAttValDte1F"));
		setAttValueDte2F(getParDate(request, "txtFilAttValDte2F"));
		setAttValueDte3F(getParDate(request, "txtFilAttValDte3F"));
		setAttValueDte4F(getParDate(request, "txtFilAttValDte4F"));
		setAttValueDte5F(getParDate(request, "txtFilAttValDte5F"));
		setAttValueDte6F(getParDate(request, "txtFilAttValDte6F"));
		// filEntNum is stored as typed and then split by the inherited parsePreNumPos into prefix,
		// number and suffix.
		entNum = getParString(request, "filEntNum");
		// Because this runs after identPre, identNum and identPost are read, any part parsed here
		// replaces the separately submitted value. Parts that come back null leave the earlier
		// values in place.
		Object[] preNumPos = parsePreNumPos(entNum);
		if (preNumPos != null) {
			if (preNumPos[0] != null)
				setIdentPre((String) preNumPos[0]);
			if (preNumPos[1] != null)
				setIdentNum((Integer) preNumPos[1]);
			if (preNumPos[2] != null)
				setIdentPost((String) preNumPos[2]);
		}
	}

	@Override
	public void clearFilter() {
		// Reset search values
		setUsrLogin(null);
		setDateFrom(null);
		setDateTo(null);
		if (isGlobal())
			setBusEntId(null);
		setIdentPre(null);
		setIdentNum(null);
		setIdentPost(null);
		setDateCreatedFrom(null);
		setDateCreatedTo(null);
		setUsrLoginCreated(null);
		setAttValue1(null);
		setAttValue2(null);
		setAttValue3(null);
		setAttValue4(null);
		setAttValue5(null);
		setAttValue6(null);
		setAttValue7(null);
		setAttValue8(null);
		setAttValue9(null);
		setAttValue10(null);
		setAttValueNum1(null);
		setAttValueNum2(null);
		setAttValueNum3(null);
		setAttValueNum4(null);
		setAttValueNum5(null);
		setAttValueNum6(null);
		setAttValueNum7(null);
		setAttValueNum8(null);
		setAttValueDte1I(null);
		setAttValueDte2I(null);
		setAttValueDte3I(null);
		setAttValueDte4I(null);
		setAttValueDte5I(null);
		setAttValueDte6I(null);
		setAttValueDte1F(null);
		setAttValueDte2F(null);
		setAttValueDte3F(null);
		setAttValueDte4F(null);
		setAttValueDte5F(null);
		setAttValueDte6F(null);
	}

	/**
	 * Kept apart from setFilter, so the environment restriction set here persists through later
	 * setFilter and clearFilter calls.
	 */
	@Override
	public void init(HttpServletRequest request) {
		envId = getEnvId(request);
	}

	/**
	 * False both when no collection exists and when it is empty.
	 */
	public boolean hasAttributeSelected() {
		return attIds != null && attIds.size() > 0;
	}

	public boolean isAttributeSelected(Integer attId) {
		// The check through hasAttributeSelected guards against calling contains on a null attIds.
		return hasAttributeSelected() && attIds.contains(attId);
	}

	/**
	 * The list is created lazily on first use. Adding the same id twice stores it twice, although
	 * isAttributeSelected gives the same answer either way.
	 */
	public void addAttId(Integer attId) {
		if (attIds == null)
			attIds = new ArrayList<Integer>(1);
		attIds.add(attId);
	}

	/**
	 * Restores the default history view: sorted by date, not inverted.
	 */
	public void resetHistoryOrderBy() {
		historyOrderBy = HISTORY_ORDER_BY_DATE;
		historyOrderByInvert = false;
	}

	/**
	 * Clicking the same column again toggles direction, and clicking a new column resets it. For
	 * example, with date selected and not inverted, orderBy=0 sets invert to true, a second
	 * orderBy=0 sets it back to false, and orderBy=2 moves to attribute with invert false.
	 */
	public void setHistoryOrderBy(HttpServletRequest request) {
		int prevOrderBy = historyOrderBy;
		// A missing orderBy parameter makes parseInt fail, as does a non-numeric one, and either
		// case falls back to date. If date was already selected, that failure still counts as the
		// same column and flips the direction.
		try {
			historyOrderBy = Integer.parseInt(request.getParameter("orderBy"));
		} catch (Exception e) {
			// Default Order By in case of Error
			historyOrderBy = HISTORY_ORDER_BY_DATE;
		}
		// Check History Order By
		historyOrderByInvert = (prevOrderBy == historyOrderBy) ? !historyOrderByInvert : false;
	}

	/**
	 * Clears only the attribute criteria, so identification, user, date and entity-type criteria
	 * stay in effect.
	 */
	public void clearAttFilter() {
		// Cleans attribute filter params
		setAttValue1(null);
		setAttValue2(null);
		setAttValue3(null);
		setAttValue4(null);
		setAttValue5(null);
		setAttValue6(null);
		setAttValue7(null);
		setAttValue8(null);
		setAttValue9(null);
		setAttValue10(null);
		setAttValueNum1(null);
		setAttValueNum2(null);
		setAttValueNum3(null);
		setAttValueNum4(null);
		setAttValueNum5(null);
		setAttValueNum6(null);
		setAttValueNum7(null);
		setAttValueNum8(null);
		setAttValueDte1I(null);
		setAttValueDte2I(null);
		setAttValueDte3I(null);
		setAttValueDte4I(null);
		setAttValueDte5I(null);
		setAttValueDte6I(null);
		setAttValueDte1F(null);
		setAttValueDte2F(null);
		setAttValueDte3F(null);
		setAttValueDte4F(null);
		setAttValueDte5F(null);
		setAttValueDte6F(null);
	}

	/**
	 * Returns the value set by init, or by setEnvId.
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * A null value makes getSQLFilter drop the env_id condition.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	/**
	 * The value is matched against reg_user in the log subquery, not against the instance's
	 * creator.
	 */
	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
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

	public Integer getBusEntId() {
		return busEntId;
	}

	/**
	 * Setting null here removes the entity-type condition from getSQLFilter even on a non-global
	 * page.
	 */
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}

	public String getIdentPre() {
		return identPre;
	}

	/**
	 * setFilter may overwrite this value with the prefix parsed from filEntNum.
	 */
	public void setIdentPre(String identPre) {
		this.identPre = identPre;
	}

	public Integer getIdentNum() {
		return identNum;
	}

	/**
	 * setFilter may overwrite this value with the number parsed from filEntNum.
	 */
	public void setIdentNum(Integer identNum) {
		this.identNum = identNum;
	}

	public String getIdentPost() {
		return identPost;
	}

	/**
	 * setFilter may overwrite this value with the suffix parsed from filEntNum.
	 */
	public void setIdentPost(String identPost) {
		this.identPost = identPost;
	}

	public Date getDateCreatedFrom() {
		return dateCreatedFrom;
	}

	public void setDateCreatedFrom(Date dateCreatedFrom) {
		this.dateCreatedFrom = dateCreatedFrom;
	}

	public Date getDateCreatedTo() {
		return dateCreatedTo;
	}

	public void setDateCreatedTo(Date dateCreatedTo) {
		this.dateCreatedTo = dateCreatedTo;
	}

	public String getUsrLoginCreated() {
		return usrLoginCreated;
	}

	/**
	 * Matched against bus_ent_inst_create_user, unlike usrLogin, which is matched against the log
	 * table.
	 */
	public void setUsrLoginCreated(String usrLoginCreated) {
		this.usrLoginCreated = usrLoginCreated;
	}

	public String getAttValue1() {
		return attValue1;
	}

	public void setAttValue1(String attValue1) {
		this.attValue1 = attValue1;
	}

	public String getAttValue2() {
		return attValue2;
	}

	public void setAttValue2(String attValue2) {
		this.attValue2 = attValue2;
	}

	public String getAttValue3() {
		return attValue3;
	}

	public void setAttValue3(String attValue3) {
		this.attValue3 = attValue3;
	}

	public String getAttValue4() {
		return attValue4;
	}

	public void setAttValue4(String attValue4) {
		this.attValue4 = attValue4;
	}

	public String getAttValue5() {
		return attValue5;
	}

	public void setAttValue5(String attValue5) {
		this.attValue5 = attValue5;
	}

	public String getAttValue6() {
		return attValue6;
	}

	public void setAttValue6(String attValue6) {
		this.attValue6 = attValue6;
	}

	public String getAttValue7() {
		return attValue7;
	}

	public void setAttValue7(String attValue7) {
		this.attValue7 = attValue7;
	}

	public String getAttValue8() {
		return attValue8;
	}

	public void setAttValue8(String attValue8) {
		this.attValue8 = attValue8;
	}

	public String getAttValue9() {
		return attValue9;
	}

	public void setAttValue9(String attValue9) {
		this.attValue9 = attValue9;
	}

	public String getAttValue10() {
		return attValue10;
	}

	public void setAttValue10(String attValue10) {
		this.attValue10 = attValue10;
	}

	public Integer getAttValueNum1() {
		return attValueNum1;
	}

	public void setAttValueNum1(Integer attValueNum1) {
		this.attValueNum1 = attValueNum1;
	}

	public Integer getAttValueNum2() {
		return attValueNum2;
	}

	public void setAttValueNum2(Integer attValueNum2) {
		this.attValueNum2 = attValueNum2;
	}

	public Integer getAttValueNum3() {
		return attValueNum3;
	}

	public void setAttValueNum3(Integer attValueNum3) {
		this.attValueNum3 = attValueNum3;
	}

	public Integer getAttValueNum4() {
		return attValueNum4;
	}

	public void setAttValueNum4(Integer attValueNum4) {
		this.attValueNum4 = attValueNum4;
	}

	public Integer getAttValueNum5() {
		return attValueNum5;
	}

	public void setAttValueNum5(Integer attValueNum5) {
		this.attValueNum5 = attValueNum5;
	}

	public Integer getAttValueNum6() {
		return attValueNum6;
	}

	public void setAttValueNum6(Integer attValueNum6) {
		this.attValueNum6 = attValueNum6;
	}

	public Integer getAttValueNum7() {
		return attValueNum7;
	}

	public void setAttValueNum7(Integer attValueNum7) {
		this.attValueNum7 = attValueNum7;
	}

	public Integer getAttValueNum8() {
		return attValueNum8;
	}

	public void setAttValueNum8(Integer attValueNum8) {
		this.attValueNum8 = attValueNum8;
	}

	public Date getAttValueDte1I() {
		return attValueDte1I;
	}

	public void setAttValueDte1I(Date attValueDte1I) {
		this.attValueDte1I = attValueDte1I;
	}

	public Date getAttValueDte1F() {
		return attValueDte1F;
	}

	public void setAttValueDte1F(Date attValueDte1F) {
		this.attValueDte1F = attValueDte1F;
	}

	public Date getAttValueDte2I() {
		return attValueDte2I;
	}

	public void setAttValueDte2I(Date attValueDte2I) {
		this.attValueDte2I = attValueDte2I;
	}

	public Date getAttValueDte2F() {
		return attValueDte2F;
	}

	public void setAttValueDte2F(Date attValueDte2F) {
		this.attValueDte2F = attValueDte2F;
	}

	public Date getAttValueDte3I() {
		return attValueDte3I;
	}

	public void setAttValueDte3I(Date attValueDte3I) {
		this.attValueDte3I = attValueDte3I;
	}

	public Date getAttValueDte3F() {
		return attValueDte3F;
	}

	public void setAttValueDte3F(Date attValueDte3F) {
		this.attValueDte3F = attValueDte3F;
	}

	public Date getAttValueDte4I() {
		return attValueDte4I;
	}

	public void setAttValueDte4I(Date attValueDte4I) {
		this.attValueDte4I = attValueDte4I;
	}

	public Date getAttValueDte4F() {
		return attValueDte4F;
	}

	public void setAttValueDte4F(Date attValueDte4F) {
		this.attValueDte4F = attValueDte4F;
	}

	public Date getAttValueDte5I() {
		return attValueDte5I;
	}

	public void setAttValueDte5I(Date attValueDte5I) {
		this.attValueDte5I = attValueDte5I;
	}

	public Date getAttValueDte5F() {
		return attValueDte5F;
	}

	public void setAttValueDte5F(Date attValueDte5F) {
		this.attValueDte5F = attValueDte5F;
	}

	public Date getAttValueDte6I() {
		return attValueDte6I;
	}

	public void setAttValueDte6I(Date attValueDte6I) {
		this.attValueDte6I = attValueDte6I;
	}

	public Date getAttValueDte6F() {
		return attValueDte6F;
	}

	public void setAttValueDte6F(Date attValueDte6F) {
		this.attValueDte6F = attValueDte6F;
	}

	public boolean isGlobal() {
		return global;
	}

	/**
	 * Changing this after construction changes whether later setFilter and clearFilter calls touch
	 * busEntId.
	 */
	public void setGlobal(boolean global) {
		this.global = global;
	}

	public Collection<Integer> getAttIds() {
		return attIds;
	}

	/**
	 * Replaces the collection that isAttributeSelected consults. Later addAttId calls append to
	 * whatever collection is set here.
	 */
	public void setAttIds(Collection<Integer> attIds) {
		this.attIds = attIds;
	}

	public String getEntNum() {
		return entNum;
	}

	/**
	 * Setting this directly does not update identPre, identNum or identPost. Only setFilter parses
	 * the text into those parts.
	 */
	public void setEntNum(String entNum) {
		this.entNum = entNum;
	}

	/**
	 * Returns one of the HISTORY_ORDER_BY_ codes, or whatever integer the last request supplied.
	 */
	public int getHistoryOrderBy() {
		return historyOrderBy;
	}

	/**
	 * Read together with getHistoryOrderBy to decide the history sort direction.
	 */
	public boolean isHistoryOrderByInvert() {
		return historyOrderByInvert;
	}

}
