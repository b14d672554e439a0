/*
 * Holds optional attribute criteria for business entity instances and turns them into a SQL WHERE
 * fragment and a fixed ORDER BY column for a combo listing. Text, whole-number and date criteria
 * arrive only through setters, because setFilter reads nothing from the request; init only copies
 * the environment id from the request. getSQLFilter walks every criterion in a fixed order and
 * joins the ones that are set through the inherited buffer helpers. The setLike flag chooses
 * between pattern matching and exact equality for every text criterion. hasFilter and clearFilter
 * both cover the attribute criteria plus the combo value and name number, but not the environment,
 * entity id or like flag.
 */
package com.talvalor.vo.filter;

import com.talvalor.util.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class EntInstFilterForComboVo extends BasicFilterVo {

	private static final long serialVersionUID = -4387584162823671963L;

	/**
	 * Environment id copied from the request by init; when set it becomes the first condition of
	 * the filter.
	 */
	private Integer envId;
	/**
	 * Business entity id; when set it restricts bus_ent_id to this value.
	 */
	private Integer busEntId;
	/**
	 * When true, every text criterion uses the helper's like form instead of string equality; it
	 * changes only through setLike and clearFilter keeps it.
	 */
	private boolean useLike = false;
	/**
	 * Exact match on bus_ent_inst_name_num, and one of the fields hasFilter checks.
	 */
	private Integer busEntInstNameNum;
	/**
	 * Text criterion on att_value_cmb, handled the same way as the numbered text values.
	 */
	private String attValueCmb;

	/**
	 * Ten text criteria, each mapped to the att_value_N column with the same number.
	 */
	private String attValue1;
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
	 * Eight integer criteria compared with = against att_value_num_N; their toString output is
	 * spliced in directly, so only digits and an optional minus sign reach the SQL.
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
	 * Six date criteria; each one limits the converted att_value_dte_N column to the given date,
	 * as built in getSQLFilter.
	 */
	private Date attValueDte1;
	private Date attValueDte2;
	private Date attValueDte3;
	private Date attValueDte4;
	private Date attValueDte5;
	private Date attValueDte6;

	public EntInstFilterForComboVo() {
	}

	
	public Integer getBusEntId() {
		return busEntId;
	}


	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}


	/**
	 * No field index maps to a value in this class, so every index yields null.
	 */
	public Object getFilterFieldValue(int fld) {
		return null;
	}

	/**
	 * Returns true as soon as any attribute, the combo value or the name number is non-null. An
	 * empty string still counts here even though getSQLFilter skips empty text, so a filter
	 * holding only "" reports true yet adds no attribute condition. envId, busEntId and useLike
	 * are not consulted.
	 */
	public boolean hasFilter() {
		if ((attValue1 == null) && (attValue2 == null) && (attValue3 == null)
				&& (attValue4 == null) && (attValue5 == null)
				&& (attValue6 == null) && (attValue7 == null)
				&& (attValue8 == null) && (attValue9 == null)
				&& (attValue10 == null) 
				&& (attValueNum1 == null)
				&& (attValueNum2 == null) && (attValueNum3 == null)
				&& (attValueNum4 == null) && (attValueNum5 == null)
				&& (attValueNum6 == null) && (attValueNum7 == null)
				&& (attValueNum8 == null) 
				&& (attValueDte1 == null)
				&& (attValueDte2 == null) && (attValueDte3 == null)
				&& (attValueDte4 == null) && (attValueDte5 == null)
				&& (attValueDte6 == null) 
				&& (attValueCmb == null) 
				&& (busEntInstNameNum == null))
			return false;
		else
			return true;
	}

	/**
	 * Builds the WHERE fragment in this order: optional env_id, optional bus_ent_id, reg_status =
	 * 0, then the text, combo, number, name-number and date conditions. Only env_id goes through
	 * addToBuffer; every later part goes through addToAndBuffer.
	 */
	public String getSQLFilter() {
		StringBuffer srcSQL = new StringBuffer();

		if (envId != null) {
			addToBuffer(srcSQL, " env_id = "+envId.toString());
		}
		if (busEntId != null) {
			addToAndBuffer(srcSQL, " bus_ent_id ="
					+ this.busEntId.intValue());
		}
		// Added on every call whatever the other fields hold, so the fragment always restricts
		// reg_status to 0.
		addToAndBuffer(srcSQL, " reg_status =0");

		// Null and empty strings are both skipped. Nothing is written between the column and
		// buildValueCondition's result, so that result has to carry its own operator.
		if (attValue1 != null && attValue1.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_1 "
					+ buildValueCondition(attValue1));
		}
		if (attValue2 != null && attValue2.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_2 "
					+ buildValueCondition(attValue2));
		}
		if (attValue3 != null && attValue3.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_3 "
					+ buildValueCondition(attValue3));
		}
		if (attValue4 != null && attValue4.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_4 "
					+ buildValueCondition(attValue4));
		}
		if (attValue5 != null && attValue5.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_5 "
					+ buildValueCondition(attValue5));
		}
		if (attValue6 != null && attValue6.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_6 "
					+ buildValueCondition(attValue6));
		}
		if (attValue7 != null && attValue7.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_7 "
					+ buildValueCondition(attValue7));
		}
		if (attValue8 != null && attValue8.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_8 "
					+ buildValueCondition(attValue8));
		}
		if (attValue9 != null && attValue9.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_9 "
					+ buildValueCondition(attValue9));
		}
		if (attValue10 != null && attValue10.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_10 "
					+ buildValueCondition(attValue10));
		}
		if (attValueCmb != null && attValueCmb.length() > 0) {
			addToAndBuffer(srcSQL, " att_value_cmb "
					+ buildValueCondition(attValueCmb));
		}
		// Integer criteria need only a null check; 0 is a real value and produces att_value_num_N
		// = 0.
		if (attValueNum1 != null) {
			addToAndBuffer(srcSQL, " att_value_num_1 = "
					+ attValueNum1.toString());
		}
		if (attValueNum2 != null) {
			addToAndBuffer(srcSQL, " att_value_num_2 = "
					+ attValueNum2.toString());
		}
		if (attValueNum3 != null) {
			addToAndBuffer(srcSQL, " att_value_num_3 = "
					+ attValueNum3.toString());
		}
		if (attValueNum4 != null) {
			addToAndBuffer(srcSQL, " att_value_num_4 = "
					+ attValueNum4.toString());
		}
		if (attValueNum5 != null) {
			addToAndBuffer(srcSQL, " att_value_num_5 = "
					+ attValueNum5.toString());
		}
		if (attValueNum6 != null) {
			addToAndBuffer(srcSQL, " att_value_num_6 = "
					+ attValueNum6.toString());
		}
		if (attValueNum7 != null) {
			addToAndBuffer(srcSQL, " att_value_num_7 = "
					+ attValueNum7.toString());
		}
		if (attValueNum8 != null) {
			addToAndBuffer(srcSQL, " att_value_num_8 = "
					+ attValueNum8.toString());
		}
		if (busEntInstNameNum != null) {
			addToAndBuffer(srcSQL, " bus_ent_inst_name_num = "
					+ this.busEntInstNameNum.toString());
		}

		// The column is passed through timeStampToDate before the comparison, so the stored value
		// is converted before it is compared.
		if (attValueDte1 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_1") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte1));
		}
		// This uses the same date as the >= bound above, so the pair confines the converted column
		// to exactly that value: a date d yields both column >= d and column <= d.
		if (attValueDte1 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_1") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte1));
		}
		if (attValueDte2 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_2") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte2));
		}
		if (attValueDte2 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_2") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte2));
		}
		if (attValueDte3 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_3") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte3));
		}
		if (attValueDte3 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_3") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte3));
		}
		if (attValueDte4 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_4") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte4));
		}
		if (attValueDte4 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_4") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte4));
		}
		if (attValueDte5 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_5") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte5));
		}
		if (attValueDte5 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_5") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte5));
		}
		if (attValueDte6 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_6") +
					" >= " + SQLUtil.getInstance().getSQLDate(attValueDte6));
		}
		if (attValueDte6 != null) {
			addToAndBuffer(srcSQL, " "
					+ SQLUtil.getInstance().timeStampToDate("att_value_dte_6") +
					" <= " + SQLUtil.getInstance().getSQLDate(attValueDte6));
		}

		return srcSQL.toString();
	} // getSQLFilter

	/**
	 * Chooses the comparison text for one string value: addLike when useLike is set, addStrEquals
	 * otherwise. Every text branch in getSQLFilter appends the result right after the column name.
	 */
	private String buildValueCondition(String value) {
		return useLike? SQLUtil.getInstance().addLike(value) : SQLUtil.getInstance().addStrEquals(value);
	} // buildValueCondition

	/**
	 * Fixed ordering by bus_ent_id, independent of any inherited order settings.
	 */
	public String getSQLOrder() {
		return " bus_ent_id";
	}

	/**
	 * Nulls every attribute criterion, the name number and the combo value through their setters.
	 * envId, busEntId and useLike survive, so the environment, the entity and the match mode still
	 * apply afterwards.
	 */
	public void clearFilter() {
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

		setAttValueDte1(null);
		setAttValueDte2(null);
		setAttValueDte3(null);
		setAttValueDte4(null);
		setAttValueDte5(null);
		setAttValueDte6(null);

		setBusEntInstNameNum(null);
		setAttValueCmb(null);
	}

	/**
	 * Copies the environment id from the request through the inherited getEnvId; call it before
	 * getSQLFilter when the env_id condition is wanted.
	 */
	public void init(HttpServletRequest req) {

		envId = getEnvId(req);

	} // init
	/**
	 * Reads no request parameters; criteria reach this class only through its setters.
	 */
	public void setFilter(HttpServletRequest req) {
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

	public String getAttValue6() {
		return attValue6;
	}

	public String getAttValue7() {
		return attValue7;
	}

	public String getAttValue8() {
		return attValue8;
	}

	public String getAttValue9() {
		return attValue9;
	}

	public String getAttValue10() {
		return attValue10;
	}

	public void setAttValue5(String attValue5) {
		this.attValue5 = attValue5;
	}

	public void setAttValue6(String attValue6) {
		this.attValue6 = attValue6;
	}

	public void setAttValue7(String attValue7) {
		this.attValue7 = attValue7;
	}

	public void setAttValue8(String attValue8) {
		this.attValue8 = attValue8;
	}

	public void setAttValue9(String attValue9) {
		this.attValue9 = attValue9;
	}

	public void setAttValue10(String attValue10) {
		this.attValue10 = attValue10;
	}

	public Date getAttValueDte1() {
		return attValueDte1;
	}

	public void setAttValueDte1(Date attValueDte1) {
		this.attValueDte1 = attValueDte1;
	}

	public Date getAttValueDte2() {
		return attValueDte2;
	}

	public void setAttValueDte2(Date attValueDte2) {
		this.attValueDte2 = attValueDte2;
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

	public Integer getAttValueNum4() {
		return attValueNum4;
	}

	public Integer getAttValueNum5() {
		return attValueNum5;
	}

	public Integer getAttValueNum6() {
		return attValueNum6;
	}

	public Integer getAttValueNum7() {
		return attValueNum7;
	}

	public Integer getAttValueNum8() {
		return attValueNum8;
	}

	public void setAttValueNum3(Integer attValueNum3) {
		this.attValueNum3 = attValueNum3;
	}

	public void setAttValueNum4(Integer attValueNum4) {
		this.attValueNum4 = attValueNum4;
	}

	public void setAttValueNum5(Integer attValueNum5) {
		this.attValueNum5 = attValueNum5;
	}

	public void setAttValueNum6(Integer attValueNum6) {
		this.attValueNum6 = attValueNum6;
	}

	public void setAttValueNum7(Integer attValueNum7) {
		this.attValueNum7 = attValueNum7;
	}

	public void setAttValueNum8(Integer attValueNum8) {
		this.attValueNum8 = attValueNum8;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Date getAttValueDte3() {
		return attValueDte3;
	}

	public Date getAttValueDte4() {
		return attValueDte4;
	}

	public Date getAttValueDte5() {
		return attValueDte5;
	}

	public Date getAttValueDte6() {
		return attValueDte6;
	}

	public void setAttValueDte3(Date attValueDte3) {
		this.attValueDte3 = attValueDte3;
	}

	public void setAttValueDte4(Date attValueDte4) {
		this.attValueDte4 = attValueDte4;
	}

	public void setAttValueDte5(Date attValueDte5) {
		this.attValueDte5 = attValueDte5;
	}

	public void setAttValueDte6(Date attValueDte6) {
		this.attValueDte6 = attValueDte6;
	}

	
	
	
	public Integer getBusEntInstNameNum() {
		return busEntInstNameNum;
	}


	public void setBusEntInstNameNum(Integer busEntInstNameNum) {
		this.busEntInstNameNum = busEntInstNameNum;
	}


	public String getAttValueCmb() {
		return attValueCmb;
	}


	public void setAttValueCmb(String attValueCmb) {
		this.attValueCmb = attValueCmb;
	}


	/**
	 * Only way to change the text match mode; the class has no matching getter.
	 */
	public void setLike(boolean useLike) {
		this.useLike = useLike;
	}
	
}
