/*
 * Holds a single value for condition and arithmetic trees as a string, number or date, either as a
 * constant or as an attribute read at evaluation time. Where more than one is set, the string
 * takes precedence, then the number, then the date, in comparison, reading and formatting alike.
 * Arithmetic methods overwrite this object's fields and return it, so a literal used as an operand
 * carries the result afterwards.
 */
package com.talvalor.expression;

import com.talvalor.Parameters;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.Date;

public class LiteralValue extends ArithmeticOperation {
	private Date 			dateValue;
	private Double 		numValue;
	private String 		strValue;
	private boolean		businessEntity;
	private Integer 	attributeId;
	private Integer 	instanceId;

	// Compares this value with another, converting between string, number and date where needed.
	// Throws ClassCastException when the two values cannot be compared.
	public int compareValue(LiteralValue oldH) {
		// String against string compares case-insensitively, so "abc" against "ABD" gives a
		// negative result; against a number, the string is parsed as a Double.
		if (strValue != null){
			if (oldH.strValue != null)
				return strValue.toLowerCase().compareTo(oldH.strValue.toLowerCase());
			else if (oldH.numValue != null)
				return (new Double(strValue).compareTo(oldH.numValue));
			else if (oldH.dateValue != null) {
				try {
					return DateUtil.stringToDate(strValue, Parameters.DATE_SEPARATOR, Parameters.TIME_SEPARATOR, false).compareTo(oldH.dateValue);
				} catch (DateFormatException dFEx) {
					// A string that is not a date yields -2 here rather than an exception.
					return -2;
				}
			} else
				throw new ClassCastException();
		} else if (numValue != null) {
			if (oldH.numValue != null)
				return numValue.compareTo(oldH.numValue);
			else if (oldH.strValue != null)
				return numValue.compareTo(new Double(oldH.strValue));
			else
				throw new ClassCastException();
		} else if (dateValue != null) {
			if (oldH.dateValue != null)
				return dateValue.compareTo(oldH.dateValue);
			else if (oldH.strValue != null) {
				try {
					// Here, unlike the string-first case, a string that is not a date raises
					// ClassCastException.
					return dateValue.compareTo(DateUtil.stringToDate(oldH.strValue, Parameters.DATE_SEPARATOR, Parameters.TIME_SEPARATOR, false));
				} catch (DateFormatException dFEx) {
					throw new ClassCastException();
				}
			}
			else
				throw new ClassCastException();
		} else
		if (this.getValue() == null && oldH.getValue() == null)
			return 0;
		else
			throw new ClassCastException();
	}

	@Override
	public LiteralValue evaluate(DBConnection con, Integer entityId, Integer processId) throws DAOException {
		// Without an attributeId the literal is a constant and is returned as is; with one, all
		// three fields are replaced by the stored attribute's values, null ones included, while a
		// missing attribute row leaves the previous values.
		if (attributeId != null) {
			if (businessEntity) {
				BusEntInstAttributeVo bEIAVo = BusEntInstAttributeDAO.getInstance().getAttribute(con, entityId, processId, attributeId, instanceId);
				if (bEIAVo != null) {
					this.numValue = bEIAVo.getEntInstAttNumValue();
					this.strValue = bEIAVo.getEntInstAttStrValue();
					this.dateValue = bEIAVo.getEntInstAttDteValue();
				}
			} else {
				ProInstAttributeVo pIAVo = ProInstAttributeDAO.getInstance().getProInstAttributeVo(con, entityId, processId, attributeId, instanceId);
				if (pIAVo != null) {
					this.numValue = pIAVo.getProInstAttNumValue();
					this.strValue = pIAVo.getProInstAttStrValue();
					this.dateValue = pIAVo.getProInstAttDteValue();
				}
			}
		}
		return this;
	}

	public LiteralValue add(LiteralValue oldH) {
		// A string absorbs the other side's text form, so "ab" plus 3.0 gives "ab3.0"; a number
		// plus a string turns this literal into text, so 3.0 plus "x" gives "3.0x". Other
		// pairings, such as a date on either side, leave this literal unchanged.
		if (strValue != null) {
			String r;
			r = oldH.asString();
			strValue = strValue + (r != null ? r : "");
		} else if (numValue != null) {
			if (oldH.numValue != null)
				numValue = numValue + oldH.numValue;
			else if (oldH.strValue != null) {
				strValue = this.asString()+oldH.strValue;
				numValue = null;
			}
		}

		return this;
	}

	public LiteralValue subtract(LiteralValue oldH) {
		return applyArithmetic(oldH, true, false, false);
	}
	public LiteralValue multiply(LiteralValue oldH) {
		return applyArithmetic(oldH, false, true, false);
	}
	public LiteralValue divide(LiteralValue oldH) {
		return applyArithmetic(oldH, false, false, true);
	}

	private LiteralValue applyArithmetic(LiteralValue oldH, boolean sub, boolean mult, boolean div) {
		// A string that does not parse as a number ends in the catch, with this literal left
		// unchanged.
		try {
			// A missing number counts as 0, and a zero number with a string present is replaced by
			// the parsed string; for "10" divided by 4.0 this gives 10 / 4 = 2.5, stored as the
			// number with the string cleared.
			double r1 = this.numValue != null ? this.numValue.doubleValue() : 0;
			double r2 = oldH.numValue != null ? oldH.numValue.doubleValue() : 0;
			r1 = r1 != 0 || this.strValue == null ? r1 : Double.parseDouble(this.strValue);
			r2 = r2 != 0 || oldH.strValue == null ? r2 : Double.parseDouble(oldH.strValue);
			r1 = sub ? r1 - r2 : r1;
			r1 = mult ? r1 * r2 : r1;
			r1 = div ? r1 / r2 : r1;

			numValue = new Double(r1);
			strValue = null;
		} catch (Exception arithEx) {
		}

		return this;
	}

	public Object getValue() {
		if (strValue != null)
			return strValue;
		if (numValue != null)
			return numValue;
		return dateValue;
 	}
 	public String asString(){
 		if (strValue != null)
			return strValue;
		if (numValue != null)
			return numValue.toString();
		if (dateValue != null)
			try {
				// Dates are formatted with Parameters.DATE_SEPARATOR; a formatting failure gives
				// null, the same as an empty literal.
				return DateUtil.dateToString(dateValue, Parameters.DATE_SEPARATOR, false);
			} catch (DateFormatException dFEx) {
				return null;
			}
		return null;
 	}
 	@Override
 	public String toString() {
 		// Debug form listing only the set fields, as in <LITERAL  numValue =2.5/>.
 		StringBuffer r = new StringBuffer();
 		r.append("<LITERAL ");
 		if (dateValue != null)
 			r.append(" dateValue=" + dateValue);
 		if (numValue != null)
 			r.append(" numValue =" + numValue);
 		if (strValue != null)
 			r.append(" strValue =" + strValue);
 		if (attributeId != null)
 			r.append(" attId =" + attributeId);
 		r.append("/>");

 		return r.toString();
 	}

	public Date getDateValue() {
		return dateValue;
	}

	public Double getNumValue() {
		return numValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setDateValue(Date arg_dateValue) {
		dateValue = arg_dateValue;
	}

	public void setNumValue(Double arg_numValue) {
		numValue = arg_numValue;
	}

	public void setStrValue(String arg_strValue) {
		strValue = arg_strValue;
	}

	public Integer getAttributeId() {
		return attributeId;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setAttributeId(Integer arg_attributeId) {
		attributeId = arg_attributeId;
	}

	public void setInstanceId(Integer arg_instanceId) {
		instanceId = arg_instanceId;
	}

	public boolean isBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(boolean businessEntity) {
		this.businessEntity = businessEntity;
	}

}
